/*
 * Defines the two sides of the comments screen: the presenter loads and posts comments for a video
 * given by its UUID, and reports back through the view's list, message, loading and keyboard
 * callbacks.
 */
package com.sybetra.playsnapp.ui.comments;

import android.support.annotation.StringRes;

import com.sybetra.playsnapp.data.video.Comment;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

import java.util.ArrayList;

public interface CommentsContract {
    interface View extends MvpView {
        void showMessageDialog(@StringRes int text);

        void setLoadingIndicator(boolean active);

        /**
         * Receives the whole fetched list, while addCommentToList receives one newly posted
         * comment.
         */
        void populateCommentsList(ArrayList<Comment> items);

        void addCommentToList(Comment comment);

        void hideKeyboard();
    }

    interface Presenter extends MvpPresenter<View> {
        void getComments(String videoUuid);

        void postComment(String videoUuid, Comment comment);
    }
}
