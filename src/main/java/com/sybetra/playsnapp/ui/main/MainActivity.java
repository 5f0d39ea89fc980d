/*
 * Runs the app's main screen: a navigation drawer whose nine rows each open a screen in the frame
 * container. onCreate binds the views, builds the drawer and shows position 0, then sends the push
 * token through the presenter and starts PubNub for the logged-in username. Each drawer pick
 * replaces the current fragment and pushes a back stack entry, which onBackPressed then unwinds
 * until one entry is left. Volume keys are taken over and turned into local broadcasts. Through
 * DrawerLocker, callers can lock the drawer closed and hide its toggle.
 */
package com.sybetra.playsnapp.ui.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.drawer.NavigationDrawerItem;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.networking.user.UserService;
import com.sybetra.playsnapp.ui.chat_pubnub.PubNubManager;
import com.sybetra.playsnapp.ui.chat_pubnub.conversation_list.ConversationListFragment;
import com.sybetra.playsnapp.ui.clips.ClipsFragment;
import com.sybetra.playsnapp.ui.discover.DiscoverFragment;
import com.sybetra.playsnapp.ui.drawer.DrawerLocker;
import com.sybetra.playsnapp.ui.drawer.NavigationDrawerListAdapter;
import com.sybetra.playsnapp.ui.following.FollowingFragment;
import com.sybetra.playsnapp.ui.invite.InviteFragment;
import com.sybetra.playsnapp.ui.notifications.NotificationsFragment;
import com.sybetra.playsnapp.ui.profile.ProfileFragment;
import com.sybetra.playsnapp.ui.record.RecordPagerFragment;
import com.sybetra.playsnapp.ui.settings.SettingsFragment;
import com.sybetra.playsnapp.xmpp.LocalBinder;
import com.sybetra.playsnapp.xmpp.XmppService;

import java.util.ArrayList;

public class MainActivity extends BaseActivity<MainContract.Presenter> implements DrawerLocker {

  /**
   * Bound by ButterKnife.bind in onCreate; these views are null before that call.
   */
  @BindView(R.id.drawer_layout)
  DrawerLayout drawer;

  @BindView(R.id.drawer_view)
  LinearLayout drawerView;

  @BindView(R.id.list_drawer_menu)
  ListView mDrawerList;

  @BindView(R.id.frame_container)
  FrameLayout frameContainer;

  /**
   * Read from R.array.nav_drawer_items; index i is both the drawer row title and the title set
   * when displayView(i) runs.
   */
  private String[] navMenuTitles;
  private NavigationDrawerListAdapter adapter;

  /**
   * The list order is the position handed to displayView, so it must match the switch cases there.
   */
  private ArrayList<NavigationDrawerItem> navDrawerItems = new ArrayList<>();
  private ActionBarDrawerToggle toggle;
  /**
   * Set and cleared only by the mConnection callbacks.
   */
  private XmppService mService;
  private boolean mBounded;

