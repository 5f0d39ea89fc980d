/*
 * Fills a list of comments through an ArrayAdapter, reusing recycled rows and writing both text
 * views on each call.
 */
package com.sybetra.playsnapp.ui.comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.video.Comment;

import java.util.ArrayList;

/**
 * One row per comment: its author above its text.
 */
public class CommentsAdapter extends ArrayAdapter<Comment> {
    /**
     * Kept so getView can inflate the same layout the adapter was created with; that layout must
     * contain comment_username and comment_body.
     */
    private final int layoutResource;

    public CommentsAdapter(Context context, int layoutResource, ArrayList<Comment> comments) {
        super(context, layoutResource, comments);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both texts are overwritten below, so nothing from its
        // previous comment remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        Comment comment = getItem(position);
        ((TextView) row.findViewById(R.id.comment_username)).setText(comment.getUsername());
        ((TextView) row.findViewById(R.id.comment_body)).setText(comment.getText());
        return row;
    }
}
