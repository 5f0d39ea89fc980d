/*
 * Robolectric tests of the settings screen shown through Screens.show. click presses a preference
 * by key, lets the main looper run and returns the intent the host activity started, or null if
 * none. The first test checks where each entry leads, building TextActivity from the intent to
 * check its title and text. The second logs out a stored login that also holds a Facebook session.
 */
package com.sybetra.playsnapp.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.ui.register.login.LoginActivity;
import com.sybetra.playsnapp.ui.settings.changepass.ChangePassActivity;
import com.sybetra.playsnapp.ui.settings.editprofile.EditProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Each test instance gets its own shown fragment.
     */
    private SettingsFragment settings = Screens.show(new SettingsFragment());

    private Intent click(String key) {
        settings.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent, so each click returns only what that click
        // started.
        return shadowOf(settings.getActivity()).getNextStartedActivity();
    }

    private void assertPage(Intent intent, String title, int text) {
        // The page is built from nothing but the intent, so its title and text must travel in that
        // intent.
        TextActivity page = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        assertEquals(title, page.getTitle().toString());
        // The text argument is a string resource id, compared through getString.
        assertEquals(page.getString(text), ((TextView) page.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void eachEntryOpensItsScreen() {
        assertEquals(EditProfileActivity.class.getName(), click("editProfile").getComponent().getClassName());
        assertEquals(ChangePassActivity.class.getName(), click("changePassword").getComponent().getClassName());

        assertPage(click("privacyPolicy"), "Privacy Policy", R.string.privacy_policy);
        assertPage(click("termsOfService"), "Terms of Service", R.string.termsOfService);

        Intent chooser = click("contactUs");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The email intent is wrapped in a chooser and read back from its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"support@contact.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void logOutClearsAccountAndFacebookSessionAndOpensLogin() {
        TestBackend.loginApp(TestBackend.register("settingsout", "secret1"));
        // The SDK is initialized before a current access token is set.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(new AccessToken("fbtoken", "1234567890", "42", Collections.<String>emptySet(),
                null, null, null, null, null));

        Intent login = click("logOut");

        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK must be among the flags, so the login screen replaces the task instead of
        // sitting on top of settings.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(((BaseActivity) settings.getActivity()).accountManager().isLoggedIn());
        // Logging out must also drop the Facebook token set above.
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
