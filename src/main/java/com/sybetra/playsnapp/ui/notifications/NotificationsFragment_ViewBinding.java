/*
 * Binds NotificationsFragment to its inflated layout: the constructor looks up the list, title and
 * search views by id and stores them in the fragment's fields, then wires the menu and refresh
 * buttons to the fragment's click methods. unbind reverses all of it and may run only once per
 * binding.
 */
package com.sybetra.playsnapp.ui.notifications;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class NotificationsFragment_ViewBinding<T extends NotificationsFragment> implements Unbinder {
  protected T target;

  private View menuView;

  private View refreshView;

  @UiThread
  public NotificationsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups fail at bind time when the layout lacks the id, so a renamed view id
    // shows up here rather than later as a null field.
    target.notificationsListView = Utils.findRequiredViewAsType(source, R.id.notifications_list, "field 'notificationsListView'", ListView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.toolbar_search, "field 'search'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_hambuger, "method 'clickMenuIcon'");
    menuView = view;
    // The debouncing listener ignores rapid repeat taps before forwarding the click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenuIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_refresh, "method 'clickRefreshIcon'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefreshIcon();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notificationsListView = null;
    target.title = null;
    target.search = null;

    // The clicked views are kept only so their listeners can be removed here.
    menuView.setOnClickListener(null);
    menuView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;

    this.target = null;
  }
}
