/*
 * Binds the three password fields of the change-password screen and routes the cancel and save
 * controls to onClickCancel and onClickSave. It keeps those two views so unbind can remove their
 * listeners. Unbind clears the fields, removes the listeners and drops target; a second call
 * throws.
 */
package com.sybetra.playsnapp.ui.settings.changepass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class ChangePassActivity_ViewBinding<T extends ChangePassActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener.
   */
  private View cancelView;

  private View saveView;

  @UiThread
  public ChangePassActivity_ViewBinding(T target) {
    // Window-based form; the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePassActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Three separate fields: the current password and the new one entered twice.
    target.currentPass = Utils.findRequiredViewAsType(source, R.id.currentPass, "field 'currentPass'", EditText.class);
    target.newPass = Utils.findRequiredViewAsType(source, R.id.newPass, "field 'newPass'", EditText.class);
    target.newPassAgain = Utils.findRequiredViewAsType(source, R.id.newPassAgain, "field 'newPassAgain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
    cancelView = view;
    // Debounced, so a fast double tap calls onClickCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "method 'onClickSave'");
    saveView = view;
    // Also debounced, so a double tap on save calls onClickSave once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.currentPass = null;
    target.newPass = null;
    target.newPassAgain = null;

    // Listeners are removed before the references are dropped, since each one captures the
    // activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
