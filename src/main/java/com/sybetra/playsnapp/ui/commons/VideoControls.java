/*
 * Connects one set of video views (play button, container, timer text, seek bar) to an
 * ExoVideoView. The play button toggles playback, and tapping the video fades the container in or
 * out. A Handler re-posts a runnable every 100 ms that writes the elapsed and total time and the
 * seek bar position. attach must run first, because every other method uses the fields it fills.
 * The seek callbacks stop that loop while the bar is dragged, seek the player, then start the loop
 * again.
 */
package com.sybetra.playsnapp.ui.commons;

import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.utils.UtilMethods;

import im.ene.toro.exoplayer2.ExoVideoView;

public class VideoControls implements SeekBar.OnSeekBarChangeListener {

    /**
     * Only its alpha is changed here, so its children stay in the layout while hidden.
     */
    private View mContainer;

    private ImageButton mPlayButton;
    private ImageView mThumbnail;
    private TextView mVideoTimer;
    private SeekBar mVideoProgress;
    private ExoVideoView mVideoView;

    /**
     * A Handler made without a Looper uses the Looper of the constructing thread, so the refresh
     * task runs on that thread, normally the UI thread that may touch the views.
     */
    private Handler mHandler = new Handler();
    UtilMethods utils = new UtilMethods();

    /**
     * Stores the views supplied by the provider and installs both click listeners; until this
     * runs, the fields are null.
     */
    public void attach(VideoControlsViews videoControlsViews) {

        mVideoView = videoControlsViews.exoVideoView();
        mPlayButton = videoControlsViews.playButton();
        mThumbnail = videoControlsViews.thumbnail();
        mVideoTimer = videoControlsViews.videoTimer();
        mVideoProgress = videoControlsViews.videoProgress();
        mContainer = videoControlsViews.container();

        mPlayButton.setOnClickListener(view -> {
            playVideo();
        });

        mVideoView.setOnClickListener(view -> {
            // Only a container at exactly alpha 0 is faded in, so a tap in the middle of a fade-in
            // (alpha 0.5, say) takes the else branch and fades it back out.
            if (mContainer.getAlpha() == 0) {
                mContainer.animate().alpha(1).setDuration(250).start();
            } else {
                mContainer.animate().alpha(0).setDuration(250).start();
            }
        });
    }

    public void playVideo() {
        // The button image is set to the action the next tap will perform: play while paused,
        // pause while playing.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mPlayButton.setImageResource(R.mipmap.play_button);
        } else {
            mVideoView.start();
            mPlayButton.setImageResource(R.mipmap.pause_button);
            // The refresh loop stops while the video is off the window, so one copy starts again.
            mHandler.removeCallbacks(mUpdateTimeTask);
            // The first refresh runs 100 ms after playback starts, and the task keeps re-posting
            // itself after that.
            updateProgressBar();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the refresh so the timer task does not move the thumb while the user drags it.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Duration is in milliseconds and is narrowed to int here, which holds values up to about
        // 24 days.
        int totalDuration = (int) mVideoView.getDuration();
        // The helper turns the bar's progress value into a playback position, which seekTo then
        // uses as milliseconds.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        mVideoView.seekTo(currentPosition);

        // Removing the task first and posting it once here leaves a single copy of the loop
        // running after each drag.
        updateProgressBar();
    }

    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each run reads the position and duration from the player and writes both to the views; it
     * does not call start or pause.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mVideoView.getDuration();
            long currentDuration = mVideoView.getCurrentPosition();

            // Displaying time completed playing and the total duration
            mVideoTimer.setText(String.format("%s / %s", utils.milliSecondsToTimer(currentDuration),
                    utils.milliSecondsToTimer(totalDuration)));
            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            mVideoProgress.setProgress(progress);

            // Repeats every 100 ms, even while paused, until removeCallbacks is called or the
            // video leaves the window (its row scrolled off or its screen gone).
            if (mVideoView.isAttachedToWindow()) mHandler.postDelayed(this, 100);
        }
    };

    public interface VideoControlsViews {
        View container();

        ExoVideoView exoVideoView();

        ImageButton playButton();

        ImageView thumbnail();

        TextView videoTimer();

        SeekBar videoProgress();
    }
}
