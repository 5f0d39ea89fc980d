/*
 * One Robolectric test of the followers list of a user with 25 followers, who register and follow
 * in order fan0 to fan24 before "me" logs in. It opens FollowingsFragment with the "follow" and
 * "userUuid" arguments and checks the title and first row. It then follows fan0 from its row and
 * confirms the count on the server, loads every page by scrolling, and opens a profile from a row.
 * Finally it checks that returning and refreshing rebuild the same 25 rows in order.
 */
package com.sybetra.playsnapp.ui.profile.following;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.ui.discover.Feeds;
import com.sybetra.playsnapp.ui.profile.ProfileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowingsFragmentTest {

    @Test
    public void showsPageOneLoadsTheNextPagesOnScrollFollowsFromARowAndARowOpensThatProfile() {
        TestBackend.reset();
        UserResponseDTO star = TestBackend.register("star", "secret1");
        for (int i = 0; i < 25; i++) {
            UserResponseDTO fan = TestBackend.register("fan" + i, "secret1");
            TestBackend.call("POST", "users/" + fan.getUserUUID() + "/following/" + star.getUserUUID(),
                    Feeds.token(fan), null);
        }
        UserResponseDTO me = TestBackend.register("me", "secret1");
        TestBackend.loginApp(me);

        FollowingsFragment fragment = new FollowingsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("follow", "Followers");
        arguments.putString("userUuid", star.getUserUUID());
        fragment.setArguments(arguments);
        Screens.show(fragment);
        ListView list = fragment.getView().findViewById(R.id.following_users_list_view);
        // Both a loaded first page and a laid-out child are needed before getChildAt(0) can be
        // read.
        Screens.idleUntil(() -> list.getCount() >= 10 && list.getChildCount() > 0);
        assertEquals("Followers", ((TextView) fragment.getView().findViewById(R.id.toolbar_title)).getText().toString());
        // Followers are listed oldest first, so fan0 heads the list.
        assertEquals("fan0", ((TextView) list.getChildAt(0).findViewById(R.id.username)).getText().toString());

        Button follow = list.getChildAt(0).findViewById(R.id.follow_user_button);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        assertEquals("Unfollow", follow.getText().toString());
        // "me" follows nobody before this click, so the row's follow must bring followingNo in the
        // user's "item" object to exactly 1.
        Screens.idleUntil(() -> JsonParser.parseString(TestBackend.call("GET", "users/" + me.getUserUUID(), Feeds.token(me), null))
                .getAsJsonObject().getAsJsonObject("item").get("followingNo").getAsInt() == 1);

        assertAllPagesInOrder(list);

        // Captures the row's user before the click so its UUID can be compared with the opened
        // profile's argument.
        User clicked = (User) list.getItemAtPosition(list.getFirstVisiblePosition());
        list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), 0);
        Screens.idleUntil(() -> Feeds.current(fragment) instanceof ProfileFragment);
        assertEquals(clicked.getUserUUID(), Feeds.current(fragment).getArguments().getString("userUuid"));

        fragment.getFragmentManager().popBackStackImmediate();
        // Re-reads the list because returning from the back stack recreates the fragment's view.
        ListView back = fragment.getView().findViewById(R.id.following_users_list_view);
        assertAllPagesInOrder(back);
        // Refresh must reload from the start and page back up to the same 25 rows.
        fragment.getView().findViewById(R.id.toolbar_refresh).performClick();
        assertAllPagesInOrder(back);
    }

    private static void assertAllPagesInOrder(ListView list) {
        Screens.idleUntil(() -> {
            // Each poll scrolls to the current last row so the fragment fetches the next page,
            // until all 25 are present. The loop below then checks the order fan0 to fan24, which
            // rules out skipped or repeated pages.
            list.setSelection(list.getCount() - 1);
            return list.getCount() == 25;
        });
        Screens.settle();
        assertEquals(25, list.getCount());
        for (int i = 0; i < 25; i++) assertEquals("fan" + i, ((User) list.getItemAtPosition(i)).getUsername());
    }
}
