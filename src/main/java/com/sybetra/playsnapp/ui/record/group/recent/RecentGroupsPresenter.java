/*
 * Fetches the user's recent chat sessions for the recent-groups screen and passes them to its
 * view. The request runs on an IO thread and its result or error is handled on the main thread,
 * with the loading indicator set before and cleared after. Errors become a message dialog, using
 * the server's message when its JSON error body carries one.
 */
package com.sybetra.playsnapp.ui.record.group.recent;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.error.Error;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.video.ChatService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class RecentGroupsPresenter extends BasePresenter<RecentGroupsContract.View> implements RecentGroupsContract.Presenter {

    /**
     * A weak reference, so the view can be collected while a request is in flight; results go
     * through get(), the loading state through the inherited getView().
     */
    private final WeakReference<RecentGroupsContract.View> mView;
    private final ChatService mChatService;

    RecentGroupsPresenter(@NonNull ChatService chatService, RecentGroupsContract.View recentGroupView){
        mView = new WeakReference<RecentGroupsContract.View>(recentGroupView);
        mChatService = chatService;
    }

    @Override
    public void getChats(int limit) {
        // Asks for at most limit chat sessions; the fragment passes 500.
        mChatService.getChats(limit)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    // Adds the subscription to the presenter's composite alongside any other
                    // requests it has started.
                    composite.add(disposable);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatSessionsPagination -> {
                    getView().setLoadingIndicator(false);
                    mView.get().populateView(chatSessionsPagination.getItems());
                
                }, throwable -> {
                    getView().setLoadingIndicator(false);
                    throwable.printStackTrace();

                    // HTTP failures show a dialog with the message from the JSON error body, or a
                    // generic string if it has none. Other failures show the generic string.
                    if (throwable instanceof HttpException){
                        // The error body is read as a string, then parsed with Gson into Error.
                        String errorString = ((HttpException)throwable).response().errorBody().string();
                        Error error = null;
                        try {
                            error = new Gson().fromJson(errorString, Error.class);
                        } catch (JsonSyntaxException e) {
                            // not JSON, such as a gateway's error page
                            e.printStackTrace();
                        }

                        // A body that parses but lacks errorBody or message gives nulls rather
                        // than an exception, hence each check.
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
