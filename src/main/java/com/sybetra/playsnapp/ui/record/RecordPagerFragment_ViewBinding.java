/*
 * Binds the fragment's single ViewPager from its view and clears it on unbind. The caller passes
 * the fragment's inflated view, since there is no window-based constructor.
 */
package com.sybetra.playsnapp.ui.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

/**
 * Binds the pager of RecordPagerFragment; unbind() clears it.
 */
public class RecordPagerFragment_ViewBinding<T extends RecordPagerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecordPagerFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbind is one-shot; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;

    this.target = null;
  }
}
