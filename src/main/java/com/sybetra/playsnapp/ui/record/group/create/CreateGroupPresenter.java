package com.sybetra.playsnapp.ui.record.group.create;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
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

/**
 * Presenter for creating a group chat. It loads users from the user service and creates chats
 * through the chat service.
 */
public class CreateGroupPresenter extends BasePresenter<CreateGroupContract.View> implements CreateGroupContract.Presenter {

    /**
     * A weak reference does not by itself keep the view reachable while a request is pending.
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
        // Fetches up to limit users matching search. The request runs on the io scheduler and the
        // result arrives on the main thread.
        mUserService.getUsers(limit, search)
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    // Collected in composite together with the presenter's other subscriptions.
                    composite.add(disposable);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userPagination -> {
                    mView.get().populateView(userPagination.getItems());

                }, throwable -> {
                    throwable.printStackTrace();

                    // Only HTTP failures reach the user. Any other failure is just printed above.
                    if (throwable instanceof HttpException){
                        // The error body is read as JSON into Error. The server message is shown
                        // if present, otherwise a generic string resource.
                        String errorString = ((HttpException)throwable).response().errorBody().string();
                        Error error = new Gson().fromJson(errorString, Error.class);

                        if(error.getErrorBody().getMessage() != null){
                            mView.get().showMessageDialog(error.getErrorBody().getMessage());
                        }else {
                            mView.get().showMessageDialog(R.string.error_something_went_wrong);
                        }
                    }
                });
    }

    @Override
    public void createChat(CreateChat createChat, ArrayList<User> listUser) {
        mChatService.createChat(createChat)
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    composite.add(disposable);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createChatResponse -> {
                    // The view closes before invitations go out. Each user in listUser gets one
                    // group invite by email, in list order. An empty list sends none.
                    mView.get().closeView();
                    XmppManager xmppManager = new XmppManager();
                    for(int i = 0; i < listUser.size(); i++){
                        xmppManager.inviteToGroup(listUser.get(i).getEmail());
                    }

                }, throwable -> {
                    // Unlike getUsers, failures are not printed here. Only HTTP errors show a
                    // dialog.
                    if (throwable instanceof HttpException){
                        String errorString = ((HttpException)throwable).response().errorBody().string();
                        Error error = new Gson().fromJson(errorString, Error.class);

                        if(error.getErrorBody().getMessage() != null){
                            mView.get().showMessageDialog(error.getErrorBody().getMessage());
                        }else {
                            mView.get().showMessageDialog(R.string.error_something_went_wrong);
                        }
                    }
                });
    }
}
