/*
 * Declares the MVP contract for the discover screen. The view shows loading state, messages and
 * appended pages of videos, and removes a given video. The presenter loads pages by number and
 * size and blocks a video by its uuid.
 */
package com.sybetra.playsnapp.ui.discover;

import android.support.annotation.StringRes;

import com.sybetra.playsnapp.data.video.Video;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

import java.util.ArrayList;

public interface DiscoverContract {
    interface View extends MvpView {
        void setLoadingIndicator(boolean active);

        void showMessageDialog(String text);

        void showMessageDialog(@StringRes int text);

        void populateVideosList(ArrayList<Video> videoArrayList);

        /**
         * Receives the Video object to remove from the shown list after a block succeeds.
         */
        void refreshApp(Video video);
    }

    interface Presenter extends MvpPresenter<View> {
        void getVideos(int page, int pageSize);

        void blockVideo(String videoUuid, Video video);
    }
}
