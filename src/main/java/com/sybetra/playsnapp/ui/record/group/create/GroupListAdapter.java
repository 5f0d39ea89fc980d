/*
 * Shows search results as one-line rows of usernames. The User objects themselves stay in the
 * ArrayAdapter, so a row's full user can be fetched back.
 */
package com.sybetra.playsnapp.ui.record.group.create;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybetra.playsnapp.data.User;

import java.util.List;

/**
 * Lists the found users by username; getItem gives the User of a row.
 */
public class GroupListAdapter extends ArrayAdapter<User> {

    public GroupListAdapter(Context context, List<User> users) {
        // simple_list_item_1 is a single TextView, which lets getView cast the row directly.
        super(context, android.R.layout.simple_list_item_1, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and fills it with the item's toString(). The
        // username then overwrites that text.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getUsername());
        return view;
    }
}
