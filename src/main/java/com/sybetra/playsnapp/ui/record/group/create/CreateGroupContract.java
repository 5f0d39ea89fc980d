/*
 * Defines the two sides of the create-group screen: the presenter loads users for a search query
 * and creates a chat, and answers through the view's message, loading, list and close callbacks.
 */
package com.sybetra.playsnapp.ui.record.group.create;

import android.support.annotation.StringRes;

import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.chat.CreateChat;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

import java.util.ArrayList;

public class CreateGroupContract {

	interface View extends MvpView {

		void showMessageDialog(String message);

		void showMessageDialog(@StringRes int messageId);

		void setLoadingIndicator(boolean loading);

		void populateView(ArrayList<User> usersList);

		void closeView();
	}

	interface Presenter extends MvpPresenter<CreateGroupContract.View> {

		void getUsers(int limit, String query);

		void createChat(CreateChat chat, ArrayList<User> addedMembers);
	}

}
