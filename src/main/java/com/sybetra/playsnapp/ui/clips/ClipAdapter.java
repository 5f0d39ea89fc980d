/*
 * Shows video clip files in a RecyclerView, one row per file, using the Toro library's ExoPlayer
 * view holder. Callers add files with add and then call notifyAdapterDataSetChanged. Each row's
 * bind formats the file date, points the player at the file and shows a still frame as the
 * thumbnail. Tapping the thumbnail fades it out and starts playback through VideoControls, and
 * completion fades it back and rewinds. The more button opens a bottom sheet that can delete the
 * file and its row, share the file, or ask for a description and pass the video and a thumbnail
 * file to the presenter.
 */
package com.sybetra.playsnapp.ui.clips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.ui.commons.VideoControls;

import de.mrapp.android.bottomsheet.BottomSheet;

import im.ene.toro.Toro;
import im.ene.toro.ToroAdapter;
import im.ene.toro.exoplayer2.ExoVideoView;
import im.ene.toro.exoplayer2.ExoVideoViewHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClipAdapter extends ToroAdapter<ClipAdapter.ClipHolder> {
    List<File> mFiles = new ArrayList<>();
    /**
     * Only mClips backs the rows; getItem, getItemCount, add and removeAt all work on it.
     */
    List<File> mClips = new ArrayList<>();
    private Context context;

    private Presenter mPresenter;

    public ClipAdapter(Context context, Presenter presenter) {
        this.context = context;
        mPresenter = presenter;
    }

    @Override
    @Nullable
    protected Object getItem(int position) {
        // The position must lie within mClips, otherwise List.get throws instead of returning
        // null.
        return mClips.get(position);
    }

    @Override
    public ClipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.clip_item, parent, false);
        return (new ClipHolder(view));
    }

    @Override
    public int getItemCount() {
        return mClips.size();
    }

    /**
     * This does not notify the RecyclerView, so notifyAdapterDataSetChanged must be called after
     * adding files for the new rows to appear.
     */
    public void add(File file) {
        mClips.add(file);
    }

    public void notifyAdapterDataSetChanged() { notifyDataSetChanged(); }

    /**
     * The holder is inner, not static, so its handlers can reach the adapter's context, presenter,
     * clip list and createFileFromBitmap.
     */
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
        @BindView(R.id.thumbnail_play_button)
        ImageView mThumbnailPlay;

        @BindView(R.id.video_view)
        ExoVideoView videoView;


        /**
         * Created once per holder and reused across binds; it receives seek bar changes, and
         * onThumbnail calls its updateProgressBar and playVideo.
         */
        private VideoControls mControls;
        /**
         * The clip shown by this row; it is null until the first bind, which getMediaId relies on.
         */
        private File mFile;


        @Override
        public void bind(RecyclerView.Adapter adapter, @Nullable Object object) {
            if (!(object instanceof File)) {
                throw new IllegalArgumentException("Invalid Object: " + object);
            }

            mFile = (File) object;
            // The file's last-modified time becomes the row date in the device locale: full month
            // name, two-digit day and year.
            String date = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(new Date(mFile.lastModified()));
            // Only the first letter is uppercased, which covers locales whose month names start in
            // lowercase; this assumes the formatted date is not empty.
            dateTextView.setText(Character.toUpperCase(date.charAt(0)) + date.substring(1));
            videoView.setMedia(Uri.fromFile(mFile));
            // Progress is reset to 0 on a 0..100 scale on every bind, because a recycled row may
            // still show the previous clip's position.
            videoProgress.setOnSeekBarChangeListener(mControls);
            videoProgress.setProgress(0);
            videoProgress.setMax(100);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Log.e("name", mFile.getName());
            retriever.setDataSource(mFile.getAbsolutePath());
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Bitmap bmThumbnail;
            // MINI_KIND asks the platform for a small still frame from the video, and that frame
            // is decoded again on every bind.
            bmThumbnail = ThumbnailUtils.createVideoThumbnail(mFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            mThumbnail.setImageBitmap(bmThumbnail);
            Toro.rest(true);
        }

        public ClipHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mControls = new VideoControls();
            mControls.attach(this);

        }

        @Override
        protected ExoVideoView findVideoView(View root) {
            return root.findViewById(R.id.video_view);
        }

        @Override
        public void onPlaybackCompleted() {
            // The thumbnail must end fully opaque, because onThumbnail only reacts when its alpha
            // is exactly 1.
            mThumbnail.setVisibility(View.VISIBLE);
            mThumbnail.animate().alpha(1).setDuration(250).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the fade, the row is reset: the controls are hidden, the position goes
                    // back to 0, and the player is prepared again and paused, so the next
                    // thumbnail tap plays from the start.
                    mediaController.setVisibility(View.GONE);
                    seekTo(0);
                    preparePlayer(true);
                    pause();
                }
            }).start();

            mThumbnailPlay.setVisibility(View.VISIBLE);
            playButton.setImageResource(R.mipmap.play_button);
            Log.e("Video", "onPlaybackCompleted");
        }

        @Nullable
        @Override
        public String getMediaId() {
            // The adapter position is part of the id, so the same file in two rows gives two ids.
            // For example, a file at row 3 gives its file URI followed by "@3".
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
        void onThumbnail(View view) {
            // Truncating the alpha to int gives 1 only at exactly 1.0, so 0.6 during a fade
            // becomes 0 and taps made mid-fade are ignored.
            if (mThumbnail.getVisibility() == View.VISIBLE
                    && ((int) mThumbnail.getAlpha()) == 1) {

                mControls.updateProgressBar();
                // The media and controls are set up before the fade, and playback starts only in
                // onAnimationEnd, after the thumbnail and its play icon are hidden.
                videoView.setMedia(Uri.fromFile(mFile));
                mediaController.setVisibility(View.VISIBLE);
                mThumbnail.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mThumbnail.setVisibility(View.GONE);
                        mThumbnailPlay.setVisibility(View.GONE);
                        mControls.playVideo();
                    }
                });
            }
        }

        @OnClick(R.id.moreImageButton)
        void onMore(View view) {
            // Each item's id is its own string resource, which lets the click handler below tell
            // the choices apart.
            final BottomSheet.Builder builder = new BottomSheet.Builder(view.getContext());

            builder.setTitle("");
            builder.addItem(R.string.publish_to_profile_action, R.string.publish_to_profile_action);
            builder.addItem(R.string.share_action, R.string.share_action);
            builder.addItem(R.string.delete_action, R.string.delete_action);

            builder.addDivider();
            builder.addItem(R.string.cancel_action, R.string.cancel_action);

            BottomSheet bottomSheet = builder.create();
            bottomSheet.setOnItemClickListener((parent, clickedView, position, id) -> {
                Bitmap bmThumbnail;
                // The sheet passes the item id as a long, and the cast recovers the string
                // resource id; Cancel reaches default and does nothing more.
                switch ((int) id) {
                    case R.string.delete_action:
                        if (mFile.exists()) {
                            // The row is removed only when the file existed at the time of the
                            // check and is deleted; a failed delete is shown.
                            if (mFile.delete())
                                removeAt(getAdapterPosition());
                            else
                                Toast.makeText(context, R.string.error_something_is_wrong, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.string.publish_to_profile_action:
                        try {
                            // The video is read from the clip list by the current adapter
                            // position, not from mFile.
                            File mVideoFile = (File) getItem(getAdapterPosition());
                            bmThumbnail = ThumbnailUtils.createVideoThumbnail(mVideoFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                            // The thumbnail file is written before the dialog opens; if writing
                            // fails, the stack trace is printed and no dialog appears.
                            File mThumbnailFile = createFileFromBitmap(bmThumbnail);
                            AlertDialog.Builder alert = new AlertDialog.Builder(context);

                            alert.setTitle("Video description");
                            final EditText input = new EditText(context);
                            alert.setView(input, 50, 0, 50, 0);

                            alert.setPositiveButton("Ok", (dialog, whichButton) -> {
                                Log.e("Debug position", input.getText().toString());
                                // An empty description is sent as "", otherwise the typed text is
                                // sent; either way the presenter also gets the video and thumbnail
                                // files.
                                if (input.getText().toString().isEmpty())
                                    mPresenter.getTemporaryUrl(context, mVideoFile, mThumbnailFile, "");
                                else
                                    mPresenter.getTemporaryUrl(context, mVideoFile, mThumbnailFile, input.getText().toString());

                            });

                            alert.setNegativeButton("Cancel", (dialog, whichButton) -> {
                            });
                            alert.show();


                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.string.share_action:
                        shareVideo();

                        break;
                    default:
                        break;
                }
            });
            bottomSheet.show();
        }

        private void shareVideo() {
            String text = "https://clips.example/";
            Intent shareIntent = new Intent();
            // Sends a line of text plus the file stream, typed as any video, and lets the user
            // pick the receiving app through a chooser.
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mFile));
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(Intent.createChooser(shareIntent, "Share images..."));

        }


        void removeAt(int position) {
            // Only the list entry is removed here; the caller has already deleted the file.
            mClips.remove(position);
            notifyItemRemoved(position);
            // Rows from this position on are rebound so their positions, and therefore their media
            // ids, match the shorter list. For example, removing row 2 of 5 leaves 4 items and
            // rebinds from row 2.
            notifyItemRangeChanged(position, mClips.size());
        }
    }

    /**
     * The bitmap is written as a PNG into the app cache under a fixed name, so each call replaces
     * the previous thumbnail file and returns the same path.
     */
    private File createFileFromBitmap(Bitmap bitmap) throws IOException {
        File f = new File(context.getCacheDir(), "temp_file");
        // createNewFile leaves an existing file alone; opening the output stream below then
        // truncates it before the new bytes are written.
        f.createNewFile();
//Convert bitmap to byte array
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
        byte[] bitmapdata = bos.toByteArray();

//write the bytes in file
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(bitmapdata);
        fos.flush();
        fos.close();
        return f;
    }

}
