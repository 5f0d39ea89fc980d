/*
 * Wires a chat fragment to its layout: the constructor looks up the message list and the input
 * field in source and stores them in the fragment, and routes clicks on the send button to
 * clickSend. unbind() undoes each of these steps and may run only once.
 */
package com.sybetra.playsnapp.ui.chat_pubnub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class ChatFragment_ViewBinding<T extends ChatFragment> implements Unbinder {
  protected T target;

  private View sendView;

  @UiThread
  public ChatFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.messagesList = Utils.findRequiredViewAsType(source, R.id.chat_messages_list,
        "field 'messagesList'", RecyclerView.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.chat_message_input, "field 'input'",
        EditText.class);
    // Only the send button's click is bound, not a field, so the view is kept in sendView for
    // unbind() to remove the listener.
    view = Utils.findRequiredView(source, R.id.chat_send_button, "method 'clickSend'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.messagesList = null;
    target.input = null;

    sendView.setOnClickListener(null);
    sendView = null;

    this.target = null;
  }
}
