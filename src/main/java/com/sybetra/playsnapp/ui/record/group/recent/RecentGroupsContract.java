/*
 * Pairs the recent-groups presenter, which fetches up to a given number of chats, with the view
 * that shows them, its loading state and error messages as text or a string resource.
 */
package com.sybetra.playsnapp.ui.record.group.recent;

import android.support.annotation.StringRes;

import com.sybetra.playsnapp.data.chat.ChatSessions;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

import java.util.ArrayList;

public class RecentGroupsContract {
    interface Presenter extends MvpPresenter<View> {
        void getChats(int limit);
    }

    interface View extends MvpView {
        void setLoadingIndicator(boolean loading);
        void populateView(ArrayList<ChatSessions> chatSessions);
        void showMessageDialog(String content);
        void showMessageDialog(@StringRes int content);
    }
}
