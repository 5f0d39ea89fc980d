/*
 * Builds each list row as a horizontal RecyclerView showing a chat session's members, taken from
 * getSlaves, so a RecyclerView sits inside each ArrayAdapter row.
 */
package com.sybetra.playsnapp.ui.record.group.recent;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sybetra.playsnapp.data.chat.ChatSessions;

import java.util.List;

/**
 * One row per chat session: its members in a horizontal list.
 */
public class RecentGroupsAdapter extends ArrayAdapter<ChatSessions> {

    public RecentGroupsAdapter(Context context, List<ChatSessions> chats) {
        // Resource 0 is never inflated, because getView below creates its rows itself instead of
        // calling super.
        super(context, 0, chats);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row this adapter makes is a RecyclerView, so a recycled view can be cast directly.
        RecyclerView members = (RecyclerView) convertView;
        if (members == null) {
            members = new RecyclerView(getContext());
            // The layout manager is set only on a new row and kept when the row is reused.
            members.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        // A fresh member adapter is set on every bind, replacing the one from the row's previous
        // session.
        members.setAdapter(new GroupMembersAdapter(getItem(position).getSlaves()));
        return members;
    }
}
