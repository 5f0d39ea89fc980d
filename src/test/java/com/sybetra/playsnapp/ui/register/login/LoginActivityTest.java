package com.sybetra.playsnapp.ui.register.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String MAIN = "com.sybetra.playsnapp.ui.main.MainActivity";

    /** The message of the latest dialog, or null while it is not an alert. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private LoginActivity logIn(String usernameOrPhone, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.mUsernameOrPhoneEditText.setText(usernameOrPhone);
        activity.mPasswordEditText.setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        // Lets the click listener take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent awaitStarted(LoginActivity activity) {
        Intent[] started = new Intent[1];
        Screens.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void goodCredentialsStoreTokenAndUserAndOpenMainScreen() {
        UserResponseDTO user = TestBackend.register("loginok", "secret1");

        LoginActivity activity = logIn("loginok", "secret1");

        assertEquals(MAIN, awaitStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(activity.accountManager().isLoggedIn());
        assertEquals(user.getUserUUID(), activity.accountManager().getUser().getUserUUID());
    }

    @Test
    public void emptyFieldShowsFieldRequiredAndWrongPasswordShowsInvalid() {
        LoginActivity activity = logIn("someone", "");
        assertEquals(activity.getString(R.string.error_field_required), dialogMessage());

        TestBackend.register("loginbad", "secret1");
        activity = logIn("loginbad", "wrong");
        String invalid = activity.getString(R.string.error_invalid_email_or_password);
        Screens.idleUntil(() -> invalid.equals(dialogMessage()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void facebookResultForUnknownAccountRegistersItAndLogsIn() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        String userId = "fb" + System.nanoTime();
        AccessToken token = new AccessToken("fbtoken", "1234567890", userId, Collections.singleton("email"),
                null, null, null, null, null);

        activity.facebookCallback.onSuccess(new LoginResult(token, token.getPermissions(), Collections.emptySet()));

        assertEquals(MAIN, awaitStarted(activity).getComponent().getClassName());
        assertEquals("fb_" + userId, activity.accountManager().getUser().getUsername());
    }

    @Test
    public void storedLoginGoesStraightToMainScreen() {
        TestBackend.loginApp(TestBackend.register("loginstored", "secret1"));

        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        assertEquals(MAIN, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
