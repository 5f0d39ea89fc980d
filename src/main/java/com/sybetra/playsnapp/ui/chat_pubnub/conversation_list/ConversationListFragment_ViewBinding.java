/*
 * Connects the conversation list screen to its layout: the recycler view, toolbar title and search
 * view are stored in the fragment, and the drawer menu icon's clicks call clickMenuIcon. unbind()
 * nulls those fields, removes the click listener and drops the target, so a second call throws.
 */
package com.sybetra.playsnapp.ui.chat_pubnub.conversation_list;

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

public class ConversationListFragment_ViewBinding<T extends ConversationListFragment> implements Unbinder {
  protected T target;

  private View menuView;

  @UiThread
  public ConversationListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.conversationRecyclerView = Utils.findRequiredViewAsType(source,
        R.id.conversation_recycler_view, "field 'conversationRecyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'",
        TextView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.toolbar_search, "field 'search'",
        SearchView.class);
    // The menu icon is looked up as a plain View because only its click is needed; menuView keeps
    // it so unbind() can detach the listener.
    view = Utils.findRequiredView(source, R.id.drawer_menu_icon, "method 'clickMenuIcon'");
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
    // Checking here, before menuView is touched, makes a repeated unbind() fail with this message
    // rather than on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.conversationRecyclerView = null;
    target.title = null;
    target.search = null;

    menuView.setOnClickListener(null);
    menuView = null;

    this.target = null;
  }
}
