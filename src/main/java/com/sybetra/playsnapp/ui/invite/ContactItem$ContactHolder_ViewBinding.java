/*
 * Assigns a ContactHolder's three fields to views found by id in its row, and later clears them.
 * The constructor fails at once if a required view is missing. unbind may run only once per
 * binding, because a second call finds target null and throws.
 */
package com.sybetra.playsnapp.ui.invite;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

public class ContactItem$ContactHolder_ViewBinding<T extends ContactItem.ContactHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ContactItem$ContactHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.displayName = Utils.findRequiredViewAsType(source, R.id.displayNameTextview, "field 'displayName'", TextView.class);
    target.phoneOrEmail = Utils.findRequiredViewAsType(source, R.id.phoneOrEmailTextview, "field 'phoneOrEmail'", TextView.class);
    target.selected = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'selected'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.displayName = null;
    target.phoneOrEmail = null;
    target.selected = null;

    // Dropping target marks the binding as cleared for the check above.
    this.target = null;
  }
}
