/*
 * Binds the invite screen: the recycler view, search and title become fields, the toolbar_refresh
 * view is stored as the save button and calls clickSaveIcon, and the toolbar menu calls
 * clickMenuIcon. unbind() clears the four fields and both listeners.
 */
package com.sybetra.playsnapp.ui.invite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class InviteFragment_ViewBinding<T extends InviteFragment> implements Unbinder {
  protected T target;

  private View saveView;

  private View menuView;

  @UiThread
  public InviteFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'",
        RecyclerView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.toolbar_search, "field 'search'",
        SearchView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'",
        TextView.class);
    // One lookup serves both the save field and its click handler; castView then checks that the
    // view is an ImageButton, failing with a message naming field 'save'.
    view = Utils.findRequiredView(source, R.id.toolbar_refresh, "field 'save' and method 'clickSaveIcon'");
    target.save = Utils.castView(view, R.id.toolbar_refresh, "field 'save'", ImageButton.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveIcon();
      }
    });
    // view is reused for the menu button only after saveView holds the save button, so unbind()
    // can still reach both.
    view = Utils.findRequiredView(source, R.id.toolbar_menu, "method 'clickMenuIcon'");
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.search = null;
    target.title = null;
    target.save = null;

    // Both listeners are removed so neither view keeps the fragment reachable after unbind().
    saveView.setOnClickListener(null);
    saveView = null;
    menuView.setOnClickListener(null);
    menuView = null;

    this.target = null;
  }
}
