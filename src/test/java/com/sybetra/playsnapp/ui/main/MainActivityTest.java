/*
 * Robolectric tests for MainActivity, signed in as a newly registered user with the backend
 * replacement. Each test gets its own instance, so the field initializers register and sign in
 * before the activity is set up. Helpers read which fragment fills the main container, choose
 * drawer entries, and use reflection to read the account the backend keeps for the user. The tests
 * cover drawer navigation and titles, the upload of the push token, the broadcasts sent on a
 * volume key, and back handling.
 */
package com.sybetra.playsnapp.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.Screens;
import com.sybetra.playsnapp.TestBackend;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.ui.chat_pubnub.conversation_list.ConversationListFragment;
import com.sybetra.playsnapp.ui.clips.ClipsFragment;
import com.sybetra.playsnapp.ui.discover.DiscoverFragment;
import com.sybetra.playsnapp.ui.following.FollowingFragment;
import com.sybetra.playsnapp.ui.invite.InviteFragment;
import com.sybetra.playsnapp.ui.notifications.NotificationsFragment;
import com.sybetra.playsnapp.ui.profile.ProfileFragment;
import com.sybetra.playsnapp.ui.record.RecordPagerFragment;
import com.sybetra.playsnapp.ui.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final UserResponseDTO user = TestBackend.register("mainuser", "secret1");
    /**
     * Runs after user has been assigned, because field initializers run in declaration order.
     */
    private final MainActivity activity = launch(user);

    private static MainActivity launch(UserResponseDTO user) {
        // Signing in first means the activity starts with a session.
        TestBackend.loginApp(user);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private Class<?> shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass();
    }

    private void choose(int position) {
        // The row view comes from the drawer adapter, so the click reaches the same item handler a
        // tap would.
        activity.mDrawerList.performItemClick(activity.mDrawerList.getAdapter().getView(position, null,
                activity.mDrawerList), position, position);
        // The fragment swap is queued on the main looper, and idle runs it before the result is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A Class target reads a static field; any other target reads that object's own field.
     */
    private static Object field(Object target, String name) throws ReflectiveOperationException {
        Field field = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target instanceof Class ? null : target);
    }

    /** The account the backend replacement keeps for the user. */
    private Object account() throws ReflectiveOperationException {
        // Follows the backend replacement's static server to its store and the accounts map, which
        // is keyed by user UUID.
        Object store = field(field(TestBackend.class, "server"), "store");
        return ((Map<?, ?>) field(store, "accounts")).get(user.getUserUUID());
    }

    @Test
    public void recordComesFirstAndEachDrawerEntryOpensItsScreen() {
        assertSame(RecordPagerFragment.class, shown());
        Class<?>[] screens = {RecordPagerFragment.class, DiscoverFragment.class, FollowingFragment.class,
                InviteFragment.class, ProfileFragment.class, ClipsFragment.class, NotificationsFragment.class,
                SettingsFragment.class, ConversationListFragment.class};
        String[] titles = activity.getResources().getStringArray(R.array.nav_drawer_items);
        // The loop runs backwards so it ends on the record screen. Each entry must show its
        // fragment and set the title from nav_drawer_items at the same index.
        for (int i = screens.length - 1; i >= 0; i--) {
            choose(i);
            assertSame(screens[i], shown());
            assertEquals(titles[i], activity.getTitle().toString());
        }
    }

    @Test
    public void thePushTokenReachesTheServer() throws Exception {
        // The token arrives in the background, so the test waits for it; the checked reflection
        // exception is wrapped because the wait's lambda cannot throw it.
        Screens.idleUntil(() -> {
            try {
                return field(account(), "deviceId") != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // The stored device id must equal the Firebase token, and the device type must be
        // "ANDROID".
        assertEquals(FirebaseInstanceId.getInstance().getToken(), field(account(), "deviceId"));
        assertEquals("ANDROID", field(account(), "deviceType"));
    }

    @Test
    public void aVolumeKeyPressSendsBothBroadcasts() {
        List<String> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        // One receiver listens for both actions, so received holds every broadcast.
        broadcasts.registerReceiver(receiver, new IntentFilter("VolumeBroadcast"));
        broadcasts.registerReceiver(receiver, new IntentFilter("RecordNormalFragment"));

        // Both the press and the release are dispatched, yet exactly two broadcasts must arrive,
        // one of each action.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so the queue is
        // idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        broadcasts.unregisterReceiver(receiver);
        assertEquals(2, received.size());
        assertTrue(received.contains("VolumeBroadcast") && received.contains("RecordNormalFragment"));
    }

    @Test
    public void backClosesTheDrawerThenReturnsToTheScreenBeforeThenFinishesWithOneLeft() {
        choose(1);
        // The drawer is opened without animation, so the first back press finds it fully open.
        activity.drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        // the drawer slides shut as frames are drawn, which Robolectric leaves to the test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drives the drawer's pending settle scroll, which would otherwise run during frame
        // drawing.
        activity.drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.drawer.isDrawerOpen(Gravity.START));
        assertSame(DiscoverFragment.class, shown());

        // With the drawer shut, back pops Discover and returns to the record screen without
        // finishing the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(RecordPagerFragment.class, shown());
        assertFalse(activity.isFinishing());

        // With only one screen left, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
