/*
 * Shows the settings screen as a preference list loaded from R.xml.preferences and attaches a
 * click handler to each keyed entry. Handlers open profile editing, password change, a text screen
 * for the privacy policy or terms, or an email chooser. Logout clears the stored account and the
 * Facebook session, then restarts at the login screen in a fresh task.
 */
package com.sybetra.playsnapp.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import com.facebook.login.LoginManager;
import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.ui.register.login.LoginActivity;
import com.sybetra.playsnapp.ui.settings.changepass.ChangePassActivity;
import com.sybetra.playsnapp.ui.settings.editprofile.EditProfileActivity;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Obtained from the host activity in onCreate and used only by the logout handler.
     */
    AccountManager accountManager;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        accountManager = ((BaseActivity) getActivity()).accountManager();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.white));

        // Each key must exist in R.xml.preferences, since findPreference returns null for an
        // unknown key and this call would then throw. Returning true marks the click as handled.
        findPreference("editProfile").setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), EditProfileActivity.class);
            getActivity().startActivity(intent);

            return true;
        });

        findPreference("changePassword").setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), ChangePassActivity.class);
            getActivity().startActivity(intent);

            return true;
        });

        findPreference("privacyPolicy").setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), TextActivity.class);
            // TextActivity is given the body under the TEXT extra and the toolbar title under
            // TITLE.
            intent.putExtra("com.sybetra.playsnapp.ui.settings.TEXT", getString(R.string.privacy_policy));
            intent.putExtra("com.sybetra.playsnapp.ui.settings.TITLE", "Privacy Policy");
            getActivity().startActivity(intent);

            return true;
        });

        findPreference("termsOfService").setOnPreferenceClickListener(preference -> {
            Intent intent = new Intent(getActivity(), TextActivity.class);
            intent.putExtra("com.sybetra.playsnapp.ui.settings.TEXT", getString(R.string.termsOfService));
            intent.putExtra("com.sybetra.playsnapp.ui.settings.TITLE", "Terms of Service");
            getActivity().startActivity(intent);

            return true;
        });

        findPreference("contactUs").setOnPreferenceClickListener(preference -> {
            // The message/rfc822 type limits the chooser to email apps, with subject and body
            // prefilled.
            ShareCompat.IntentBuilder.from(getActivity())
                    .setType("message/rfc822")
                    .addEmailTo("support@contact.example")
                    .setSubject("Contact Playsnapp")
                    .setText("Sent from my Android")
                    .setChooserTitle("Send email...")
                    .startChooser();

            return true;
        });

        findPreference("logOut").setOnPreferenceClickListener(preference -> {
            // The local account and the Facebook session are both cleared before the login screen
            // starts.
            accountManager.logout();
            LoginManager.getInstance().logOut();
            Intent intent = new Intent(getContext(), LoginActivity.class);
            // NEW_TASK with CLEAR_TASK makes the login screen the root of a fresh task, so Back
            // cannot return to settings or any other screen of the signed-out session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

            return true;
        });
    }
}
