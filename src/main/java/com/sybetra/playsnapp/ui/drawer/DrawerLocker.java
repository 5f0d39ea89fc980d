package com.sybetra.playsnapp.ui.drawer;

/**
 * Implemented by the activity that owns the navigation drawer, so its screens can lock it.
 */
public interface DrawerLocker {
    void setDrawerEnabled(boolean enabled);
}
