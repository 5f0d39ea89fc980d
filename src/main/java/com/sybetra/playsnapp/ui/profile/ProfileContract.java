/*
 * Pairs the profile screen with its presenter: the presenter loads a user's info and videos and
 * follows, unfollows or blocks by UUID. The view receives the user, the video list, a loading
 * flag, messages as text or string resources, and a request to leave the screen.
 */
package com.sybetra.playsnapp.ui.profile;

import android.support.annotation.StringRes;

import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.video.Video;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

import java.util.ArrayList;

public interface ProfileContract {
    interface View extends MvpView {
        void showMessageDialog(String message);

        void showMessageDialog(@StringRes int message);

        void setLoadingIndicator(boolean active);

        void populateView(User user);

        void onBackPressActivate();

        void populateVideosList(ArrayList<Video> videosList);
    }

    interface Presenter extends MvpPresenter<View> {
        void getUserInfo(String userUUID);

        void getVideos(String userUUID);

        void followUser(String userUUID, String userToFollow);

        void unfollowUser(String userUUID, String userToFollow);

        void blockUser(String userUuid);
    }
}
