/*
 * Shows the chat between the sender and receiver named in the fragment's arguments. It registers
 * on RxBus in onCreate and unregisters in onDestroy, so live messages, which arrive as JSON
 * strings tagged "message_received", are taken for the fragment's whole life. onViewCreated binds
 * the views and asks PubNub for history. History and live messages both pass through addIfOurs,
 * which appends to a list the adapter shares. Sending publishes to PubNub and clears the input
 * without adding anything locally.
 */
package com.sybetra.playsnapp.ui.chat_pubnub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.sybetra.playsnapp.BaseActivity;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.chat_pubnub.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat between the "sender" (this user) and the "receiver": their messages from this user's
 * channel history, then the live ones. A sent message shows once it comes back on this user's own
 * channel.
 */
public class ChatFragment extends Fragment {

    @BindView(R.id.chat_messages_list)
    RecyclerView messagesList;
    @BindView(R.id.chat_message_input)
    EditText input;

    private Unbinder unbinder;
    private final List<Message> messages = new ArrayList<>();
    /**
     * The adapter holds this same list, so appending to it and notifying is enough to show a row.
     */
    private final MessagesAdapter adapter = new MessagesAdapter(messages);
    private String sender;
    private String receiver;
    private Gson gson;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments must be present, since addIfOurs calls equals on them.
        sender = getArguments().getString("sender");
        receiver = getArguments().getString("receiver");
        // The hosting activity must be a BaseActivity.
        gson = ((BaseActivity) getActivity()).getGson();
        // Registered for the fragment's life rather than the view's, so a message can arrive while
        // the view is gone.
        RxBus.get().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        messagesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        messagesList.setAdapter(adapter);

        PubNubManager.getInstance().getHistory().async(new PNCallback<PNHistoryResult>() {
            @Override
            public void onResponse(PNHistoryResult result, PNStatus status) {
                // An empty channel comes back as an error with no result.
                if (status.isError()) {
                    return;
                }
                for (PNHistoryItemResult item : result.getMessages()) {
                    // Entries that are not JSON objects cannot hold a Message and are skipped.
                    if (item.getEntry() != null && item.getEntry().isObject()) {
                        addIfOurs(gson.fromJson(item.getEntry().toString(), Message.class));
                    }
                }
            }
        });
    }

    @Subscribe(tags = {@Tag("message_received")})
    public void messageReceived(String message) {
        // The bus delivers each message as the JSON text of a Message.
        addIfOurs(gson.fromJson(message, Message.class));
    }

    private void addIfOurs(Message message) {
        // Either direction matches: with sender "a" and receiver "b", messages a→b and b→a are
        // kept and a→c is dropped.
        if ((sender.equals(message.getSender()) && receiver.equals(message.getReceiver()))
                || (receiver.equals(message.getSender()) && sender.equals(message.getReceiver()))) {
            messages.add(message);
            // The index is size - 1, the slot just appended.
            adapter.notifyItemInserted(messages.size() - 1);
            // ButterKnife's unbind nulls this field once the view is destroyed, so scrolling is
            // skipped then while the list still grows.
            if (messagesList != null) {
                messagesList.scrollToPosition(messages.size() - 1);
            }
        }
    }

    @OnClick(R.id.chat_send_button)
    void clickSend() {
        // Trimming means whitespace-only input sends nothing.
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // The message is not added here; it shows when it comes back through the bus.
        PubNubManager.getInstance().sendMessage(new Message(sender, receiver, text));
        input.setText("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Shows each message as a row with the sender's identifier and the text.
     */
    static class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageHolder> {
        private final List<Message> messages;

        MessagesAdapter(List<Message> messages) {
            this.messages = messages;
        }

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_message_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            Message message = messages.get(position);
            holder.sender.setText(message.getSender());
            holder.text.setText(message.getText());
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        static class MessageHolder extends RecyclerView.ViewHolder {
            final TextView sender;
            final TextView text;

            MessageHolder(View itemView) {
                super(itemView);
                // Plain findViewById lookups.
                sender = itemView.findViewById(R.id.chat_message_sender);
                text = itemView.findViewById(R.id.chat_message_text);
            }
        }
    }
}