  /**
   * Order matters: views must be bound before initNavigationDrawer uses them, and the drawer
   * adapter must exist before displayView(0) updates the selection.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    ButterKnife.bind(this);

    initNavigationDrawer();
    initListeners();

    initPresenter();

    // getToken can return null; the presenter then sends nothing.
    mPresenter.sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());

    PubNubManager.getInstance().initPubNub(accountManager().getUser().getUsername());
  }

  @Override
  protected MainContract.Presenter initPresenter() {
    UserService userService = getRetrofit().create(UserService.class);
    return new MainPresenter(userService);
  }

  private void initNavigationDrawer() {
    // The array needs at least nine entries, or the indexing below throws
    // ArrayIndexOutOfBoundsException.
    navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
    navDrawerItems.add(new NavigationDrawerItem(navMenuTitles[0], R.drawable.ic_record));
    navDrawerItems.add(new NavigationDrawerItem(navMenuTitles[1], R.mipmap.ic_discover));
    navDrawerItems.add(new NavigationDrawerItem(navMenuTitles[2], R.mipmap.ic_following));
    navDrawerItems.add(new NavigationDrawerItem(navMenuTitles[3], R.mipmap.ic_invite));
    navDrawerItems.add(new NavigationDrawerItem(navMenuTitles[4], R.mipmap.ic_profile));
    navDrawerItems.add(new NavigationDrawerItem(navMenuTitles[5], R.mipmap.ic_clips));
    navDrawerItems.add(new NavigationDrawerItem(navMenuTitles[6], R.mipmap.ic_notifications));
    navDrawerItems.add(new NavigationDrawerItem(navMenuTitles[7], R.mipmap.ic_settings));
    navDrawerItems.add(new NavigationDrawerItem(navMenuTitles[8], R.mipmap.ic_message));
    adapter = new NavigationDrawerListAdapter(this, navDrawerItems);
    mDrawerList.setAdapter(adapter);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }

    toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open,
        R.string.navigation_drawer_close) {

      // Invalidating on open and close makes the options menu rebuild for the new drawer state.
      public void onDrawerClosed(View view) {
        supportInvalidateOptionsMenu();
      }

      public void onDrawerOpened(View drawerView) {
        supportInvalidateOptionsMenu();
      }

      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);

        // Shift the content along with the drawer
        frameContainer.setTranslationX(slideOffset * drawerView.getWidth());
        // The content shift is slideOffset times drawer width: at 0.5 on a 300 px drawer the
        // content moves 150 px. Bringing the drawer to the front keeps it drawn above the shifted
        // content, and requestLayout applies the new child order.
        drawer.bringChildToFront(drawerView);
        drawer.requestLayout();
      }
    };
    assert drawer != null;
    // Registering the toggle as listener is what makes the slide and open/close overrides above
    // run.
    drawer.setDrawerListener(toggle);
    // Sets the indicator to match whether the drawer is open or closed right now.
    toggle.syncState();

    // This first entry is pushed to the back stack too, so the stack never starts empty. A restored
    // back stack already holds it.
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) displayView(0);
  }

  @Override
  public void onBackPressed() {
    // Looks up the same drawer_layout view as the bound field.
    DrawerLayout drawer = findViewById(R.id.drawer_layout);

    if (drawer.isDrawerOpen(Gravity.START)) {
      drawer.closeDrawer(Gravity.START);
    } else {
      // close first fragment
      int fragments = getSupportFragmentManager().getBackStackEntryCount();
      // One entry means only the first screen is left, so the activity finishes rather than
      // popping to an empty container. Opening Discover from the start screen gives two entries,
      // so back then goes to the branch below.
      if (fragments == 1) {
        finish();
      } else {

        if (getFragmentManager().getBackStackEntryCount() > 1) {
          getFragmentManager().popBackStack();
        } else {
          super.onBackPressed();
        }
      }
    }
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Sync the toggle state after onRestoreInstanceState has occurred.
    toggle.syncState();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Lets the toggle open or close the drawer from the home button; items it does not handle
    // report as not handled.
    return toggle.onOptionsItemSelected(item);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Keeps the toggle's indicator correct after rotation or other config changes.
    toggle.onConfigurationChanged(newConfig);
  }

  /**
   * Every position from 0 to 8 creates a new fragment, so the else branch is reached only for
   * other values.
   */
  private void displayView(int position) {
    // update the main content by replacing fragments
    Fragment fragment = null;

    switch (position) {
      case 0:
        fragment = new RecordPagerFragment();
        break;
      case 1:
        fragment = new DiscoverFragment();
        break;
      case 2:
        fragment = new FollowingFragment();
        break;
      case 3:
        fragment = new InviteFragment();
        break;
      case 4:
        fragment = new ProfileFragment();
        Bundle arguments = new Bundle();
        // The profile screen receives the logged-in user's UUID, loaded through AccountManager,
        // under the key "userUuid".
        arguments.putString("userUuid", AccountManager.getInstance(this, getGson()).load().getUserUUID());
        fragment.setArguments(arguments);
        break;
      case 5:
        fragment = new ClipsFragment();
        break;
      case 6:
        fragment = new NotificationsFragment();
        break;
      case 7:
        fragment = new SettingsFragment();
        break;
      case 8:
        fragment = new ConversationListFragment();
        break;
    }

    if (fragment != null) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction trans = fragmentManager.beginTransaction();
      trans.replace(R.id.frame_container, fragment);
      // The entry is named by position, for example "4" for the profile screen. Each pick adds an
      // entry, even when the same row is picked again.
      trans.addToBackStack(String.valueOf(position));
      trans.commit();

      updateMenuItemSelection(position);

      drawer.closeDrawer(drawerView);
    } else {
      // error in creating fragment
      setTitle(navMenuTitles[position]);
    }
  }

  /**
   * Keeps the ListView check, the adapter's highlighted row and the activity title in step for one
   * position. notifyDataSetChanged redraws the rows with the new highlight.
   */
  private void updateMenuItemSelection(int position) {
    mDrawerList.setItemChecked(position, true);
    mDrawerList.setSelection(position);
    adapter.setSelectedItem(position);
    adapter.notifyDataSetChanged();
    setTitle(navMenuTitles[position]);
  }

  private void initListeners() {
    // The clicked row position goes straight to displayView.
    mDrawerList.setOnItemClickListener((parent, view, position, id) -> displayView(position));
  }

  @Override
  public void setDrawerEnabled(boolean enabled) {
    // LOCK_MODE_LOCKED_CLOSED shuts the drawer and blocks opening it by swipe; the hamburger
    // indicator is hidden as well.
    int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
    drawer.setDrawerLockMode(lockMode);
    toggle.setDrawerIndicatorEnabled(enabled);
  }

  private void sendVolumeBroadcast() {
    // Two broadcasts are sent through LocalBroadcastManager, so only receivers inside this app get
    // them.
    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("VolumeBroadcast"));

    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("RecordNormalFragment"));
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Both volume keys are consumed for down and up events, so the system volume does not change.
    // Only ACTION_DOWN sends broadcasts, and a held key's repeated down events each send again.
    // Every other key goes to the default dispatch.
    boolean result = true;
    int action = event.getAction();
    int keyCode = event.getKeyCode();
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
        if (action == KeyEvent.ACTION_DOWN) {
          sendVolumeBroadcast();
        }
        break;
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        if (action == KeyEvent.ACTION_DOWN) {
          sendVolumeBroadcast();
        }
        break;
      default:
        result = super.dispatchKeyEvent(event);
        break;
    }
    return result;
  }

  /**
   * On connect it takes the XmppService from the LocalBinder and sets mBounded; on disconnect it
   * clears both.
   */
  private final ServiceConnection mConnection = new ServiceConnection() {

    public void onServiceConnected(ComponentName className, IBinder iBinder) {
      mService = (XmppService) ((LocalBinder) iBinder).getService();
      mBounded = true;
      Log.d("xmpp", "onServiceConnected");
    }

    public void onServiceDisconnected(ComponentName arg0) {
      mService = null;
      mBounded = false;
      Log.d("xmpp", "onServiceDisconnected");
    }
  };
}
