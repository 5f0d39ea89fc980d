/*
 * Binds one feed video into a recycler row. It is a Toro/ExoPlayer view holder that loads the
 * stream URI and fills in the author, date, description, view count, profile picture and
 * thumbnail. Taps open the profile or comments fragment, or a report dialog. Each constructor sets
 * one presenter, and the other presenter field stays null. A VideoControls instance is attached to
 * the holder, gets its views through the accessor methods at the end, and also listens to the seek
 * bar. Playback callbacks fade the thumbnail in or out, and the superclass callback is held back
 * until the fade ends.
 */
package com.sybetra.playsnapp.ui.discover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.video.Video;
import com.sybetra.playsnapp.ui.comments.CommentsFragment;
import com.sybetra.playsnapp.ui.commons.VideoControls;
import com.sybetra.playsnapp.ui.following.FollowingContract;
import com.sybetra.playsnapp.ui.profile.ProfileFragment;
import com.sybetra.playsnapp.utils.CircleImageTransform;
import com.sybetra.playsnapp.utils.Globals;
import com.squareup.picasso.Picasso;

import im.ene.toro.Toro;
import im.ene.toro.exoplayer2.ExoVideoView;
import im.ene.toro.exoplayer2.ExoVideoViewHolder;

/**
 * Views wrapper for a video item of the feed RecyclerView.
 * Holds the {@link ExoVideoView} for video display together with the
 * thumbnail, user info, media controls and action buttons of the item.
 */
public class DiscoverViewHolder extends ExoVideoViewHolder implements VideoControls.VideoControlsViews{

    public static final int LAYOUT_RES = R.layout.video_item;


    /**
     * Handed to VideoControls as container() and faded to transparent when playback starts.
     */
    @BindView(R.id.media_controller) RelativeLayout mediaController;

    @BindView(R.id.play_video) ImageButton playButton;

    @BindView(R.id.comments) ImageButton comments;

    @BindView(R.id.full_screen_video) ImageButton expandVideo;

    @BindView(R.id.profile_image) ImageView profileImage;

    @BindView(R.id.thumbnail) ImageView thumbnail;

    @BindView(R.id.username) TextView username;

    @BindView(R.id.date) TextView date;

    @BindView(R.id.description) TextView description;

    @BindView(R.id.views) TextView viewsNumber;

    @BindView(R.id.report_button) Button reportButton;

    @BindView(R.id.video_timer)
    TextView videoTimer;

    @BindView(R.id.video_progress)
    SeekBar videoProgress;

    /**
     * Created and attached in both constructors, then set as the seek bar listener on every bind.
     */
    private VideoControls mVideoControls;

    /**
     * Replaced on every bind. The click lambdas read this field when tapped, not when bound, so
     * they act on the item that is bound at tap time. It is null before the first bind, and
     * getMediaId returns null then.
     */
    private Video videoItem;
    /**
     * The click handlers cast this to BaseActivity, so a context of any other type makes those
     * taps throw ClassCastException.
     */
    private Context context;

    /**
     * Set only by the discover constructor. The report handler checks this first and falls back to
     * followingPresenter.
     */
    private DiscoverContract.Presenter discoverPresenter;

    private FollowingContract.Presenter followingPresenter;

    public DiscoverViewHolder(Context context, View itemView, DiscoverContract.Presenter mDiscoverPresenter) {
        super(itemView);
        this.context = context;
        this.discoverPresenter = mDiscoverPresenter;

        ButterKnife.bind(this, itemView);
        mVideoControls = new VideoControls();
        mVideoControls.attach(this);
    }

    /**
     * Same steps as the discover constructor. Here discoverPresenter stays null, so reports go to
     * followingPresenter.
     */
    public DiscoverViewHolder(Context context, View itemView,  FollowingContract.Presenter mFollowingPresenter) {
        super(itemView);
        this.context = context;
        this.followingPresenter = mFollowingPresenter;

        ButterKnife.bind(this, itemView);

        mVideoControls = new VideoControls();
        mVideoControls.attach(this);
    }

