/*
 * A RecyclerView row that plays one profile video through the Toro ExoPlayer holder and shows its
 * uploader, date, view count, thumbnail and a custom play, pause and seek control. bind fills the
 * row from a Video and wires the click handlers. Toro's playback callbacks fade the thumbnail over
 * the video before passing the event to the superclass. A self-posting Runnable on mHandler keeps
 * the timer text and seek bar current. Play, seek-bar release and bind each post that task, and
 * touching the bar removes it.
 */
package com.sybetra.playsnapp.ui.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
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
import com.sybetra.playsnapp.utils.CircleImageTransform;
import com.sybetra.playsnapp.utils.Globals;
import com.sybetra.playsnapp.utils.UtilMethods;
import com.squareup.picasso.Picasso;

import im.ene.toro.Toro;
import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroStrategy;
import im.ene.toro.exoplayer2.ExoVideoView;
import im.ene.toro.exoplayer2.ExoVideoViewHolder;

import java.util.List;

public class ProfileVideosViewHolder extends ExoVideoViewHolder implements SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_RES = R.layout.video_item;

    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.username)
    TextView username;

    @BindView(R.id.date)
    TextView date;

    @BindView(R.id.views)
    TextView viewsNumber;

    @BindView(R.id.video_view)
    ExoVideoView videoView;

    @BindView(R.id.profile_image)
    ImageView profileImage;

    @BindView(R.id.thumbnail)
    ImageView thumbnail;

    @BindView(R.id.play_video)
    ImageButton playButton;

    @BindView(R.id.full_screen_video)
    ImageButton expandVideo;

    @BindView(R.id.video_progress)
    SeekBar videoProgress;

    @BindView(R.id.video_timer)
    TextView videoTimer;

    @BindView(R.id.media_controller)
    RelativeLayout mediaController;

    private Video videoItem;

    private UtilMethods utils;
    private Context context;

    /**
     * Created with no Looper argument, so the update task runs on the thread that builds the
     * holder, the UI thread for a RecyclerView row, where it may touch the views.
     */
    private Handler mHandler = new Handler();

    // Strategy that never picks or allows any player
    private ToroStrategy REST = new ToroStrategy() {
        @Override
        public String getDescription() {
            return "'Do nothing' Strategy";
        }

        @Override
        public ToroPlayer findBestPlayer(List<ToroPlayer> candidates) {
            return null;
        }

        @Override
        public boolean allowsToPlay(ToroPlayer player, ViewParent parent) {
            return false;
        }
    };

    public ProfileVideosViewHolder(Context context, View itemView) {
        // ButterKnife must fill the @BindView fields here, before bind or any callback reads them.
        super(itemView);
        this.context = context;
        ButterKnife.bind(this, itemView);
        utils = new UtilMethods();
    }

    @Override
    public void bind(RecyclerView.Adapter adapter, Object item) {
        // Only Video items are accepted; any other object fails fast rather than leaving the row
        // half filled.
        if (!(item instanceof Video)) throw new IllegalArgumentException("Invalid Object: " + item);
        videoItem = (Video) item;
        videoView.setMedia(Uri.parse(videoItem.getStreamingURL()));
        username.setText(videoItem.getUsername());
        date.setText(videoItem.getFormattedUploadTime());
        description.setText(videoItem.getDescription());
        // The count is compared as a string, so "1" gives "1 view" and "12" gives "12 views".
        String viewsString = videoItem.getViews().equals("1") ? " view" : " views";
        viewsNumber.setText(videoItem.getViews() + viewsString);
        Picasso.with(context).load(Globals.PROFILE_PICTURE_URL + videoItem.getUserUUID())
                .config(Bitmap.Config.RGB_565)
                .error(R.mipmap.default_user_image)
                .transform(new CircleImageTransform())
                .fit()
                .placeholder(R.mipmap.default_user_image)
                .into(profileImage);
        Picasso.with(context).load(videoItem.getThumbnailURL())
                .config(Bitmap.Config.RGB_565)
                .error(R.mipmap.default_user_image)
                .placeholder(R.mipmap.default_user_image)
                .into(thumbnail);
        playButton.setOnClickListener(view -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setImageResource(R.mipmap.play_button);
            } else {
                videoView.start();
                playButton.setImageResource(R.mipmap.pause_button);
                // The update task stops while the row is off the window, so one copy starts again.
                mHandler.removeCallbacks(mUpdateTimeTask);
                updateProgressBar();
            }
        });

        videoView.setOnClickListener(view -> {
            // Only an alpha of exactly 0 counts as hidden, so a tap during a fade-out starts
            // another fade-out rather than a fade-in.
            if (mediaController.getAlpha() == 0)
                mediaController.animate().alpha(1f).setDuration(250).start();
            else
                mediaController.animate().alpha(0f).setDuration(250).start();
        });

        username.setOnClickListener(view -> {

            // Opens the uploader's profile by key "userUuid". The replace is added to the back
            // stack so Back returns here. context must be a BaseActivity or the cast throws.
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

        // Progress is kept as a percentage, so the bar's range is 0 to 100 and each rebind starts
        // it at 0.
        videoProgress.setOnSeekBarChangeListener(this);
        videoProgress.setProgress(0);
        videoProgress.setMax(100);
        updateProgressBar();
        Toro.rest(true);
    }

    @Override
    protected ExoVideoView findVideoView(View itemView) {
        // Returns the same view that ButterKnife put in videoView, so the superclass and this
        // class drive one player view.
        return itemView.findViewById(R.id.video_view);
    }

    @Nullable
    @Override
    public String getMediaId() {
        // Adding the adapter position keeps ids distinct when one URL shows in two rows: URL u at
        // position 3 gives "u@3". Before the first bind there is no item, so the id is null.
        return videoItem != null ? videoItem.getStreamingURL() + '@' + getAdapterPosition() : null;
    }

    @Override
    public void onVideoPreparing() {
        super.onVideoPreparing();
        Log.e("Video", "onVideoPreparing");
    }

    @Override
    public void onVideoPrepared() {
        super.onVideoPrepared();
        Log.e("Video", "onVideoPrepared");
    }

    @Override
    public void onViewHolderBound() {
        super.onViewHolderBound();
        Log.e("Video", "onViewHolderBound");
    }

    @Override
    public void onPlaybackStarted() {
        // The superclass callback runs only after the 250 ms thumbnail fade ends, so the thumbnail
        // fully clears before the base class reacts.
        thumbnail.animate().alpha(0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ProfileVideosViewHolder.super.onPlaybackStarted();
            }
        }).start();
        mediaController.animate().alpha(0f).setDuration(250).start();
        videoView.setVisibility(View.VISIBLE);
        Log.e("Video", "onPlaybackStarted");
    }

    @Override
    public void onPlaybackPaused() {
        // The thumbnail fades back over the paused frame, and the superclass is told only when the
        // fade has finished.
        thumbnail.animate().alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ProfileVideosViewHolder.super.onPlaybackPaused();
            }
        }).start();
        Log.e("Video", "onPlaybackPaused");
    }

    @Override
    public void onPlaybackCompleted() {
        thumbnail.animate().alpha(1f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ProfileVideosViewHolder.super.onPlaybackCompleted();
            }
        }).start();
        // Completion resets the icon so the next tap takes the start branch of the play listener.
        playButton.setImageResource(R.mipmap.play_button);
        Log.e("Video", "onPlaybackCompleted");
    }

    @Override
    public boolean onPlaybackError(Exception error) {
        // Show the thumbnail again immediately
        thumbnail.animate().alpha(1f).setDuration(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        }).start();
        Log.e("Video", "onPlaybackError");
        // Whatever the superclass returns is passed on unchanged.
        return super.onPlaybackError(error);
    }

    /**
     * This task reschedules itself every 100 ms, about 10 updates a second. It runs until
     * removeCallbacks is called or the row is no longer attached to the window (scrolled off,
     * recycled or its screen gone); play starts it again.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Duration and position are read on every tick, so a seek or a change of media shows
            // on the next run.
            long totalDuration = videoView.getDuration();
            long currentDuration = videoView.getCurrentPosition();

            // Displaying time completed playing and the total duration
            videoTimer.setText(utils.milliSecondsToTimer(currentDuration) + " / "
                    + utils.milliSecondsToTimer(totalDuration));

            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            // The value lands on a bar whose maximum bind sets to 100.
            videoProgress.setProgress(progress);

            // Run this task again after 100 milliseconds while the row is on the window
            if (videoView.isAttachedToWindow()) mHandler.postDelayed(this, 100);
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Removing the task stops the 100 ms ticks from pulling the thumb away while it is dragged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // stop updating the progress bar while the user drags it
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing the task first keeps a single copy queued once updateProgressBar posts it
        // again.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = (int) videoView.getDuration();
        // utils maps the bar's 0 to 100 value against the total duration to the position passed to
        // seekTo.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        videoView.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    public void updateProgressBar() {
        // The first update comes 100 ms after posting. Each later one is queued by the task
        // itself.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
