/*
 * Binds the fragment's list, toolbar buttons and title to their views and routes clicks on the
 * menu button to clickMenuIcon; unbind undoes all of it.
 */
package com.sybetra.playsnapp.ui.record.group.recent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class RecentGroupsFragment_ViewBinding<T extends RecentGroupsFragment> implements Unbinder {
  protected T target;

  private View menuView;

  @UiThread
  public RecentGroupsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the quoted field or method if the view is missing
    // or of another type.
    target.groups = Utils.findRequiredViewAsType(source, R.id.recent_groups_list, "field 'groups'", ListView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.toolbar_refresh, "field 'save'", ImageButton.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.toolbar_search, "field 'search'", SearchView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_hambuger, "method 'clickMenuIcon'");
    menuView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // toggles the drawer once.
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
    // A second unbind is an error, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groups = null;
    target.save = null;
    target.search = null;
    target.title = null;

    menuView.setOnClickListener(null);
    menuView = null;

    this.target = null;
  }
}
