/*
 * Hosts the signup form. onCreate builds a terms checkbox whose link text opens a dialog showing a
 * local HTML page. A sign-up click checks that box, then hands the entered fields to the
 * presenter, first for validation and then for the network call. The presenter drives the screen
 * back through the View methods, which show or hide a progress dialog and show message dialogs.
 * The presenter is attached in onResume and detached in onStop, so it can reach this screen only
 * between those calls.
 */
package com.sybetra.playsnapp.ui.register.signup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.login.dto.UserLoginDTO;
import com.sybetra.playsnapp.data.register.SignupUserDTO;
import com.sybetra.playsnapp.networking.user.UserService;
import com.sybetra.playsnapp.ui.register.login.LoginActivity;

public class SignupActivity extends BaseActivity<SignupContract.Presenter> implements SignupContract.View {

    public static String REGISTER_DATA = "REGISTER_USER_LOGIN_DTO";
    private static int REGISTER_CODE = 20;
    private ProgressDialog progressDialog;

    @BindView(R.id.usernameEdittext)
    EditText mUsernameInputEditText;

    @BindView(R.id.phoneInputEditText)
    EditText mPhoneInputEditText;

    @BindView(R.id.emailInputEditText)
    EditText mEmailInputEditText;

    @BindView(R.id.passwordInputEditText)
    EditText mPasswordInputEditText;

    @BindView(R.id.confirmPasswordInputEditText)
    EditText mConfirmPasswordInputEditText;

    @BindView(R.id.terms_of_service_button)
    CheckBox termAndConditionsCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        ButterKnife.bind(this);


        SpannableString ss = new SpannableString("I read and agree to the Terms of Service");

            ClickableSpan termsSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(SignupActivity.this);

                    // The terms page is a bundled asset shown inside a WebView that serves as the
                    // dialog's content, not on a separate screen.
                    WebView wv = new WebView(SignupActivity.this);
                    wv.loadUrl("file:///android_asset/terms_and_conditions.html");
                    wv.setWebViewClient(new WebViewClient() {

                        // Loading the link in this same view and returning true keeps clicked
                        // links inside the dialog instead of handing them to another app.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);

                            return true;
                        }
                    });

                    alert.setView(wv);
                    alert.setNegativeButton("Ok", (dialog, id) -> dialog.dismiss());
                    alert.show();
                }
            };
                ss.setSpan(termsSpan, 24, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termAndConditionsCheckBox.setText(ss);
        termAndConditionsCheckBox.setMovementMethod(LinkMovementMethod.getInstance()); // to make span clickable
    }

    @Override
    public void onStart () {
        super.onStart();
    }

    @Override
    public void onStop () {
        super.onStop();
        // This pairs with attachView in onResume. Between onStop and the next onResume the
        // presenter has no view to report results to.
        mPresenter.detachView();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // The dialog is indeterminate and cancellable, and backing out of it runs cancelSignup so
        // the pending request is dropped. Hiding must follow a show, because progressDialog is
        // only assigned here. The presenter shows it in onSubscribe, before any result arrives.
        if (active) {
            progressDialog = ProgressDialog.show(this, "Signup", "Please wait", true, true,
                    dialog -> mPresenter.cancelSignup());
        } else {
            // Dialog.cancel also fires the cancel listener set above, so hiding the spinner after
            // a finished call runs cancelSignup as well.
            progressDialog.cancel();
        }
    }

    /**
     * Returns the UserLoginDTO object to the calling activity as result and finishes
     *
     * @param userLoginDTO object filled with registered user data and password
     */
    @Override
    public void startLogin(UserLoginDTO userLoginDTO) {
        Intent intent = new Intent();
        // The UserLoginDTO goes back under LoginActivity's SIGNUP_DATA key as an OK result, for
        // whichever activity started this one for a result.
        intent.putExtra(LoginActivity.SIGNUP_DATA, userLoginDTO);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected SignupContract.Presenter initPresenter() {
        // The presenter gets the signup endpoint from the Retrofit instance that the base activity
        // supplies.
        return new SignupPresenter(getRetrofit().create(UserService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.attachView(this);

    }

    @OnClick(R.id.signUpButton)
    void signUpClick() {

        // The terms box is checked before any field validation, so an unchecked box shows only
        // this message.
        if (!termAndConditionsCheckBox.isChecked()) {
            showMessageDialog("You need to read and agree to the Terms of Service in order to Sign up");
        } else {
            // The form also carries the confirmation, because validation compares it with the
            // password. The DTO built below leaves it out.
            SignupValidator.SignupUserForm form = new SignupValidator.SignupUserForm();
            form.username = mUsernameInputEditText.getText().toString();
            form.password = mPasswordInputEditText.getText().toString();
            form.email = mEmailInputEditText.getText().toString();
            form.phone = mPhoneInputEditText.getText().toString();
            form.confirm = mConfirmPasswordInputEditText.getText().toString();

            // validData shows its own message for the first failing field, so nothing more is
            // needed here when it returns false.
            if (mPresenter.validData(form)) {
                SignupUserDTO dto = new SignupUserDTO();
                dto.username = mUsernameInputEditText.getText().toString();
                dto.email = mEmailInputEditText.getText().toString();
                dto.password = mPasswordInputEditText.getText().toString();
                dto.phone = mPhoneInputEditText.getText().toString();
                mPresenter.signup(dto);
            }

        }
    }

    @OnClick(R.id.return_to_login)
    @Override
    public void returnToLoginClick() {
        // This leaves the screen the same way the back button does. The presenter also calls it
        // after a successful signup.
        onBackPressed();
    }

    @Override
    public void showMessageDialog(@StringRes int stringId) {
        new AlertDialog.Builder(this)
                .setMessage(stringId)
                .setNegativeButton("OK", null)
                .setCancelable(true)
                .show();
    }

    @Override
    public void showMessageDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("OK", null)
                .setCancelable(true)
                .show();
    }
}
