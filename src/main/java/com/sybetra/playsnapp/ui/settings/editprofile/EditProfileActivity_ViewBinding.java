/*
 * Wires an EditProfileActivity's toolbar, four EditText fields and two toolbar buttons from a
 * source view, and routes their clicks to the activity's clickUsername, clickCancel and clickSave.
 * The constructor looks up each view by id and fails if one is missing. Unbind clears the
 * activity's fields and the three click listeners, and may run only once per binding.
 */
package com.sybetra.playsnapp.ui.settings.editprofile;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public final class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  private View usernameEditTextView;

  private View toolbarCancelView;

  private View toolbarSaveView;

  @UiThread
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The username field is both a bound field and a click target, so it is fetched untyped first,
    // then cast, and kept so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.usernameEditText, "field 'mUsernameEditText' and method 'clickUsername'");
    target.mUsernameEditText = Utils.castView(view, R.id.usernameEditText, "field 'mUsernameEditText'", EditText.class);
    usernameEditTextView = view;
    // Debounced clicks keep a quick double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUsername();
      }
    });
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'mEmailEditText'", EditText.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'mPhoneEditText'", EditText.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.descriptionEditText, "field 'mDescriptionEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.toolbar_cancel, "method 'clickCancel'");
    toolbarCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_save, "method 'clickSave'");
    toolbarSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave();
      }
    });
  }

  @Override
  public void unbind() {
    EditProfileActivity target = this.target;
    // A null target marks an earlier unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mUsernameEditText = null;
    target.mEmailEditText = null;
    target.mPhoneEditText = null;
    target.mDescriptionEditText = null;

    // The listeners are removed before the view references are dropped, so the views stop holding
    // listeners that capture the activity.
    usernameEditTextView.setOnClickListener(null);
    usernameEditTextView = null;
    toolbarCancelView.setOnClickListener(null);
    toolbarCancelView = null;
    toolbarSaveView.setOnClickListener(null);
    toolbarSaveView = null;
  }
}
