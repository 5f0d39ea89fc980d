/*
 * Robolectric tests of the notifications list, run against TestBackend. The @Before step registers
 * "me" and logs in as that user. Each test then makes follows or comments through backend calls
 * made with other users' tokens, shows NotificationsFragment, and reads rows back through the
 * list's adapter. The tests check newest-first order, that the toolbar refresh reloads from the
 * first page, and that scrolling to row 9 fetches the next page without repeating rows. They also
 * check that paging starts over after leaving the fragment and coming back through the back stack.
 */
package com.sybetra.playsnapp.ui.notifications;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.ui.discover.Feeds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {
    private UserResponseDTO me;

    @Before
    public void logIn() {
        me = TestBackend.register("me", "secret1");
        TestBackend.loginApp(me);
    }

    @Test
    public void aFollowAndACommentAreListedAndRefreshStartsPagingAgainFromPageOne() {
        UserResponseDTO fan = follower("fan");
        String video = Feeds.publish(me, "My clip");
        TestBackend.call("POST", "videos/" + video + "/comments", Feeds.token(fan), "{\"text\":\"Nice\"}");

        NotificationsFragment fragment = Screens.show(new NotificationsFragment());
        ListView list = fragment.notificationsListView;
        Screens.idleUntil(() -> list.getCount() == 2);
        // The comment was posted after the follow, so it is newer and comes first as row 0.
        assertRow(list, 0, "fan", "fan commented on your video");
        assertRow(list, 1, "fan", "fan started following you");

        // This follow happens after the first load, so the list can only show it once refresh
        // fetches page one again.
        follower("newcomer");
        fragment.getView().findViewById(R.id.toolbar_refresh).performClick();
        Screens.idleUntil(() -> list.getCount() == 3);
        // Settling lets any late response land; the count must still be exactly 3, so no page was
        // appended twice.
        Screens.settle();
        assertEquals(3, list.getCount());
        assertRow(list, 0, "newcomer", "newcomer started following you");

        // Twelve more follows make 15 notifications: the refresh shows a first page of 10, and
        // scrolling to the last row (index 9) fetches the remaining 5.
        for (int i = 1; i <= 12; i++) follower("later" + i);
        fragment.getView().findViewById(R.id.toolbar_refresh).performClick();
        Screens.idleUntil(() -> list.getCount() == 10);
        Screens.settle();
        assertEquals(10, list.getCount());
        list.setSelection(9);
        Screens.idleUntil(() -> list.getCount() >= 15);
        Screens.settle();
        // Every message names its sender, so 15 distinct messages means no notification appears
        // twice.
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(text(list, i, R.id.notification_message));
        }
        assertEquals(15, list.getCount());
        assertEquals(15, rows.size());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        for (int i = 1; i <= 12; i++) follower("follower" + i);

        NotificationsFragment fragment = Screens.show(new NotificationsFragment());
        ListView list = fragment.notificationsListView;
        Screens.idleUntil(() -> list.getCount() == 10);
        Screens.settle();
        assertEquals(10, list.getCount());

        list.setSelection(9);
        Screens.idleUntil(() -> list.getCount() >= 12);
        Screens.settle();
        Set<String> senders = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) senders.add(text(list, i, R.id.notification_username));
        assertEquals(12, list.getCount());
        assertEquals(12, senders.size());

        // Replacing the fragment and popping it back destroys and recreates its view, so the list
        // field is read again and must restart at page one and page on scroll once more.
        fragment.getFragmentManager().beginTransaction().replace(R.id.frame_container, new Fragment())
                .addToBackStack(null).commit();
        fragment.getFragmentManager().executePendingTransactions();
        fragment.getFragmentManager().popBackStackImmediate();
        ListView back = fragment.notificationsListView;
        Screens.idleUntil(() -> back.getCount() == 10);
        back.setSelection(9);
        Screens.idleUntil(() -> back.getCount() >= 12);
        Screens.settle();
        assertEquals(12, back.getCount());
    }

    /**
     * Registers a new user who follows "me" with their own token, which gives "me" one follow
     * notification.
     */
    private UserResponseDTO follower(String name) {
        UserResponseDTO user = TestBackend.register(name, "secret1");
        TestBackend.call("POST", "users/" + user.getUserUUID() + "/following/" + me.getUserUUID(),
                Feeds.token(user), null);
        return user;
    }

    private static void assertRow(ListView list, int position, String username, String message) {
        assertEquals(username, text(list, position, R.id.notification_username));
        assertEquals(message, text(list, position, R.id.notification_message));
    }

    /**
     * Asks the adapter for a fresh row view (null convertView) so any position can be read,
     * including rows not currently laid out.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
