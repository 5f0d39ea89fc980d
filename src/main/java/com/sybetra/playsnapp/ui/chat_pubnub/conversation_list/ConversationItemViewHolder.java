/*
 * Holds one conversation row's name label, which ButterKnife binds from the inflated row when the
 * holder is created, so adapters can set its text directly.
 */
package com.sybetra.playsnapp.ui.chat_pubnub.conversation_list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sybetra.playsnapp.R;

public class ConversationItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.message_item_name)
    TextView name;

    public ConversationItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
