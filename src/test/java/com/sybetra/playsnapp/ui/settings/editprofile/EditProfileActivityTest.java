/*
 * Robolectric test of the profile editor. It registers and logs in a user, then changes the
 * description directly on the backend. It checks that EditProfileActivity shows the fields from
 * the stored user and refreshes the description from the server. Saving must then send the edits
 * to the backend, update the stored user and close the screen.
 */
package com.sybetra.playsnapp.ui.settings.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Test
    public void showsStoredUserRefreshedFromServerAndSaveUpdatesServerAndCloses() {
        UserResponseDTO user = TestBackend.register("editme", "secret1");
        TestBackend.loginApp(user);
        String path = "users/" + user.getUserUUID();
        String token = user.getToken().getAccessToken();
        // Made after loginApp, so the stored user still has the old description and only a fetch
        // from the server can show "from server".
        TestBackend.call("PUT", path, token, "{\"description\":\"from server\"}");

        EditProfileActivity activity = Robolectric.setupActivity(EditProfileActivity.class);
        // Waits because the refreshed description arrives after setup.
        Screens.idleUntil(() -> "from server".equals(activity.mDescriptionEditText.getText().toString()));
        assertEquals("editme", activity.mUsernameEditText.getText().toString());
        assertEquals("editme@example.com", activity.mEmailEditText.getText().toString());
        assertEquals("from server", activity.accountManager().getUser().getDescription());

        activity.mDescriptionEditText.setText("edited");
        activity.mPhoneEditText.setText("5554443333");
        activity.findViewById(R.id.toolbar_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Finishing is awaited before the server is read, so the save has completed.
        Screens.idleUntil(activity::isFinishing);
        String stored = TestBackend.call("GET", path, token, null);
        // The server's body is the failure message, so a failed check shows what was stored.
        assertTrue(stored, stored.contains("\"description\":\"edited\"") && stored.contains("\"phone\":\"5554443333\""));
        assertEquals("edited", activity.accountManager().getUser().getDescription());
    }
}
