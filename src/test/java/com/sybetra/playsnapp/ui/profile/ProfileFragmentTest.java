/*
 * Robolectric tests of ProfileFragment on one's own profile and on another user's, backed by
 * TestBackend, which setUp resets before registering "me" and "other" and logging in as "me".
 * profile() opens the fragment with the "userUuid" argument. Tests click its buttons and labels
 * and confirm the result on the server (follower counts, the block's effect on the discover feed),
 * in the started activity, in dialogs, or in the fragment now current. Two tests make the backend
 * fail chosen calls: one checks that block and chat wait for the user info, the other that an HTML
 * error page yields the generic message.
 */
package com.sybetra.playsnapp.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.ui.discover.Feeds;
import com.sybetra.playsnapp.ui.main.MainActivity;
import com.sybetra.playsnapp.ui.profile.following.FollowingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private UserResponseDTO me;
    private UserResponseDTO other;

    @Before
    public void setUp() {
        TestBackend.reset();
        me = TestBackend.register("me", "secret1");
        other = TestBackend.register("other", "secret1");
        TestBackend.loginApp(me);
    }

    private static ProfileFragment profile(UserResponseDTO user) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle arguments = new Bundle();
        arguments.putString("userUuid", user.getUserUUID());
        fragment.setArguments(arguments);
        return Screens.show(fragment);
    }

    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Checks the raw JSON for the count followed by a comma, so count 1 matches "followersNo":1,
     * but not "followersNo":12,; this relies on followersNo not being the last field of its
     * object.
     */
    private boolean followers(UserResponseDTO user, int count) {
        return TestBackend.call("GET", "users/" + user.getUserUUID(), Feeds.token(me), null)
                .contains("\"followersNo\":" + count + ",");
    }

    @Test
    public void ownProfileOffersEditButNotFollowBlockOrChat() {
        ProfileFragment fragment = profile(me);
        // On one's own profile only the edit button is visible; follow, block and chat are hidden.
        assertEquals(View.GONE, view(fragment, R.id.follow_button).getVisibility());
        assertEquals(View.GONE, view(fragment, R.id.block_user).getVisibility());
        assertEquals(View.GONE, view(fragment, R.id.start_chat).getVisibility());
        assertEquals(View.VISIBLE, view(fragment, R.id.edit_profile_button).getVisibility());
    }

    @Test
    public void followSendsTheFollowAndUnfollowUndoesIt() {
        ProfileFragment fragment = profile(other);
        Button follow = (Button) view(fragment, R.id.follow_button);
        assertEquals(View.GONE, view(fragment, R.id.edit_profile_button).getVisibility());
        assertEquals("Follow", follow.getText().toString());

        // The button text flips at once on click, while the server count is only polled
        // afterwards.
        follow.performClick();
        assertEquals("Unfollow", follow.getText().toString());
        Screens.idleUntil(() -> followers(other, 1));

        follow.performClick();
        assertEquals("Follow", follow.getText().toString());
        Screens.idleUntil(() -> followers(other, 0));
    }

    @Test
    public void blockAsksThenBlocksOnTheServerAndReturnsToMain() {
        String video = Feeds.publish(other, "soon hidden");
        ProfileFragment fragment = profile(other);
        TextView followers = (TextView) view(fragment, R.id.followers_number);
        // Waits for the follower count to be filled, that is, for the user info to arrive; until
        // then block does nothing (see the next test).
        Screens.idleUntil(() -> followers.getText().length() > 0);

        // Confirming with the dialog's positive button is what sends the block.
        view(fragment, R.id.block_user).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A successful block starts MainActivity and finishes this one, and the blocked user's
        // video no longer appears in my discover feed.
        Screens.idleUntil(() -> shadowOf(fragment.getActivity()).peekNextStartedActivity() != null);
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(fragment.getActivity().isFinishing());
        assertFalse(TestBackend.call("GET", "videos/discover", Feeds.token(me), null).contains(video));
    }

    @Test
    public void blockAndChatDoNothingUntilTheUserInfoArrives() {
        // Status 0 with an empty body makes the user info request fail, so the info never arrives;
        // both clicks must then leave ProfileFragment as the current screen.
        TestBackend.fail("GET", "users/" + other.getUserUUID(), 0, "");
        ProfileFragment fragment = profile(other);
        view(fragment, R.id.block_user).performClick();
        Screens.settle();
        view(fragment, R.id.start_chat).performClick();
        Screens.settle();
        assertTrue(Feeds.current(fragment) instanceof ProfileFragment);
    }

    @Test
    public void blockRefusedWithAnErrorPageShowsTheGenericMessage() {
        // The block reply is a 502 with an HTML page instead of JSON; it must surface as the
        // generic error text in a dialog while the activity stays open.
        TestBackend.fail("POST", "users/" + other.getUserUUID() + "/block", 502, "<html>Bad Gateway</html>");
        ProfileFragment fragment = profile(other);
        TextView followers = (TextView) view(fragment, R.id.followers_number);
        Screens.idleUntil(() -> followers.getText().length() > 0);

        view(fragment, R.id.block_user).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message))
                .getText().toString().equals("Something went wrong, please try again"));
        assertFalse(fragment.getActivity().isFinishing());
    }

    @Test
    public void showsTheUsersVideosAndTheLabelsOpenTheLists() {
        Feeds.publish(other, "one");
        Feeds.publish(other, "two");
        ProfileFragment fragment = profile(other);
        RecyclerView videos = (RecyclerView) view(fragment, R.id.my_clips_list_view);
        // Waiting for the view holder as well as the count ensures row 0 is laid out before it is
        // read; the newer video, "two", comes first.
        Screens.idleUntil(() -> videos.getAdapter().getItemCount() == 2
                && videos.findViewHolderForAdapterPosition(0) != null);
        assertEquals("two", ((TextView) videos.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.description)).getText().toString());

        view(fragment, R.id.following_label).performClick();
        assertList(fragment, "Following");
        // Pops the followings list to return to the profile before opening the other label.
        fragment.getFragmentManager().popBackStackImmediate();
        view(fragment, R.id.followers_label).performClick();
        assertList(fragment, "Followers");

        // Leaving the profile stops the rows' progress updates.
        TextView timer = videos.getChildAt(0).findViewById(R.id.video_timer);
        // The two pops leave the followers list and then the profile.
        fragment.getFragmentManager().popBackStackImmediate();
        fragment.getFragmentManager().popBackStackImmediate();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The first idle runs any update already due; after the text is overwritten, another 200
        // ms must pass without an update replacing it, so "left" stays.
        looper.idleFor(Duration.ofMillis(200));
        timer.setText("left");
        looper.idleFor(Duration.ofMillis(200));
        assertEquals("left", timer.getText().toString());
    }

    /**
     * Waits until the label's click has put FollowingsFragment on top, then checks which list
     * ("follow") and whose ("userUuid") it was told to show.
     */
    private void assertList(ProfileFragment fragment, String follow) {
        Screens.idleUntil(() -> Feeds.current(fragment) instanceof FollowingsFragment);
        assertEquals(follow, Feeds.current(fragment).getArguments().getString("follow"));
        assertEquals(other.getUserUUID(), Feeds.current(fragment).getArguments().getString("userUuid"));
    }
}
