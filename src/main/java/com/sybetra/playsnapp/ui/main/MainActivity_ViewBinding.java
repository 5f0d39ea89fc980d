/*
 * Looks up the four drawer-related views the main activity needs and writes them straight into its
 * fields, then clears them again on unbind. All lookups happen in the constructor, so a missing or
 * wrongly typed view fails at bind time rather than later. Unbind works once per binding, after
 * which the target reference is dropped.
 */
package com.sybetra.playsnapp.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybetra.playsnapp.R;

/**
 * Assigns the activity's drawer views from its window (or a given source); unbind() clears them.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target) {
    // The one-argument form searches the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'",
        DrawerLayout.class);
    target.drawerView = Utils.findRequiredViewAsType(source, R.id.drawer_view, "field 'drawerView'",
        LinearLayout.class);
    target.mDrawerList = Utils.findRequiredViewAsType(source, R.id.list_drawer_menu,
        "field 'mDrawerList'", ListView.class);
    target.frameContainer = Utils.findRequiredViewAsType(source, R.id.frame_container,
        "field 'frameContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawer = null;
    target.drawerView = null;
    target.mDrawerList = null;
    target.frameContainer = null;

    // Dropping the reference lets the activity be collected even if this binder is still held
    // somewhere.
    this.target = null;
  }
}
