/*
 * Robolectric tests of the password change screen. change registers a user with secret1 and stores
 * the login, then opens ChangePassActivity, enters the given current password and secret2 twice,
 * saves and lets the main looper run. The tests then wait on toasts and on whether the activity
 * finishes.
 */
package com.sybetra.playsnapp.ui.settings.changepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePassActivityTest {

    /**
     * Registers a new user on each call, so every test needs a username of its own.
     */
    private ChangePassActivity change(String username, String current) {
        TestBackend.loginApp(TestBackend.register(username, "secret1"));
        ChangePassActivity activity = Robolectric.setupActivity(ChangePassActivity.class);
        activity.currentPass.setText(current);
        activity.newPass.setText("secret2");
        activity.newPassAgain.setText("secret2");
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void successShowsMessageAndCloses() {
        ChangePassActivity activity = change("passok", "secret1");

        Screens.idleUntil(activity::isFinishing);
        assertEquals(activity.getString(R.string.change_pass_success), ShadowToast.getTextOfLatestToast());
        // TestBackend.call fails unless the backend now accepts secret2 for passok.
        TestBackend.call("POST", "users/login", null, "{\"usernameOrPhone\":\"passok\",\"password\":\"secret2\"}");
    }

    @Test
    public void wrongCurrentPasswordOrGatewayPageShowMessageAndStay() {
        ChangePassActivity activity = change("passbad", "wrong");

        Screens.idleUntil(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // Reuses the same screen, whose current password field still holds "wrong", to check that
        // a second save works after a failure.
        TestBackend.fail("PUT", "users/password", 502, "<html>Bad gateway</html>");
        activity.findViewById(R.id.save).performClick();
        String generic = activity.getString(R.string.error_something_is_wrong);
        Screens.idleUntil(() -> generic.equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure may close the screen.
        assertFalse(activity.isFinishing());
    }
}
