/*
 * Supplies section headers for a sticky-header decoration over a contact list, wrapping an item
 * adapter and passing its rows through untouched. A row's header id is whatever
 * FastScrollIndicatorAdapter.letter returns for that row's item. Adjacent rows with the same value
 * therefore share one header, and binding turns the id back into a one-character label.
 */
package com.sybetra.playsnapp.ui.invite;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.commons.adapters.AbstractWrapAdapter;
import com.sybetra.playsnapp.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

/**
 * Adds no rows; gives the header decoration one header per first letter of the wrapped item
 * adapter's contacts.
 */
class StickyHeaderAdapter extends AbstractWrapAdapter<ContactItem> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    StickyHeaderAdapter() {
        super(new ArrayList<>());
    }

    /**
     * Returning false here and 0 below keeps every position of the wrapped adapter unchanged,
     * since this wrapper inserts no rows of its own.
     */
    @Override
    public boolean shouldInsertItemAtPosition(int position) {
        return false;
    }

    @Override
    public int itemInsertedBeforeCount(int position) {
        return 0;
    }

    /**
     * Rows whose items give the same letter get the same id, and that is what groups them under
     * one header.
     */
    @Override
    public long getHeaderId(int position) {
        return FastScrollIndicatorAdapter.letter(((FastAdapter) getAdapter()).getItem(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invite_header, parent, false);
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * The id is cast back to char, so a header with id 77 shows M.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf((char) getHeaderId(position)));
    }
}
