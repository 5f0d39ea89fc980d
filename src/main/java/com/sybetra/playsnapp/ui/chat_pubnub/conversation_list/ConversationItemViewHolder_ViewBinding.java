/*
 * Binds the single name text view of a conversation row into its view holder and clears it again
 * on unbind(), which throws if called twice.
 */
package com.sybetra.playsnapp.ui.chat_pubnub.conversation_list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class ConversationItemViewHolder_ViewBinding<T extends ConversationItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ConversationItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Fails with an error naming field 'name' if the row layout has no message_item_name view or
    // that view is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.message_item_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;

    this.target = null;
  }
}
