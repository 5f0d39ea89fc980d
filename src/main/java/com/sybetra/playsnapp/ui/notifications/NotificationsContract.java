/*
 * Pairs the notifications screen with its presenter: the presenter fetches a page by user UUID,
 * page number and page size, and the view receives each page's items, a loading flag and
 * string-resource messages.
 */
package com.sybetra.playsnapp.ui.notifications;

import android.support.annotation.StringRes;

import com.sybetra.playsnapp.data.notification.Notification;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

import java.util.ArrayList;

public interface NotificationsContract {
    interface View extends MvpView {
        void showMessageDialog(@StringRes int message);

        void setLoadingIndicator(boolean active);

        void populateNotificationList(ArrayList<Notification> notificationsList);
    }

    interface Presenter extends MvpPresenter<View> {
        void getNotifications(String userUUID, int page, int pageSize);
    }
}
