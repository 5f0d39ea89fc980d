/*
 * Robolectric tests for the discover feed against the backend replacement, signed in as a viewer
 * who watches an owner's clips. Each test publishes clips through Feeds and shows a fresh
 * DiscoverFragment. It waits for the adapter to reach a known count, then reads rows and dialogs
 * through the Feeds helpers. The tests cover paging and refresh, reporting, navigation from a row
 * to the profile or comments screen, and a failed feed request.
 */
package com.sybetra.playsnapp.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.ui.comments.CommentsFragment;
import com.sybetra.playsnapp.ui.profile.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private UserResponseDTO owner;
    private UserResponseDTO viewer;

    @Before
    public void setUp() {
        // Clears the server state, so videos published by earlier tests do not change the counts
        // expected here.
        TestBackend.reset();
        owner = TestBackend.register("owner", "secret1");
        viewer = TestBackend.register("viewer", "secret1");
        TestBackend.loginApp(viewer);
    }

    @Test
    public void showsPageOneScrollingToTheEndLoadsPageTwoAndRefreshStartsPagingAgain() {
        // Twenty-six clips exceed one page of 20, so page two must bring the remaining 6.
        for (int i = 0; i < 26; i++) Feeds.publish(owner, "clip " + i);
        DiscoverFragment fragment = Screens.show(new DiscoverFragment());
        Screens.idleUntil(() -> Feeds.list(fragment).getAdapter().getItemCount() == 20);
        // The newest clip comes first: "clip 25", published last, sits in row 0.
        assertEquals("clip 25", Feeds.text(fragment, 0, R.id.description));
        assertEquals("owner", Feeds.text(fragment, 0, R.id.username));
        Feeds.assertPagesOnce(fragment, 26);
        Feeds.list(fragment).scrollToPosition(25);
        // With both pages loaded, the last row (index 25) holds the oldest clip, "clip 0".
        assertEquals("clip 0", Feeds.text(fragment, 25, R.id.description));

        // Refresh must drop the loaded rows and begin again from page 1. Scrolling back to the top
        // and repeating the paging check shows that all 26 clips load once more, with no
        // duplicates.
        fragment.getView().findViewById(R.id.toolbar_refresh).performClick();
        Feeds.list(fragment).scrollToPosition(0);
        Feeds.assertPagesOnce(fragment, 26);
    }

    @Test
    public void reportThanksTheUserAndTheVideoLeavesTheListAndTheServersPages() {
        String kept = Feeds.publish(owner, "kept");
        String reported = Feeds.publish(owner, "reported");
        DiscoverFragment fragment = Screens.show(new DiscoverFragment());
        Screens.idleUntil(() -> Feeds.list(fragment).getAdapter().getItemCount() == 2);

        // Feeds.report confirms the report and returns the message of the dialog that follows.
        assertEquals("Thank you for your feedback", Feeds.report(fragment));
        assertEquals(1, Feeds.list(fragment).getAdapter().getItemCount());
        assertEquals("kept", Feeds.text(fragment, 0, R.id.description));
        // The server's own first page is checked by video UUID, so the reported video must be gone
        // from the server as well, not only from the adapter.
        String page = TestBackend.call("GET", "videos/discover?page=1&pageSize=20", Feeds.token(viewer), null);
        assertTrue(page.contains(kept));
        assertFalse(page.contains(reported));
    }

    @Test
    public void usernameOpensThatProfileAndCommentsOpenTheVideosComments() {
        String video = Feeds.publish(owner, "with comments");
        DiscoverFragment fragment = Screens.show(new DiscoverFragment());
        Screens.idleUntil(() -> Feeds.list(fragment).getAdapter().getItemCount() == 1);

        Feeds.row(fragment, 0, R.id.username).performClick();
        Screens.idleUntil(() -> Feeds.current(fragment) instanceof ProfileFragment);
        assertEquals(owner.getUserUUID(), Feeds.current(fragment).getArguments().getString("userUuid"));

        // Popping the profile returns to the feed; settle lets the restored view rebuild before
        // its single row is clicked.
        fragment.getFragmentManager().popBackStackImmediate();
        Screens.settle();
        assertEquals(1, Feeds.list(fragment).getAdapter().getItemCount());
        // The comments button must open CommentsFragment with the video's UUID, owner name, owner
        // UUID and description as arguments.
        Feeds.row(fragment, 0, R.id.comments).performClick();
        Screens.idleUntil(() -> Feeds.current(fragment) instanceof CommentsFragment);
        assertEquals(video, Feeds.current(fragment).getArguments().getString("videoUuid"));
        assertEquals("owner", Feeds.current(fragment).getArguments().getString("userName"));
        assertEquals(owner.getUserUUID(), Feeds.current(fragment).getArguments().getString("userUuid"));
        assertEquals("with comments", Feeds.current(fragment).getArguments().getString("description"));
    }

    @Test
    public void anErrorPageInsteadOfTheFeedShowsTheGenericMessage() {
        // The discover call answers with a 502 and an HTML body instead of JSON, so the screen
        // must fall back to the generic error string.
        TestBackend.fail("GET", "videos/discover", 502, "<html><body>Bad Gateway</body></html>");
        DiscoverFragment fragment = Screens.show(new DiscoverFragment());
        // Waits until some dialog exists, then checks that its message is the generic one.
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(fragment.getString(R.string.error_something_is_wrong),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
