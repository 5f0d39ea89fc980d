/*
 * Shows one row for each conversation partner name in a list it shares with its caller, and a tap
 * on a row opens a chat screen between the current user and that partner. The list is held by
 * reference, so the caller can append to it and call notifyDataSetChanged without rebuilding the
 * adapter.
 */
package com.sybetra.playsnapp.ui.chat_pubnub.conversation_list;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.ui.chat_pubnub.ChatFragment;

import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<ConversationItemViewHolder>{
    private List<String> messagesList;
    private FragmentManager fragmentManager;
    private String myUserName;

    public ConversationListAdapter(List<String> messagesList, FragmentManager fragmentManager, String myUserName) {
        this.messagesList = messagesList;
        this.fragmentManager = fragmentManager;
        this.myUserName = myUserName;
    }

    @Override
    public ConversationItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, since the RecyclerView attaches
        // the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_item, parent, false);
        return new ConversationItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ConversationItemViewHolder holder, int position) {
        final String messageName = messagesList.get(position);
        holder.name.setText(messageName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatFragment fragment = new ChatFragment();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                Bundle arguments = new Bundle();
                arguments.putString("sender", myUserName);
                // The partner name is read back from the row's label, which onBindViewHolder set
                // from the list entry at bind time.
                arguments.putString("receiver", holder.name.getText().toString());
                fragment.setArguments(arguments);
                trans.add(R.id.frame_container, fragment);
                // The back-stack entry is named after the current stack depth, so with an empty
                // stack it is "0".
                trans.addToBackStack(String.valueOf(fragmentManager.getBackStackEntryCount()));
                trans.commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return messagesList != null ? messagesList.size() : 0;
    }
}
