package com.sybetra.playsnapp.data.drawer;

/**
 * One entry of the navigation drawer: its title and icon resource.
 */
public class NavigationDrawerItem {
    private String title;
    private int icon;

    public NavigationDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
