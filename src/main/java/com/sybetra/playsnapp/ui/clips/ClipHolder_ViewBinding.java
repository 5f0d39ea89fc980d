/*
 * Binds the clip row's views to a ClipHolder and sends taps on two of them, the more button and
 * the thumbnail, to the holder's click handlers. The constructor looks up every view in the given
 * root and stores it in the holder's fields. Unbind later sets those fields to null and removes
 * both listeners. The constructor must run before unbind, and unbind may run only once per
 * binding.
 */
package com.sybetra.playsnapp.ui.clips;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class ClipHolder_ViewBinding<T extends ClipHolder> implements Unbinder {
  protected T target;

  private View moreImageButtonView;

  private View mThumbnailView;

  @UiThread
  public ClipHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the row layout lacks this view; the description string names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.moreImageButton, "field 'moreImageButton' and method 'onMore'");
    target.moreImageButton = Utils.castView(view, R.id.moreImageButton, "field 'moreImageButton'", ImageButton.class);
    // Kept so that unbind can remove the click listener from this exact view.
    moreImageButtonView = view;
    // The debouncing listener drops taps that arrive before the previous one has been handled, so
    // a burst of taps reaches onMore once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMore(p0);
      }
    });
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.play_video, "field 'playButton'", ImageButton.class);
    target.videoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgress'", SeekBar.class);
    target.videoTimer = Utils.findRequiredViewAsType(source, R.id.video_timer, "field 'videoTimer'", TextView.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.thumbnail, "field 'mThumbnail' and method 'onThumbnail'");
    target.mThumbnail = Utils.castView(view, R.id.thumbnail, "field 'mThumbnail'", ImageView.class);
    mThumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThumbnail(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.moreImageButton = null;
    target.dateTextView = null;
    target.playButton = null;
    target.videoProgress = null;
    target.videoTimer = null;
    target.mediaController = null;
    target.mThumbnail = null;

    // Removing the listener drops the anonymous listener's reference to the old holder.
    moreImageButtonView.setOnClickListener(null);
    moreImageButtonView = null;
    mThumbnailView.setOnClickListener(null);
    mThumbnailView = null;

    this.target = null;
  }
}
