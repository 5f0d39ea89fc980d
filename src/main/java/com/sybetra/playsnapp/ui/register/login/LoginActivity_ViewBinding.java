/*
 * Binds the login form's two text fields into the activity and attaches click listeners for the
 * login, Facebook and signup controls. It keeps those three views so their listeners can be
 * removed later. Unbind nulls the fields, removes each listener and drops every reference, and
 * throws if called twice.
 */
package com.sybetra.playsnapp.ui.register.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * These views are held only so unbind can remove their listeners; the activity has no fields for
   * them.
   */
  private View loginButtonView;

  private View facebookLoginButtonView;

  private View signupTextView;

  @UiThread
  public LoginActivity_ViewBinding(T target) {
    // Searches the whole window, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mUsernameOrPhoneEditText = Utils.findRequiredViewAsType(source, R.id.usernameOrPhoneEditText, "field 'mUsernameOrPhoneEditText'", EditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'mPasswordEditText'", EditText.class);
    // An untyped lookup is enough here, since the view only needs setOnClickListener.
    view = Utils.findRequiredView(source, R.id.loginButton, "method 'loginClick'");
    loginButtonView = view;
    // DebouncingOnClickListener ignores a second click that arrives before it re-enables on the
    // next frame, so a fast double tap calls loginClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebookLoginButton, "method 'facebookLoginClick'");
    facebookLoginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.signupText, "method 'signupClick'");
    signupTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signupClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind leaves target null, so a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUsernameOrPhoneEditText = null;
    target.mPasswordEditText = null;

    // Each anonymous listener captures target, so removing it stops the views from keeping the
    // activity alive.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    facebookLoginButtonView.setOnClickListener(null);
    facebookLoginButtonView = null;
    signupTextView.setOnClickListener(null);
    signupTextView = null;

    this.target = null;
  }
}
