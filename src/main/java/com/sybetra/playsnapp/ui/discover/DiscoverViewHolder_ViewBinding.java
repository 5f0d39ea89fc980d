/*
 * Attaches the thirteen views of a discover video row (playback controls, author details,
 * counters, report button and progress bar) to its view holder, and nulls them all on unbind(). No
 * click listeners are set, so releasing the fields and the target is all unbind() has to do.
 */
package com.sybetra.playsnapp.ui.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

/**
 * Binds DiscoverViewHolder's views from source; unbind() clears them and may be
 * called only once.
 */
public class DiscoverViewHolder_ViewBinding<T extends DiscoverViewHolder> implements Unbinder {
  /**
   * Set from construction until unbind(); it is null afterwards, which is how a second unbind() is
   * detected.
   */
  protected T target;

  @UiThread
  public DiscoverViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup names its field in the error raised when the id is absent or the view is not of
    // the requested class; the play, comments and full-screen controls must be ImageButtons.
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", RelativeLayout.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_video, "field 'playButton'", ImageButton.class);
    target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", ImageButton.class);
    target.expandVideo = Utils.findRequiredViewAsType(source, R.id.full_screen_video, "field 'expandVideo'", ImageButton.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.viewsNumber = Utils.findRequiredViewAsType(source, R.id.views, "field 'viewsNumber'", TextView.class);
    // Unlike the image buttons above, report_button must be a plain Button.
    target.reportButton = Utils.findRequiredViewAsType(source, R.id.report_button, "field 'reportButton'", Button.class);
    target.videoTimer = Utils.findRequiredViewAsType(source, R.id.video_timer, "field 'videoTimer'", TextView.class);
    // The progress view is bound as a SeekBar, so a layout using a plain ProgressBar under this id
    // would fail here.
    target.videoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgress'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in the order they were assigned; every bound field must appear here or
    // the holder keeps a stale view.
    target.mediaController = null;
    target.playButton = null;
    target.comments = null;
    target.expandVideo = null;
    target.profileImage = null;
    target.thumbnail = null;
    target.username = null;
    target.date = null;
    target.description = null;
    target.viewsNumber = null;
    target.reportButton = null;
    target.videoTimer = null;
    target.videoProgress = null;

    this.target = null;
  }
}
