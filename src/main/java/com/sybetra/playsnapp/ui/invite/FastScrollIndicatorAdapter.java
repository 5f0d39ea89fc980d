package com.sybetra.playsnapp.ui.invite;

import android.support.v7.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.adapters.AbstractWrapAdapter;
import com.turingtechnologies.materialscrollbar.INameableAdapter;

import java.util.ArrayList;

/**
 * Adds no rows; gives the scroll bar's indicator the first letter of each contact of the wrapped
 * adapters.
 */
class FastScrollIndicatorAdapter<Item extends IItem> extends AbstractWrapAdapter<Item> implements INameableAdapter {

    FastScrollIndicatorAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public boolean shouldInsertItemAtPosition(int position) {
        return false;
    }

    @Override
    public int itemInsertedBeforeCount(int position) {
        return 0;
    }

    @Override
    public Character getCharacterForElement(int element) {
        RecyclerView.Adapter adapter = getAdapter();
        while (adapter instanceof AbstractWrapAdapter) adapter = ((AbstractWrapAdapter) adapter).getAdapter();
        return letter(((FastAdapter) adapter).getItem(element));
    }

    /**
     * The upper-case first letter of the contact's name, shared with the sticky headers.
     */
    static Character letter(IItem item) {
        return Character.toUpperCase(((ContactItem) item).contact.getDisplayName().charAt(0));
    }
}