    @Override
    public void bind(RecyclerView.Adapter adapter, Object item) {
        if (!(item instanceof Video)) {
            throw new IllegalArgumentException("Invalid Object: " + item);
        }
        videoItem = (Video) item;
        if (videoItem.getStreamingURL() != null) {
            videoView.setMedia(Uri.parse(videoItem.getStreamingURL()));
        } else {
            videoView.setMedia(Uri.parse(""));
        }

        username.setText(videoItem.getUsername());
        date.setText(videoItem.getFormattedUploadTime());
        description.setText(videoItem.getDescription());
        String viewsString;
        // The view count is a string, and only an exact "1" gets the singular. For example "1"
        // shows "1 view", "12" shows "12 views" and "01" shows "01 views".
        if (videoItem.getViews().equals("1")) {
            viewsString = " view";
        } else {
            viewsString = " views";
        }
        viewsNumber.setText(videoItem.getViews() + viewsString);
        // The picture URL is the user UUID appended to Globals.PROFILE_PICTURE_URL. RGB_565 uses
        // two bytes per pixel instead of four and has no alpha channel. The default user image
        // shows while loading and on error, and the result is cropped to a circle.
        Picasso.with(context).
                load(Globals.PROFILE_PICTURE_URL + videoItem.getUserUUID())
                .config(Bitmap.Config.RGB_565).
                error(R.mipmap.default_user_image).
                transform(new CircleImageTransform()).
                fit().
                placeholder(R.mipmap.default_user_image).
                into(profileImage);

        // The thumbnail falls back to the default user image too, both while loading and when the
        // load fails.
        Picasso.with(context)
                .load(videoItem.getThumbnailURL())
                .config(Bitmap.Config.RGB_565).error(R.mipmap.default_user_image)
                .placeholder(R.mipmap.default_user_image)
                .into(thumbnail);

        // Replaces frame_container with the author's profile and adds the change to the back
        // stack, so Back returns to the feed.
        username.setOnClickListener(view -> {

            Fragment fragment = new ProfileFragment();

            Bundle arguments = new Bundle();
            arguments.putString("userUuid", videoItem.getUserUUID());
            fragment.setArguments(arguments);

            FragmentManager fragmentManager = ((BaseActivity) context).getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(R.id.frame_container, fragment);
            trans.addToBackStack("");
            trans.commit();


        });
        // Same as the username tap, so the name and the picture both lead to the author's profile.
        profileImage.setOnClickListener(view -> {

            Fragment fragment = new ProfileFragment();

            Bundle arguments = new Bundle();
            arguments.putString("userUuid", videoItem.getUserUUID());
            fragment.setArguments(arguments);

            FragmentManager fragmentManager = ((BaseActivity) context).getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(R.id.frame_container, fragment);
            trans.addToBackStack("");
            trans.commit();

        });

        // The comments screen receives the video post UUID, and also the author name, the author
        // UUID and the description.
        comments.setOnClickListener(view -> {
            Fragment fragment = new CommentsFragment();

            Bundle arguments = new Bundle();
            arguments.putString("videoUuid", videoItem.getVideoPostUUID());
            arguments.putString("userName", videoItem.getUsername());
            arguments.putString("userUuid", videoItem.getUserUUID());
            arguments.putString("description", videoItem.getDescription());
            fragment.setArguments(arguments);

            FragmentManager fragmentManager = ((BaseActivity) context).getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(R.id.frame_container, fragment);
            trans.addToBackStack("");
            trans.commit();
        });


        // Only OK calls blockVideo. It passes the video resource UUID, not the post UUID that the
        // comments tap uses, together with the item. Cancel or dismissing the dialog does nothing.
        reportButton.setOnClickListener( view ->{

                new AlertDialog.Builder(context)
                        .setTitle("Report video")
                        .setMessage("Sure you want to report this video as inappropriate?")

                        .setNegativeButton("Cancel", null)
                        .setPositiveButton("OK", (dialogInterface, which) -> {

                            if (discoverPresenter != null) {
                                discoverPresenter.blockVideo(videoItem.getVideoResourceUUID(), videoItem);
                            } else {
                                followingPresenter.blockVideo(videoItem.getVideoResourceUUID(), videoItem);
                            }
                        })

                        .setCancelable(true)
                        .show();
        });


        // A recycled row would keep the last video's position, so progress is reset to 0 with a
        // max of 100 before the controls refresh it.
        videoProgress.setOnSeekBarChangeListener(mVideoControls);
        videoProgress.setProgress(0);
        videoProgress.setMax(100);
        mVideoControls.updateProgressBar();
        Toro.rest(true);
    }

