/*
 * Robolectric tests of the sign-up screen. signUp fills every field of the form and clicks the
 * button; each test then checks the latest dialog's message and whether the activity finishes.
 * serverKnows checks whether the backend now accepts a login for the name. Two further tests need
 * no backend: one covers the parcel round trip of SignupUserDTO and one covers the terms link,
 * which opens a dialog holding a WebView.
 */
package com.sybetra.playsnapp.ui.register.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.register.SignupUserDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts from its own freshly
     * set-up activity.
     */
    private SignupActivity activity = Robolectric.setupActivity(SignupActivity.class);

    /**
     * Yields null when there is no dialog or the latest one has no android.R.id.message view, such
     * as a progress dialog.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private void signUp(String username, String phone, boolean terms) {
        activity.mUsernameInputEditText.setText(username);
        activity.mPhoneInputEditText.setText(phone);
        // The email comes from the username, and both password fields always hold secret1, which
        // is the password serverKnows logs in with.
        activity.mEmailInputEditText.setText(username + "@mail.example");
        activity.mPasswordInputEditText.setText("secret1");
        activity.mConfirmPasswordInputEditText.setText("secret1");
        activity.termAndConditionsCheckBox.setChecked(terms);
        activity.findViewById(R.id.signUpButton).performClick();
        // Lets the click listener take clicks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean serverKnows(String username) {
        try {
            TestBackend.call("POST", "users/login", null,
                    "{\"usernameOrPhone\":\"" + username + "\",\"password\":\"secret1\"}");
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void validFormRegistersAndAsksToConfirmEmail() {
        signUp("signupok", "5550001111", true);

        Screens.idleUntil(() -> "Please confirm your email".equals(dialogMessage()));
        // The registration reached the backend: the new name can log in with secret1.
        assertTrue(serverKnows("signupok"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void takenUsernameShowsServerMessage() {
        // Registered first under another password, so the sign-up below hits a name already in
        // use.
        TestBackend.register("signuptaken", "other1");

        signUp("signuptaken", "5550002222", true);

        Screens.idleUntil(() -> "Username already taken".equals(dialogMessage()));
    }

    @Test
    public void gatewayPageOrDroppedConnectionShowGenericMessageAndHideIndicator() {
        String generic = activity.getString(R.string.error_something_is_wrong);
        TestBackend.fail("POST", "users", 502, "<html>Bad gateway</html>");
        signUp("signupgate", "5550004444", true);
        Screens.idleUntil(() -> generic.equals(dialogMessage()));

        // Status 0 with an empty body is the dropped connection in this test's name; the same name
        // can be reused because the 502 attempt registered nothing.
        TestBackend.fail("POST", "users", 0, "");
        signUp("signupgate", "5550004444", true);
        Screens.idleUntil(() -> generic.equals(dialogMessage()));
        // Searches every shown dialog rather than the latest, which is the alert, so a progress
        // dialog left open behind it is caught.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void signupFormKeepsItsPhoneThroughAParcel() {
        SignupUserDTO dto = new SignupUserDTO();
        dto.phone = "5550005555";
        Parcel parcel = Parcel.obtain();
        dto.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; otherwise createFromParcel would read from the end
        // of the written data.
        parcel.setDataPosition(0);
        assertEquals("5550005555", SignupUserDTO.CREATOR.createFromParcel(parcel).phone);
    }

    @Test
    public void uncheckedTermsAndShortPhoneShowTheirMessagesAndSendNothing() {
        signUp("signupterms", "5550003333", false);
        // Asserted without waiting, so the terms check runs before any request.
        assertEquals("You need to read and agree to the Terms of Service in order to Sign up", dialogMessage());

        // Nine digits, one fewer than the numbers accepted elsewhere in this class.
        signUp("signupterms", "555000333", true);
        assertEquals(activity.getString(R.string.error_invalid_phone), dialogMessage());

        // Neither attempt registered the user on the backend.
        assertFalse(serverKnows("signupterms"));
    }

    @Test
    public void checkBoxLinkOpensTermsPage() throws Exception {
        Spanned text = (Spanned) activity.termAndConditionsCheckBox.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span of the checkbox label must cover exactly the words Terms of
        // Service.
        assertEquals("Terms of Service", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());

        links[0].onClick(activity.termAndConditionsCheckBox);

        // The page is looked for inside the latest dialog's view tree.
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals("file:///android_asset/terms_and_conditions.html", shadowOf(page).getLastLoadedUrl());
        // open throws IOException when the asset is missing, so this also checks that the loaded
        // file exists.
        activity.getAssets().open("terms_and_conditions.html").close();
    }

    /**
     * Depth-first search that returns the first view of the type in child order, the view itself
     * included, or null.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
