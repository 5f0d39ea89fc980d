/*
 * ButterKnife binder for RecordBaseFragment: the constructor looks up each required view in
 * source, casts it and stores it in the target's fields, and routes clicks on the clips image view
 * to myClipsImageViewClick. unbind undoes this by nulling the fields, removing the click listener
 * and dropping the target; a second unbind throws IllegalStateException. The type parameter lets
 * bindings of subclasses extend this class.
 */
package com.sybetra.playsnapp.ui.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.sybetra.camera.ui.AutoFitTextureView;
import com.sybetra.playsnapp.R;

public class RecordBaseFragment_ViewBinding<T extends RecordBaseFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View myClipsView;

  @UiThread
  public RecordBaseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the
    // description string names the field in that error.
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.previewTextureView, "field 'mPreview'", AutoFitTextureView.class);
    target.mZoomSeekBar = Utils.findRequiredViewAsType(source, R.id.zoomSeekBar, "field 'mZoomSeekBar'", VerticalSeekBar.class);
    target.mSwitchImageView = Utils.findRequiredViewAsType(source, R.id.switchImageview, "field 'mSwitchImageView'", ImageView.class);
    // One lookup serves both the field and the click handler, so the error text names both.
    View view = Utils.findRequiredView(source, R.id.myClipsImageView, "field 'mClipsImageView' and method 'myClipsImageViewClick'");
    target.mClipsImageView = Utils.castView(view, R.id.myClipsImageView, "field 'mClipsImageView'", ImageView.class);
    myClipsView = view;
    // The debouncing listener drops repeat taps that arrive before the previous one has been
    // handled, so one quick double tap opens one ClipsFragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myClipsImageViewClick();
      }
    });
    target.mChronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'mChronometer'", Chronometer.class);
    target.overlayCheck = Utils.findRequiredViewAsType(source, R.id.overlayCheck, "field 'overlayCheck'", ImageView.class);
    target.overlayBackground = Utils.findRequiredViewAsType(source, R.id.overlay_background, "field 'overlayBackground'", ImageView.class);
    target.mPlayImageView = Utils.findRequiredViewAsType(source, R.id.playsnapImageView, "field 'mPlayImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPreview = null;
    target.mZoomSeekBar = null;
    target.mSwitchImageView = null;
    target.mClipsImageView = null;
    target.mChronometer = null;
    target.overlayCheck = null;
    target.overlayBackground = null;
    target.mPlayImageView = null;

    // Removing the listener stops the view from keeping a reference to the fragment after
    // unbinding.
    myClipsView.setOnClickListener(null);
    myClipsView = null;

    this.target = null;
  }
}
