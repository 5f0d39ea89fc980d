/*
 * Robolectric tests of the login screen. Each test registers users through TestBackend and then
 * reaches LoginActivity in one of three ways: typing into its fields and clicking the button,
 * calling its presenter, or calling its Facebook callback. It then checks the progress dialog, the
 * latest dialog's message, the next started activity and what the account manager holds. logIn
 * records whether the indicator was up at the moment of the click before it idles the main looper,
 * and awaitStarted waits for the screen that login opens.
 */
package com.sybetra.playsnapp.ui.register.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.Token;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.networking.user.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Compared with the component class name of each intent the activity starts.
     */
    private static final String MAIN = "com.sybetra.playsnapp.ui.main.MainActivity";

    /** The message of the latest dialog, or null while it is not an alert. */
    static String dialogMessage() {
        // The lookup goes through android.R.id.message, so a progress dialog or no dialog at all
        // yields null just as a missing text view would.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Set by logIn after performClick but before the looper idles, so it shows whether the
     * indicator appeared with the click itself rather than later.
     */
    private boolean progressAtClick;

    private static boolean progressShowing() {
        // Only the latest dialog counts, so an alert shown after the indicator makes this false
        // even if the indicator was never dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    private LoginActivity logIn(String usernameOrPhone, String password) {
        // Each call builds a new, resumed activity, so the three attempts in one test never share
        // a screen.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.mUsernameOrPhoneEditText.setText(usernameOrPhone);
        activity.mPasswordEditText.setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        progressAtClick = progressShowing();
        // Lets the click listener take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the one-element array keeps the
     * intent the lambda pulled instead of asking a second time and getting null.
     */
    private static Intent awaitStarted(LoginActivity activity) {
        Intent[] started = new Intent[1];
        Screens.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void goodCredentialsStoreTokenAndUserAndOpenMainScreen() {
        UserResponseDTO user = TestBackend.register("loginok", "secret1");

        LoginActivity activity = logIn("loginok", "secret1");
        // The indicator must be shown at once on the click, not only after the backend answers.
        assertTrue(progressAtClick);

        assertEquals(MAIN, awaitStarted(activity).getComponent().getClassName());
        assertFalse(progressShowing());
        assertTrue(activity.isFinishing());
        assertTrue(activity.accountManager().isLoggedIn());
        assertEquals(user.getUserUUID(), activity.accountManager().getUser().getUserUUID());
    }

    @Test
    public void emptyFieldShowsFieldRequiredWrongPasswordInvalidAndFailedDetailsGeneric() {
        // Asserted without waiting, so the empty password is caught before any request is sent.
        LoginActivity activity = logIn("someone", "");
        assertEquals(activity.getString(R.string.error_field_required), dialogMessage());

        TestBackend.register("loginbad", "secret1");
        activity = logIn("loginbad", "wrong");
        String invalid = activity.getString(R.string.error_invalid_email_or_password);
        Screens.idleUntil(() -> invalid.equals(dialogMessage()));
        // A refused login must not open any screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        UserResponseDTO user = TestBackend.register("logindetails", "secret1");
        // The login itself succeeds here; only the later request for the user's details gets the
        // 502 with an HTML body, and that must still end in the generic message.
        TestBackend.fail("GET", "users/" + user.getUserUUID(), 502, "<html>Bad gateway</html>");
        activity = logIn("logindetails", "secret1");
        String generic = activity.getString(R.string.error_something_is_wrong);
        Screens.idleUntil(() -> generic.equals(dialogMessage()));
    }

    @Test
    public void socialLoginDetailsShowIndicatorAtOnceAndTheirFailureAMessage() {
        UserResponseDTO user = TestBackend.register("loginsocial", "secret1");
        TestBackend.fail("GET", "users/" + user.getUserUUID(), 502, "<html>Bad gateway</html>");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        LoginPresenter presenter = new LoginPresenter(activity.getRetrofit().create(UserService.class),
                activity, activity.accountManager());
        // Attached before the call so the presenter has the activity to show its indicator and
        // message on.
        presenter.attachView(activity);

        presenter.getUserDetails(user.getUserUUID());

        // Checked before any idling, so the indicator must appear synchronously with the call.
        assertTrue(progressShowing());
        String generic = activity.getString(R.string.error_something_is_wrong);
        Screens.idleUntil(() -> generic.equals(dialogMessage()));
    }

    @Test
    public void facebookResultForUnknownAccountRegistersItAndLogsIn() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // nanoTime makes the Facebook user id new on each run, so the backend cannot already know
        // it and the callback has to register the account.
        String userId = "fb" + System.nanoTime();
        AccessToken token = new AccessToken("fbtoken", "1234567890", userId, Collections.singleton("email"),
                null, null, null, null, null);

        // Feeds a result straight to the callback, skipping the Facebook login UI.
        activity.facebookCallback.onSuccess(new LoginResult(token, token.getPermissions(), Collections.emptySet()));

        assertEquals(MAIN, awaitStarted(activity).getComponent().getClassName());
        // The stored username is the Facebook user id with "fb_" in front, e.g. id fb123 gives
        // fb_fb123.
        assertEquals("fb_" + userId, activity.accountManager().getUser().getUsername());
    }

    @Test
    public void storedLoginGoesStraightToMainScreen() {
        TestBackend.loginApp(TestBackend.register("loginstored", "secret1"));

        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        // No waiting is needed: a stored login starts the main screen during setup.
        assertEquals(MAIN, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // At six in the morning a token that expires at 12:30 today is still valid.
        TimeZone zone = TimeZone.getDefault();
        long utcHour = System.currentTimeMillis() / 3_600_000 % 24;
        // Picks an offset from -12 to +11 that makes the local hour six: at 10 UTC, (42 - 10) % 24
        // - 12 = -4 gives GMT-4 and 06:xx; at 20 UTC, 22 - 12 = +10 gives 06:xx on the next day.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (42 - utcHour) % 24 - 12)));
        try {
            // Digits and colons are not pattern letters, so only the date comes from the clock and
            // the time is always 12:30:00.
            String noon = new SimpleDateFormat("dd/MM/yyyy 12:30:00").format(new Date());
            // Replaces the token that loginApp stored with one expiring later the same local day.
            activity.accountManager().setToken(new Gson().fromJson(
                    "{\"accessToken\":\"a\",\"expirationTime\":\"" + noon + "\"}", Token.class));
            activity = Robolectric.setupActivity(LoginActivity.class);
            assertEquals(MAIN, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restores the zone even when an assertion fails, so later tests do not run six in the
            // morning.
            TimeZone.setDefault(zone);
        }
    }
}
