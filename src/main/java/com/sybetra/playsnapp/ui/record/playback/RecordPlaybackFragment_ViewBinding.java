/*
 * Connects the fragment to its layout: it looks up the number picker and stop button by id and
 * assigns them to the fragment's fields. It also attaches click listeners that call stopRecording,
 * switchCamera and playsnapClick, and those listeners ignore rapid repeat taps. The clicked views
 * are kept so that unbind can detach their listeners and clear the fields.
 */
package com.sybetra.playsnapp.ui.record.playback;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.ui.record.RecordBaseFragment_ViewBinding;
import com.shawnlin.numberpicker.NumberPicker;

public class RecordPlaybackFragment_ViewBinding<T extends RecordPlaybackFragment>
    extends RecordBaseFragment_ViewBinding<T> {
  /**
   * These are held only so unbind can remove the listeners it attached.
   */
  private View stopImageViewView;
  private View switchImageViewView;
  private View playsnapImageViewView;

  @UiThread public RecordPlaybackFragment_ViewBinding(final T target, View source) {
    super(target, source);

    // A required lookup fails immediately if the id is absent or has the wrong view type.
    target.mNumberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker,
        "field 'mNumberPicker'", NumberPicker.class);
    View view =
        Utils.findRequiredView(source, R.id.stopImageView, "field 'mStopImageView' and method 'stopRecording'");
    // The same stop view both fills the field and receives the click listener.
    target.mStopImageView = Utils.castView(view, R.id.stopImageView, "field 'mStopImageView'", ImageView.class);
    stopImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.stopRecording();
      }
    });
    view = Utils.findRequiredView(source, R.id.switchImageview, "method 'switchCamera'");
    switchImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.switchCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.playsnapImageView, "method 'playsnapClick'");
    playsnapImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playsnapClick();
      }
    });
  }

  @Override public void unbind() {
    // The target is read into a local before super.unbind(), so the fields below can still be
    // cleared after the base binding lets go of it.
    T target = this.target;

    super.unbind();

    target.mNumberPicker = null;
    target.mStopImageView = null;

    // Removing the listeners stops the views from keeping the fragment reachable.
    stopImageViewView.setOnClickListener(null);
    stopImageViewView = null;
    switchImageViewView.setOnClickListener(null);
    switchImageViewView = null;
    playsnapImageViewView.setOnClickListener(null);
    playsnapImageViewView = null;
  }
}
