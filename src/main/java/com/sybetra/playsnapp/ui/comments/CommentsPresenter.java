/*
 * Runs VideoService comment requests on the io scheduler and delivers the results to the view on
 * the Android main thread. Each request adds its subscription to the inherited composite and
 * switches the loading indicator on. On success it either replaces the list with the fetched items
 * or appends the created comment and hides the keyboard. Errors print the stack trace and show
 * error_comments.
 */
package com.sybetra.playsnapp.ui.comments;

import android.util.Log;

import com.google.gson.Gson;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.GenericItemResponse;
import com.sybetra.playsnapp.data.GenericItemsResponse;
import com.sybetra.playsnapp.data.video.Comment;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.video.VideoService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

class CommentsPresenter extends BasePresenter<CommentsContract.View> implements CommentsContract.Presenter {
    private final VideoService mVideoService;
    /**
     * Held weakly, so get() returns null once the view has been garbage collected.
     */
    private final WeakReference<CommentsContract.View> mView;

    CommentsPresenter(VideoService videoService, CommentsContract.View view) {
        this.mView = new WeakReference<>(view);
        mVideoService = videoService;
    }

    @Override
    public void getComments(String videoUuid) {
        mVideoService.getVideoComments(videoUuid).doOnSubscribe(disposable -> {
            getView().setLoadingIndicator(true);
            // Storing the disposable in composite lets the presenter cancel the request later.
            composite.add(disposable);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            mView.get().populateCommentsList(response.getItems());
            // The guard is needed because get(0) on an empty list would throw.
            if (!response.getItems().isEmpty()) {
                String commentJson = new Gson().toJson(response.getItems().get(0), Comment.class);
                Log.e( "DEBUG user", commentJson);
            }
        }, throwable -> {
            throwable.printStackTrace();
            mView.get().showMessageDialog(R.string.error_comments);
        });

    }

    @Override
    public void postComment(String videoUuid, Comment comment) {
        mVideoService.postVideoComment(videoUuid,comment).doOnSubscribe(disposable -> {
            getView().setLoadingIndicator(true);
            composite.add(disposable);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            // Uses the comment returned in the response, not the object the fragment sent.
            mView.get().addCommentToList(response.getItem());
            mView.get().hideKeyboard();
            String commentJson = new Gson().toJson(response.getItem(), Comment.class);
            Log.e( "DEBUG user", commentJson);
        }, throwable -> {
            throwable.printStackTrace();
            mView.get().showMessageDialog(R.string.error_comments);
        });
    }
}
