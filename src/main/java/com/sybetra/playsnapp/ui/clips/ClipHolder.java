/*
 * Binds one clip row backed by a File. It connects the seek bar to the row's VideoControls, fades
 * a placeholder thumbnail away to start playback, and fades it back and rewinds when playback
 * ends. The more button opens a bottom sheet whose delete choice removes both the file and the row
 * from the list's FastItemAdapter. Unlike the holder inside ClipAdapter, bind sets no date, media
 * or still frame; the media is set only when the thumbnail is tapped.
 */
package com.sybetra.playsnapp.ui.clips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.ui.commons.VideoControls;
import com.squareup.picasso.Picasso;

import de.mrapp.android.bottomsheet.BottomSheet;

import im.ene.toro.Toro;
import im.ene.toro.exoplayer2.ExoVideoView;
import im.ene.toro.exoplayer2.ExoVideoViewHolder;

import java.io.File;

class ClipHolder extends ExoVideoViewHolder implements VideoControls.VideoControlsViews {
    @BindView(R.id.moreImageButton)
    ImageButton moreImageButton;
    @BindView(R.id.dateTextView)
    TextView dateTextView;

    @BindView(R.id.play_video)
    ImageButton playButton;

    @BindView(R.id.video_progress)
    SeekBar videoProgress;
    @BindView(R.id.video_timer)
    TextView videoTimer;
    @BindView(R.id.media_controller)
    RelativeLayout mediaController;
    @BindView(R.id.thumbnail)
    ImageView mThumbnail;

    private VideoControls mControls;
    private File mFile;

    @Override
    public void bind(RecyclerView.Adapter adapter, @Nullable Object object) {
        if (!(object instanceof File)) {
            throw new IllegalArgumentException("Invalid Object: " + object);
        }

        // The stored file is used later by onThumbnail and getMediaId.
        mFile = (File) object;

        // The seek bar is reset to 0 of 100 on each bind so a recycled row does not keep the old
        // clip's position.
        videoProgress.setOnSeekBarChangeListener(mControls);
        videoProgress.setProgress(0);
        videoProgress.setMax(100);

        Toro.rest(true);
    }

    public ClipHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mControls = new VideoControls();
        mControls.attach(this);

        // Every row starts with the record icon as its thumbnail, decoded as RGB_565, and shows
        // the default user image if loading fails.
        Picasso.with(itemView.getContext()).load(R.drawable.ic_record)
                .config(Bitmap.Config.RGB_565)
                .error(R.mipmap.default_user_image)
                .placeholder(R.drawable.ic_record)
                .into(mThumbnail);
    }

    @Override
    protected ExoVideoView findVideoView(View root) {
        return root.findViewById(R.id.video_view);
    }

    @Override
    public void onPlaybackCompleted() {
        mThumbnail.setVisibility(View.VISIBLE);
        mThumbnail.animate().alpha(1).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The base class's completion handling runs only once the thumbnail is opaque
                // again. The rewind, fresh prepare and pause that follow set the row up for the
                // next tap.
                ClipHolder.super.onPlaybackCompleted();
                mediaController.setVisibility(View.GONE);
                seekTo(0);
                preparePlayer(true);
                pause();
            }
        }).start();
        playButton.setImageResource(R.mipmap.play_button);
        Log.e("Video", "onPlaybackCompleted");
    }

    @Nullable
    @Override
    public String getMediaId() {
        // For example, a file shown at row 3 gives its file URI followed by "@3"; the id is null
        // before the first bind.
        return mFile == null ? null : mFile.toURI().toString() + "@" + getAdapterPosition();
    }

    @Override
    public ExoVideoView exoVideoView() {
        return videoView;
    }

    @Override
    public ImageButton playButton() {
        return playButton;
    }

    @Override
    public ImageView thumbnail() {
        return mThumbnail;
    }

    @Override
    public TextView videoTimer() {
        return videoTimer;
    }

    @Override
    public SeekBar videoProgress() {
        return videoProgress;

    }

    @Override
    public View container() {
        return mediaController;
    }

    @OnClick(R.id.thumbnail)
    public void onThumbnail(View view) {
        // The int cast gives 1 only at full opacity, so 0.6 during a fade becomes 0 and taps made
        // mid-fade are ignored; onPlaybackCompleted restores alpha 1.
        if (mThumbnail.getVisibility() == View.VISIBLE && ((int) mThumbnail.getAlpha()) == 1) {
            mControls.updateProgressBar();
            // Media is set here, not in bind, and playback starts only once the fade-out has
            // ended.
            videoView.setMedia(Uri.fromFile(mFile));
            mediaController.setVisibility(View.VISIBLE);
            mThumbnail.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mThumbnail.setVisibility(View.GONE);
                    mControls.playVideo();
                }
            });
        }

    }


    @OnClick(R.id.moreImageButton)
    public void onMore(View view) {
        final BottomSheet.Builder builder = new BottomSheet.Builder(view.getContext());

        builder.setTitle("");
        builder.addItem(R.string.publish_to_profile_action, R.string.publish_to_profile_action);
        builder.addItem(R.string.share_action, R.string.share_action);
        builder.addItem(R.string.delete_action, R.string.delete_action);

        builder.addDivider();
        builder.addItem(R.string.cancel_action, R.string.cancel_action);

        BottomSheet bottomSheet = builder.create();
        // The item ids are the string resources added above; share and cancel reach default and do
        // nothing here.
        bottomSheet.setOnItemClickListener((parent, clickedView, position, id) -> {

            switch ((int) id) {
                case R.string.delete_action:
                    // The row goes with the file; a failed delete is shown and keeps the row.
                    if (mFile.exists()) {
                        // The row's parent must be a RecyclerView whose adapter is a
                        // FastItemAdapter, or the casts throw.
                        if (mFile.delete())
                            ((FastItemAdapter) ((RecyclerView) itemView.getParent()).getAdapter()).remove(getAdapterPosition());
                        else
                            Toast.makeText(clickedView.getContext(), R.string.error_something_is_wrong, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.string.publish_to_profile_action:
                    // Publish only shows a short toast.
                    Toast.makeText(clickedView.getContext(), "Profile", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        });
        bottomSheet.show();
    }
}
