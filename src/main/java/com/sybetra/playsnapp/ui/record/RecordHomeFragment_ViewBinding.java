/*
 * ButterKnife binder for RecordHomeFragment: it stores the preview and menu button in the
 * fragment's fields and connects the three record buttons, through debouncing listeners, to the
 * click methods that post the RxBus events. The buttons are not fragment fields, so this class
 * keeps them to remove their listeners in unbind. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.sybetra.playsnapp.ui.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.camera.ui.AutoFitTextureView;
import com.sybetra.playsnapp.R;

public class RecordHomeFragment_ViewBinding<T extends RecordHomeFragment> implements Unbinder {
  protected T target;

  private View playbackRecordView;
  private View normalRecordView;
  private View groupRecordView;

  @UiThread
  public RecordHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mPreview = Utils.findRequiredViewAsType(source, R.id.previewTextureView, "field 'mPreview'", AutoFitTextureView.class);
    target.menuIcon = Utils.findRequiredViewAsType(source, R.id.hamburger, "field 'menuIcon'", ImageButton.class);
    // findRequiredView throws with this description when the button is missing from the layout.
    View view = Utils.findRequiredView(source, R.id.playbackRecordButton, "method 'playbackRecordClick'");
    playbackRecordView = view;
    // The debouncing listener drops repeat taps that arrive before the previous one is handled, so
    // one double tap posts one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playbackRecordClick();
      }
    });
    // The local variable is reused; each button's reference is already saved in its own field.
    view = Utils.findRequiredView(source, R.id.normalRecordButton, "method 'normalRecordClick'");
    normalRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.normalRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.groupRecordButton, "method 'groupRecordClick'");
    groupRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.groupRecordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPreview = null;
    target.menuIcon = null;

    // Detaching each listener stops the buttons from keeping a reference to the fragment after
    // unbinding.
    playbackRecordView.setOnClickListener(null);
    playbackRecordView = null;
    normalRecordView.setOnClickListener(null);
    normalRecordView = null;
    groupRecordView.setOnClickListener(null);
    groupRecordView = null;

    this.target = null;
  }
}
