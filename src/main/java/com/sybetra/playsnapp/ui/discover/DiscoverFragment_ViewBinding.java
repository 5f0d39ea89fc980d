/*
 * Binds DiscoverFragment's annotated fields to views found inside a source view and sends clicks
 * on the refresh and menu icons to the fragment's handler methods. unbind clears those fields and
 * listeners and may run only once per binding.
 */
package com.sybetra.playsnapp.ui.discover;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class DiscoverFragment_ViewBinding<T extends DiscoverFragment> implements Unbinder {
  protected T target;

  private View refreshView;

  private View menuView;

  @UiThread
  public DiscoverFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted name appears in that error.
    target.search = Utils.findRequiredViewAsType(source, R.id.toolbar_search, "field 'search'",
        SearchView.class);
    target.videosListView = Utils.findRequiredViewAsType(source, R.id.discover_clips_list_view,
        "field 'videosListView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'",
        TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_refresh, "method 'clickRefreshIcon'");
    // The clicked views are kept so unbind can remove their listeners later.
    refreshView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled, so one tap cannot trigger two refreshes.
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
    // target is set to null at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.search = null;
    target.videosListView = null;
    target.title = null;

    // Removing the listeners drops the anonymous classes that still refer to target.
    refreshView.setOnClickListener(null);
    refreshView = null;
    menuView.setOnClickListener(null);
    menuView = null;

    this.target = null;
  }
}
