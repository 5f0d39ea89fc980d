package com.sybetra.playsnapp.ui.profile.following;

import android.support.annotation.StringRes;

import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

import java.util.ArrayList;

/**
 * Following users UI Contract interface
 */

class FollowingsContract {

    interface View extends MvpView {

        void showMessageDialog(@StringRes int text);

        void setLoadingIndicator(boolean active);

        /**
         * Receives the items of one response page; the fragment appends them to its list.
         */
        void populateView(ArrayList<User> usersList);

    }

    interface Presenter extends MvpPresenter<View> {

        /**
         * The fragment asks for page 1 first; pageSize is the number of users per page, 10 from
         * the fragment.
         */
        void getFollowings(String userUuid, int page, int pageSize);

        void getFollowers(String userUuid, int page, int pageSize);

        void followUser(String userUuid, String userToFollow);

        void unfollowUser(String userUuid, String userToFollow);

    }
}
