/*
 * Pairs the conversation-list screen with its presenter: the presenter loads history and takes
 * live messages, and the view receives partner names either as a whole list or one at a time.
 */
package com.sybetra.playsnapp.ui.chat_pubnub.conversation_list;

import com.google.gson.Gson;
import com.sybetra.playsnapp.data.chat_pubnub.Message;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

import java.util.List;

public interface ConversationListContract {
    interface Presenter extends MvpPresenter<View> {

        void getMessageHistory(Gson gson, String userName);
        void messageReceived(Message message);
    }

    interface View extends MvpView {

        void messagesListReceived(List<String> messages);
        void addMessageInList(String receiver);
    }
}
