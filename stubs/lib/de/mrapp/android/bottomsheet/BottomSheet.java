// Replacement for de.mrapp.android:bottom-sheet (not served): a dialog at the bottom of the screen
// listing items and dividers; a tap on an item reports the item's id to the listener and closes
// the sheet.
package de.mrapp.android.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet extends Dialog {

    private static final int DIVIDER = -1;

    private final ListView mList;
    private AdapterView.OnItemClickListener mListener;

    private BottomSheet(Context context, CharSequence title, List<Integer> ids, List<CharSequence> titles) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setPadding(dp(16), dp(16), dp(16), dp(8));
            root.addView(titleView);
        }
        mList = new ListView(context);
        mList.setDivider(null);
        mList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return ids.size();
            }

            @Override
            public Object getItem(int position) {
                return titles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return ids.get(position);
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return ids.get(position) != DIVIDER;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (ids.get(position) == DIVIDER) {
                    View divider = new View(parent.getContext());
                    divider.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
                    divider.setBackgroundColor(0x1f000000);
                    return divider;
                }
                TextView item = new TextView(parent.getContext());
                item.setText(titles.get(position));
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setMinHeight(dp(48));
                item.setPadding(dp(16), 0, dp(16), 0);
                return item;
            }
        });
        mList.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onItemClick(parent, view, position, id);
            }
            dismiss();
        });
        root.addView(mList);
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private final List<Integer> mIds = new ArrayList<>();
        private final List<CharSequence> mTitles = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder addItem(int id, int titleId) {
            mIds.add(id);
            mTitles.add(mContext.getText(titleId));
            return this;
        }

        public Builder addDivider() {
            mIds.add(DIVIDER);
            mTitles.add(null);
            return this;
        }

        public BottomSheet create() {
            return new BottomSheet(mContext, mTitle, mIds, mTitles);
        }
    }
}
