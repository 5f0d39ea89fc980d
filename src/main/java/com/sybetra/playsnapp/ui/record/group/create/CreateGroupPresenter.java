/*
 * Loads users for a group-creation screen and creates a group chat, driving a view through its
 * contract. Both calls run the network request on an IO thread and deliver results on the main
 * thread. Each call sets the view's loading indicator before the request, clears it after, and
 * adds its subscription to the inherited composite. On a successful create, the view is closed and
 * every chosen user is sent a group invite over XMPP by email. Errors from either call become a
 * message dialog, built by the same parsing of the server's JSON error body.
 */
package com.sybetra.playsnapp.ui.record.group.create;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.error.Error;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.chat.CreateChat;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.user.UserService;
import com.sybetra.playsnapp.networking.video.ChatService;
import com.sybetra.playsnapp.xmpp.XmppManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CreateGroupPresenter extends BasePresenter<CreateGroupContract.View> implements CreateGroupContract.Presenter {

    /**
     * Held weakly so the presenter does not keep the view alive; results are delivered through
     * get(), while the loading indicator goes through the inherited getView().
     */
    private final WeakReference<CreateGroupContract.View> mView;
    private final UserService mUserService;
    private final ChatService mChatService;

    CreateGroupPresenter(@NonNull UserService userService, @NonNull ChatService chatService, CreateGroupContract.View createGroupView){
        mView = new WeakReference<CreateGroupContract.View>(createGroupView);
        mUserService = userService;
        mChatService = chatService;
    }

    @Override
    public void getUsers(int limit, String search) {
        // Fetches at most limit users matching search and hands the page's items to the view.
        mUserService.getUsers(limit, search)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    // Registers the subscription in the presenter's composite, along with every
                    // other request it starts.
                    composite.add(disposable);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userPagination -> {
                    getView().setLoadingIndicator(false);
                    mView.get().populateView(userPagination.getItems());

                }, throwable -> {
                    getView().setLoadingIndicator(false);
                    throwable.printStackTrace();

                    // HTTP failures show the server's message; any other failure a generic one.
                    if (throwable instanceof HttpException){
                        // Reads the raw error body as text; Gson then maps it onto Error, whose
                        // nested errorBody carries the message.
                        String errorString = ((HttpException)throwable).response().errorBody().string();
                        Error error = null;
                        try {
                            error = new Gson().fromJson(errorString, Error.class);
                        } catch (JsonSyntaxException e) {
                            // not JSON, such as a gateway's error page
                            e.printStackTrace();
                        }

                        // Each level is checked because a body that parses but lacks errorBody or
                        // message yields nulls, not an exception.
                        if(error != null && error.getErrorBody() != null && error.getErrorBody().getMessage() != null){
                            mView.get().showMessageDialog(error.getErrorBody().getMessage());
                        }else {
                            mView.get().showMessageDialog(R.string.error_something_went_wrong);
                        }
                    } else {
                        mView.get().showMessageDialog(R.string.error_something_went_wrong);
                    }
                });
    }

    @Override
    public void createChat(CreateChat createChat, ArrayList<User> listUser) {
        // Creates the chat on the server; the invites to listUser are only sent once this
        // succeeds.
        mChatService.createChat(createChat)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    composite.add(disposable);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createChatResponse -> {
                    getView().setLoadingIndicator(false);
                    // Closes the view first; the invites below don't depend on it.
                    mView.get().closeView();
                    // A fresh XmppManager is made per successful create; each user's email is the
                    // invite target, and an empty listUser sends none.
                    XmppManager xmppManager = new XmppManager();
                    for(int i = 0; i < listUser.size(); i++){
                        xmppManager.inviteToGroup(listUser.get(i).getEmail());
                    }

                }, throwable -> {
                    getView().setLoadingIndicator(false);
                    // Unlike getUsers, failures are not printed here. HTTP errors show the
                    // server's message in a dialog; any other failure a generic one.
                    if (throwable instanceof HttpException){
                        // Same parsing as in getUsers: the JSON error body is read and its nested
                        // message is shown if all levels are present.
                        String errorString = ((HttpException)throwable).response().errorBody().string();
                        Error error = null;
                        try {
                            error = new Gson().fromJson(errorString, Error.class);
                        } catch (JsonSyntaxException e) {
                            // not JSON, such as a gateway's error page
                            e.printStackTrace();
                        }

                        if(error != null && error.getErrorBody() != null && error.getErrorBody().getMessage() != null){
                            mView.get().showMessageDialog(error.getErrorBody().getMessage());
                        }else {
                            mView.get().showMessageDialog(R.string.error_something_went_wrong);
                        }
                    } else {
                        mView.get().showMessageDialog(R.string.error_something_went_wrong);
                    }
                });
    }
}
