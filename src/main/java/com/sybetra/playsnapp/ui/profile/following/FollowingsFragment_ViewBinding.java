/*
 * Connects FollowingsFragment to its inflated layout: the constructor looks up each view by id,
 * fills the list and title fields, and routes item clicks and the two toolbar clicks to the
 * fragment's handlers, while unbind clears those fields and listeners.
 */
package com.sybetra.playsnapp.ui.profile.following;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class FollowingsFragment_ViewBinding<T extends FollowingsFragment> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can remove their listeners after the fragment's fields
   * are nulled.
   */
  private View listView;

  private View refreshView;

  private View menuView;

  @UiThread
  public FollowingsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.following_users_list_view, "field 'followingUsersListView' and method 'onItemClick'");
    target.followingUsersListView = Utils.castView(view, R.id.following_users_list_view, "field 'followingUsersListView'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the parent and position are passed on; the fragment never sees the row view or id.
        target.onItemClick(p0, p2);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_refresh, "method 'clickRefreshIcon'");
    refreshView = view;
    // The debouncing listener drops clicks that come right after one it has just accepted, so a
    // double tap does not refresh twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefreshIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_hambuger, "method 'clickMenuIcon'");
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenuIcon();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.followingUsersListView = null;
    target.title = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;

    refreshView.setOnClickListener(null);
    refreshView = null;

    menuView.setOnClickListener(null);
    menuView = null;

    this.target = null;
  }
}
