/*
 * Adapts a list of notifications for a ListView. It inflates the row layout only when no recycled
 * view is given, then fills three text fields from the notification at that position. The list is
 * the caller's own, so changes made to it show once the adapter is told its data changed.
 */
package com.sybetra.playsnapp.ui.notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.notification.Notification;

import java.util.ArrayList;

/**
 * One row per notification: who, what happened and when.
 */
public class NotificationListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Notification> notifications;
    private NotificationsContract.Presenter presenter;

    public NotificationListAdapter(Context context, ArrayList<Notification> notifications,
                                   NotificationsContract.Presenter presenter) {
        this.context = context;
        // The caller's list itself is kept, so adding to it and calling notifyDataSetChanged
        // updates the rows.
        this.notifications = notifications;
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Notification getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts until all three setText calls below overwrite them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        }
        Notification notification = notifications.get(position);
        ((TextView) convertView.findViewById(R.id.notification_username)).setText(notification.getUsername());
        ((TextView) convertView.findViewById(R.id.notification_message)).setText(notification.getMessage());
        ((TextView) convertView.findViewById(R.id.notification_time)).setText(notification.getFormattedTime());
        return convertView;
    }
}
