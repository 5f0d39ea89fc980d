/*
 * Supplies drawer rows from a list of items, reusing recycled rows and colouring the row whose
 * position equals selectedItem.
 */
package com.sybetra.playsnapp.ui.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.drawer.NavigationDrawerItem;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer, each an icon and a title; the selected entry is highlighted.
 */
public class NavigationDrawerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NavigationDrawerItem> navDrawerItems;
    /**
     * -1 matches no position, since positions start at 0, so no row is highlighted until
     * setSelectedItem is called.
     */
    private int selectedItem = -1;

    public NavigationDrawerListAdapter(Context context, ArrayList<NavigationDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    /**
     * Only stores the position; the new highlight appears once the caller calls
     * notifyDataSetChanged or the rows are redrawn.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public NavigationDrawerItem getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        NavigationDrawerItem item = navDrawerItems.get(position);
        ((ImageView) convertView.findViewById(R.id.drawer_item_icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.drawer_item_title)).setText(item.getTitle());
        // The background is set in both cases so a recycled row does not keep an old highlight;
        // with selectedItem 2, row 2 gets colorAccent and rows 0, 1 and 3 stay transparent.
        convertView.setBackgroundResource(position == selectedItem ? R.color.colorAccent : android.R.color.transparent);
        return convertView;
    }
}