    /**
     * The superclass stores the returned view as videoView, the field bind and the playback
     * callbacks use.
     */
    @Override protected ExoVideoView findVideoView(View itemView) {
        return itemView.findViewById(R.id.video_view);
    }

    @Nullable @Override public String getMediaId() {

        // The key joins URL and adapter position, for example "url@3", so the same video at two
        // positions gets two distinct ids. A null URL gives "null@3".
        return videoItem != null ? videoItem.getStreamingURL() + "@" + getAdapterPosition() : null;
    }

    @Override public void onVideoPreparing() {
        super.onVideoPreparing();
        Log.e("Video", "onVideoPreparing");
    }

    @Override public void onVideoPrepared() {
        super.onVideoPrepared();
        Log.e("Video", "onVideoPrepared");
    }

    @Override public void onViewHolderBound() {
        super.onViewHolderBound();
        Log.e("Video", "onViewHolderBound");
    }

    /**
     * The 250 ms thumbnail fade and the controls fade run together, and the video view becomes
     * visible at once. The superclass onPlaybackStarted runs only when the thumbnail fade ends.
     */
    @Override public void onPlaybackStarted() {

        thumbnail.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                DiscoverViewHolder.super.onPlaybackStarted();
            }


        }).start();
        mediaController.animate().alpha(0f).setDuration(250).start();

        videoView.setVisibility(View.VISIBLE);

        Log.e("Video", "onPlaybackStarted");
    }

    /**
     * The reverse of onPlaybackStarted: the thumbnail fades back in, and the superclass callback
     * runs when that fade ends.
     */
    @Override public void onPlaybackPaused() {
        thumbnail.animate().alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                DiscoverViewHolder.super.onPlaybackPaused();
            }
        }).start();
        Log.e("Video", "onPlaybackPaused");
    }

    /**
     * Once the thumbnail is fully shown, the player is rewound to 0, prepared and paused, so the
     * next play starts from the beginning. The play icon is reset at once, without waiting for the
     * fade.
     */
    @Override public void onPlaybackCompleted() {
        thumbnail.animate().alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                DiscoverViewHolder.super.onPlaybackCompleted();
                // rewind and keep the player ready, but paused
                seekTo(0L);
                preparePlayer(true);
                pause();
            }
        }).start();
        playButton.setImageResource(R.mipmap.play_button);
        Log.e("Video", "onPlaybackCompleted");
    }

    /**
     * The thumbnail is shown right away with a zero-length animation. The listener does nothing,
     * and the method returns whatever the superclass decides.
     */
    @Override public boolean onPlaybackError(Exception error) {
        thumbnail.animate().alpha(1f).setDuration(0).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
            }
        }).start();
        Log.e("Video", "onPlaybackError");
        return super.onPlaybackError(error);
    }

    /**
     * The accessors below are the VideoControlsViews contract, the only way VideoControls reaches
     * this row's views.
     */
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
        return thumbnail;
    }

    @Override
    public TextView videoTimer() {
        return videoTimer;
    }

    @Override
    public SeekBar videoProgress() {
        return videoProgress;
    }

    /**
     * VideoControls gets the media controller layout as its container, the same view that fades
     * out on playback start.
     */
    @Override
    public View container() {
        return mediaController;
    }
}
