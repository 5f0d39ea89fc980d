/*
 * Derives the list of conversation partners for the current user from stored PubNub history and
 * from live messages. Both sources go through the same routine, which picks the other party of
 * each message. A name is forwarded to the view only the first time it appears, so the view's list
 * mirrors messageList in order.
 */
package com.sybetra.playsnapp.ui.chat_pubnub.conversation_list;

import android.util.Log;

import com.google.gson.Gson;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.endpoints.History;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.sybetra.playsnapp.data.chat_pubnub.Message;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.ui.chat_pubnub.PubNubManager;

import java.util.ArrayList;
import java.util.List;

public class ConversationListPresenter extends BasePresenter<ConversationListContract.View>
        implements ConversationListContract.Presenter {

    private String myUserName;
    private List<String> messageList = new ArrayList<>();
    private final ConversationListContract.View mView;

    public ConversationListPresenter(ConversationListContract.View view) {
        mView = view;
    }

    @Override
    public void getMessageHistory(final Gson gson, final String myUserName) {
        // The username is stored before the request because the async callback compares each
        // message against it.
        this.myUserName = myUserName;
        History history = PubNubManager.getInstance().getHistory();
        Log.e("MY USERNAME", myUserName);
        history.async(new PNCallback<PNHistoryResult>() {
            @Override
            public void onResponse(PNHistoryResult result, PNStatus status) {
                // A failed request (no network, timeout) comes back as an error with no result.
                if (status.isError()) {
                    return;
                }
                for (PNHistoryItemResult msg : result.getMessages()) {
                    if (msg != null && msg.getEntry() != null) {
                        // Value nodes such as plain strings or numbers are skipped; only JSON
                        // objects are parsed into Message.
                        if (!msg.getEntry().isValueNode()) {
                            Log.e("TAG", msg.getEntry().toString());
                            getConversationUsers(gson.fromJson(
                                    msg.getEntry().toString(), Message.class));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void messageReceived(Message msg) {
        getConversationUsers(msg);
    }

    /**
     * With myUserName "ann", a message from "bob" to "ann" yields "bob", and one from "ann" to
     * "cy" yields "cy"; a message between two other users adds nothing.
     */
    private void getConversationUsers(Message msg) {

        if (msg.getReceiver().equals(myUserName)) {
            addToList(msg.getSender());
        } else if (msg.getSender().equals(myUserName)) {
            addToList(msg.getReceiver());
        }
    }

    private void addToList(String newName) {
        Log.e("MESSAGE RECEIVED", "ADD TO LIST");
        boolean alreadyExists = false;
        // A linear scan over the names seen so far, using exact, case-sensitive equality via
        // equals.
        for (String name : messageList) {
            if (name.equals(newName)) {
                alreadyExists = true;
            }
        }
        if (!alreadyExists) {
            Log.e("MESSAGE RECEIVED", "SEND TO UI");
            Log.e("TAG", newName + " added");
            messageList.add(newName);
            // Only new names reach the view, which keeps duplicates out of its list.
            mView.addMessageInList(newName);
        }
    }
}
