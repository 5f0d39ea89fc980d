/*
 * Represents one recorded clip file as a list row. bindView fills the holder's date label from the
 * file's last-modified time and passes the file to the holder. unbindView clears the texts when
 * the row is recycled, and one shared factory builds ClipHolder instances for the adapter.
 */
package com.sybetra.playsnapp.ui.clips;

import android.support.annotation.NonNull;
import android.view.View;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.utils.ViewHolderFactory;
import com.sybetra.playsnapp.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ClipItem extends AbstractItem<ClipItem, ClipHolder> {

    /**
     * Formats a full month name, a two-digit day and a four-digit year in the device locale, and
     * is shared by all items.
     */
    private static final DateFormat mFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());

    private final File mFile;

    ClipItem(File file) {
        mFile = file;
    }

    @Override
    public int getType() {
        // The row id also serves as the item's view type for the adapter.
        return R.id.clip_item;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.clip_item;
    }

    @Override
    public void bindView(final ClipHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        holder.dateTextView.setText(getMonthString());
        holder.bind(null, mFile);
    }

    @Override
    public void unbindView(ClipHolder holder) {
        super.unbindView(holder);
        // Cleared so that a recycled holder never shows an earlier clip's date or timer.
        holder.dateTextView.setText(null);
        holder.videoTimer.setText(null);
    }

    @NonNull
    private String getMonthString() {
        // File.lastModified returns 0 for a missing file, so such a clip shows the epoch date.
        String date = mFormat.format(new Date(mFile.lastModified()));
        // Some locales write month names in lower case, so the first letter is raised; a value
        // starting with 'mars' becomes 'Mars'.
        return Character.toUpperCase(date.charAt(0)) + date.substring(1);
    }

    //The viewHolder will be passed to the bindView and unbindView methods.
    private static final ViewHolderFactory<? extends ClipHolder> FACTORY = new ItemFactory();

    /*
    Return the factory for this item.
    This is needed to create a ViewHolder for the current item.
     */
    @Override
    public ViewHolderFactory<? extends ClipHolder> getFactory() {
        return FACTORY;
    }

    //The logic to create the viewHolder
    protected static class ItemFactory implements ViewHolderFactory<ClipHolder> {
        @Override
        public ClipHolder create(View v) {
            return new ClipHolder(v);
        }
    }
}
