/*
 * Pairs the following feed's view, which shows videos, dialogs and removals, with its presenter,
 * which loads pages and blocks videos.
 */
package com.sybetra.playsnapp.ui.following;

import android.support.annotation.StringRes;

import com.sybetra.playsnapp.data.video.Video;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

import java.util.ArrayList;

/**
 * MVP contract for the following feed: the videos of the users the logged-in user follows.
 */
public interface FollowingContract {
    interface View extends MvpView {
        void setLoadingIndicator(boolean active);

        void showMessageDialog(String text);

        void showMessageDialog(@StringRes int text);

        void populateVideosList(ArrayList<Video> videoArrayList);

        /**
         * Called after a video is blocked so the view drops that video from its list.
         */
        void refreshApp(Video video);
    }

    interface Presenter extends MvpPresenter<View> {
        void getVideos(int page, int pageSize);

        void blockVideo(String videoUuid, Video video);
    }
}
