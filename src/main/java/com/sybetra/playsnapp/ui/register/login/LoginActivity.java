/*
 * Signs the user in with username or phone plus password, or with Facebook, and hands the request
 * to the presenter. It keeps the credentials so the token can be renewed. A user already logged in
 * skips the screen. The presenter is attached from onStart to onStop and answers through the view
 * methods: the loading dialog, message dialogs, startHomepage and scheduleRefreshToken. The
 * refresh chain is built in a static method on the io scheduler, so it captures only its
 * parameters, not the activity, and it reschedules itself after each new token.
 */
package com.sybetra.playsnapp.ui.register.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.Token;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.data.login.dto.UserLoginDTO;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.data.register.FacebookToken;
import com.sybetra.playsnapp.networking.user.UserService;
import com.sybetra.playsnapp.ui.main.MainActivity;
import com.sybetra.playsnapp.ui.register.signup.SignupActivity;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity<LoginContract.Presenter> implements LoginContract.View {

    /**
     * Key of the parcelable UserLoginDTO extra read from the signup result in onActivityResult.
     */
    public static String SIGNUP_DATA = "SIGNUP_USER_LOGIN_DTO";
    /**
     * Request code that onActivityResult checks to pick the signup result apart from the Facebook
     * results it also receives.
     */
    private static final int SIGNUP_CODE = 10;

    @BindView(R.id.usernameOrPhoneEditText)
    EditText mUsernameOrPhoneEditText;

    @BindView(R.id.passwordEditText)
    EditText mPasswordEditText;

    private ProgressDialog progressDialog;
    private CallbackManager callbackManager;
    /**
     * The credentials of the last login attempt, used again to renew the token.
     */
    private UserLoginDTO credentials;
    /**
     * True when the credentials came from Facebook; the refresh then calls facebookLogin instead
     * of login.
     */
    private boolean facebook;

    final FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            AccessToken accessToken = loginResult.getAccessToken();
            // The token goes to the presenter together with credentials built from the same two
            // values.
            FacebookToken token = new FacebookToken(accessToken.getToken(), accessToken.getUserId());
            // The server knows a Facebook account by its user id, checked with the access token.
            credentials = new UserLoginDTO();
            credentials.setUsernameOrPhone(accessToken.getUserId());
            credentials.setPassword(accessToken.getToken());
            facebook = true;
            mPresenter.facebookLogin(credentials, token);
        }

        // A cancelled Facebook login leaves the screen as it was and shows no message.
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
            // Goes through showMessageDialog, which also hides any loading dialog.
            showMessageDialog(error.getMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        // A stored login skips the form. Returning here leaves the views and callbackManager
        // unset, since startHomepage finishes the activity.
        if (accountManager().isLoggedIn()) {
            startHomepage();
            return;
        }
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        callbackManager = CallbackManager.Factory.create();
        // The callback gets the outcome of logInWithReadPermissions once onActivityResult forwards
        // it through callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter holds this view only while the activity is started.
        mPresenter.attachView(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.detachView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected LoginContract.Presenter initPresenter() {
        return new LoginPresenter(getRetrofit().create(UserService.class), this, accountManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to Facebook's callback manager first; the signup check then runs for
        // its own request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGNUP_CODE && resultCode == RESULT_OK) {
            // The returned login fills the form, so the new user only has to press login.
            UserLoginDTO userLoginDTO = data.getParcelableExtra(SIGNUP_DATA);
            mUsernameOrPhoneEditText.setText(userLoginDTO.usernameOrPhone);
            mPasswordEditText.setText(userLoginDTO.password);
        }
    }

    @OnClick(R.id.loginButton)
    void loginClick() {
        UserLoginDTO userLoginDTO = new UserLoginDTO();
        userLoginDTO.setUsernameOrPhone(mUsernameOrPhoneEditText.getText().toString());
        userLoginDTO.setPassword(mPasswordEditText.getText().toString());

        // Credentials are kept only after validation, so a rejected form leaves the previous
        // attempt's credentials in place for refresh.
        if (mPresenter.validData(userLoginDTO)) {
            credentials = userLoginDTO;
            facebook = false;
            mPresenter.login(userLoginDTO);
        }
    }

    @OnClick(R.id.facebookLoginButton)
    void facebookLoginClick() {
        // Asks Facebook for the profile and email permissions. The outcome comes back through
        // onActivityResult to facebookCallback.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @OnClick(R.id.signupText)
    void signupClick() {
        startActivityForResult(new Intent(this, SignupActivity.class), SIGNUP_CODE);
    }

    @Override
    public void startHomepage() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen, so going back from the home page does not return to
        // it.
        finish();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Shown at once on the main thread; a call from another thread is posted to it.
        runOnUiThread(() -> {
            if (active) {
                // The dialog is cancelable, and cancelling it asks the presenter to cancel the
                // login.
                progressDialog = ProgressDialog.show(this, "Login", "Please wait", true, true,
                        dialog -> mPresenter.cancelLogin());
            } else if (progressDialog != null) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * There is no refresh endpoint: a minute before the token expires the same credentials log
     * in again and the new token is stored and scheduled in turn.
     */
    @Override
    public void scheduleRefreshToken(@NonNull Token tokenDTO) {
        // Uses the credentials and flag of the latest login attempt.
        scheduleRefresh(tokenDTO, credentials, facebook, getRetrofit().create(UserService.class), accountManager());
    }

    private static void scheduleRefresh(Token token, UserLoginDTO credentials, boolean facebook,
                                        UserService userService, AccountManager accountManager) {
        long delay;
        try {
            // The delay is expiry minus now minus one minute. A token expiring at 12:30:00, seen
            // at 12:00:00, gives 1,800,000 - 60,000 = 1,740,000 ms. The pattern puts the day
            // first, uses a 24-hour clock and parses in the device's time zone.
            delay = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(token.getExpirationTime()).getTime()
                    - System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(1);
        } catch (Exception e) {
            // An expiry that cannot be parsed schedules nothing, and the token then simply
            // expires.
            return;
        }
        // A negative delay, from an expiry under a minute away or already past, is clamped to 0,
        // so the refresh runs at once. The Facebook call is blocking and wrapped in fromCallable,
        // running on the timer's io thread; login already returns an Observable.
        Observable.timer(Math.max(delay, 0), TimeUnit.MILLISECONDS, Schedulers.io())
                .flatMap(tick -> facebook
                        ? Observable.fromCallable(() -> userService.facebookLogin(credentials).execute().body())
                        : userService.login(credentials))
                .map(UserResponseDTO::getToken)
                .subscribe(newToken -> {
                    // Each new token is stored and then scheduled in turn, so the chain lasts as
                    // long as every login succeeds. Any error ends it after printing the trace.
                    accountManager.setToken(newToken);
                    scheduleRefresh(newToken, credentials, facebook, userService, accountManager);
                }, Throwable::printStackTrace);
    }

    @Override
    public void showMessageDialog(@StringRes int messageId) {
        // Resolves the resource and reuses the String form.
        showMessageDialog(getString(messageId));
    }

    @Override
    public void showMessageDialog(String message) {
        // The message always replaces the indicator.
        setLoadingIndicator(false);
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton("OK", null)
                .setCancelable(true)
                .show();
    }
}
