/*
 * Connects a SignupActivity to its layout. The constructor looks up each field's view by id,
 * stores it into the activity, and hooks the sign-up and return buttons to the activity's click
 * methods. unbind undoes both by clearing the fields and the listeners, and it can succeed only
 * once per binding.
 */
package com.sybetra.playsnapp.ui.register.signup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class SignupActivity_ViewBinding<T extends SignupActivity> implements Unbinder {
  protected T target;

  private View signUpButtonView;

  private View returnToLoginView;

  @UiThread
  public SignupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or belongs to another view type. The
    // quoted text names the field or method in that error.
    target.mUsernameInputEditText = Utils.findRequiredViewAsType(source, R.id.usernameEdittext, "field 'mUsernameInputEditText'", EditText.class);
    target.mPhoneInputEditText = Utils.findRequiredViewAsType(source, R.id.phoneInputEditText, "field 'mPhoneInputEditText'", EditText.class);
    target.mEmailInputEditText = Utils.findRequiredViewAsType(source, R.id.emailInputEditText, "field 'mEmailInputEditText'", EditText.class);
    target.mPasswordInputEditText = Utils.findRequiredViewAsType(source, R.id.passwordInputEditText, "field 'mPasswordInputEditText'", EditText.class);
    target.mConfirmPasswordInputEditText = Utils.findRequiredViewAsType(source, R.id.confirmPasswordInputEditText, "field 'mConfirmPasswordInputEditText'", EditText.class);
    target.termAndConditionsCheckBox = Utils.findRequiredViewAsType(source, R.id.terms_of_service_button, "field 'termAndConditionsCheckBox'", CheckBox.class);
    // Click handlers call back into the target, so they stop reaching it once unbind removes the
    // listeners.
    view = Utils.findRequiredView(source, R.id.signUpButton, "method 'signUpClick'");
    signUpButtonView = view;
    // The debouncing listener suppresses clicks that arrive in quick succession, which keeps a
    // fast double tap from calling signUpClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.return_to_login, "method 'returnToLoginClick'");
    returnToLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnToLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second unbind finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUsernameInputEditText = null;
    target.mPhoneInputEditText = null;
    target.mEmailInputEditText = null;
    target.mPasswordInputEditText = null;
    target.mConfirmPasswordInputEditText = null;
    target.termAndConditionsCheckBox = null;

    // The button views are kept as fields only so their listeners can be removed here.
    signUpButtonView.setOnClickListener(null);
    signUpButtonView = null;
    returnToLoginView.setOnClickListener(null);
    returnToLoginView = null;

    this.target = null;
  }
}
