/*
 * Wires the twelve views of a profile video row into the holder's fields. These are the texts for
 * description, username, date and view count, the video player with its image overlays, and the
 * playback controls. Lookups use the row view passed in, so one binder belongs to one holder.
 * Unbind nulls every field and then the target, and a second call throws.
 */
package com.sybetra.playsnapp.ui.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

import im.ene.toro.exoplayer2.ExoVideoView;

/**
 * Binds ProfileVideosViewHolder's views from source; unbind() clears them and may be
 * called only once.
 */
public class ProfileVideosViewHolder_ViewBinding<T extends ProfileVideosViewHolder> implements Unbinder {
  protected T target;

  /**
   * There is no window-based constructor, so the caller must pass the inflated row view.
   */
  @UiThread
  public ProfileVideosViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // viewsNumber is read from the view with id views. Here and below, field names and ids differ,
    // so a rename must change both.
    target.viewsNumber = Utils.findRequiredViewAsType(source, R.id.views, "field 'viewsNumber'", TextView.class);
    // The layout must declare an ExoVideoView at this id, or the typed lookup fails when binding.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", ExoVideoView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    // playButton comes from play_video and expandVideo from full_screen_video.
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_video, "field 'playButton'", ImageButton.class);
    target.expandVideo = Utils.findRequiredViewAsType(source, R.id.full_screen_video, "field 'expandVideo'", ImageButton.class);
    target.videoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgress'", SeekBar.class);
    target.videoTimer = Utils.findRequiredViewAsType(source, R.id.video_timer, "field 'videoTimer'", TextView.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbind is one-shot: the first call leaves target null, so a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.description = null;
    target.username = null;
    target.date = null;
    target.viewsNumber = null;
    target.videoView = null;
    target.profileImage = null;
    target.thumbnail = null;
    target.playButton = null;
    target.expandVideo = null;
    target.videoProgress = null;
    target.videoTimer = null;
    target.mediaController = null;

    // Dropping the target lets the holder be collected while this binder is still referenced.
    this.target = null;
  }
}
