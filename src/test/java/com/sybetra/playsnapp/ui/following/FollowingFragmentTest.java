/*
 * Robolectric test for the following feed against the backend replacement. A viewer follows one
 * user, and a stranger publishes a clip between the followed user's two clips. The test checks
 * that the feed shows only the followed user's clips, newest first. It then reports one clip and
 * checks that the server drops it too. Next it publishes enough clips to need two pages,
 * refreshes, and checks the paging. Last, it leaves the screen and checks that the rows' timers
 * stop updating.
 */
package com.sybetra.playsnapp.ui.following;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.ui.discover.Feeds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FollowingFragmentTest {

    @Test
    public void showsOnlyTheVideosOfFollowedUsersReportRemovesOneAndRefreshStartsPagingAgain() {
        TestBackend.reset();
        UserResponseDTO followed = TestBackend.register("followed", "secret1");
        UserResponseDTO stranger = TestBackend.register("stranger", "secret1");
        UserResponseDTO viewer = TestBackend.register("viewer", "secret1");
        // The viewer follows the user on the server before any clip is published.
        TestBackend.call("POST", "users/" + viewer.getUserUUID() + "/following/" + followed.getUserUUID(),
                Feeds.token(viewer), null);
        String first = Feeds.publish(followed, "first");
        Feeds.publish(stranger, "not followed");
        String second = Feeds.publish(followed, "second");
        TestBackend.loginApp(viewer);

        FollowingFragment fragment = Screens.show(new FollowingFragment());
        Screens.idleUntil(() -> Feeds.list(fragment).getAdapter().getItemCount() == 2);
        assertEquals("Following", ((TextView) fragment.getView().findViewById(R.id.toolbar_title)).getText().toString());
        // "second" was published last, so it is the first row.
        assertEquals("second", Feeds.text(fragment, 0, R.id.description));

        // Reporting the top row removes "second" on the screen and, as the next lines check, on
        // the server.
        assertEquals("Thank you for your feedback", Feeds.report(fragment));
        assertEquals(1, Feeds.list(fragment).getAdapter().getItemCount());
        assertEquals("first", Feeds.text(fragment, 0, R.id.description));
        String page = TestBackend.call("GET", "videos/following", Feeds.token(viewer), null);
        assertTrue(page.contains(first));
        assertFalse(page.contains(second));

        // The 24 new clips plus the one left after the report make 25, more than one page of 20.
        for (int i = 0; i < 24; i++) Feeds.publish(followed, "more " + i);
        fragment.getView().findViewById(R.id.toolbar_refresh).performClick();
        Feeds.assertPagesOnce(fragment, 25);

        // Leaving the feed stops the rows' progress updates.
        TextView timer = Feeds.list(fragment).getChildAt(0).findViewById(R.id.video_timer);
        // Pops the feed off the back stack while the timer view from its first row is still held.
        fragment.getFragmentManager().popBackStackImmediate();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Lets any pending progress update run before the marker text is set.
        looper.idleFor(Duration.ofMillis(200));
        timer.setText("left");
        looper.idleFor(Duration.ofMillis(200));
        // If the rows were still updating after the feed was left, the timer text would no longer
        // be "left".
        assertEquals("left", timer.getText().toString());
    }
}
