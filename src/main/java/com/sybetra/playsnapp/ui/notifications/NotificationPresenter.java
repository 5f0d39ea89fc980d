/*
 * Fetches one page of a user's notifications through UserService with RxJava and passes the
 * outcome to the notifications view. The request runs on the io scheduler and its results are
 * observed on the Android main thread, so both result callbacks can touch views. The fragment
 * calls getNotifications once per page, and each call is a separate subscription whose disposable
 * joins the base class's composite.
 */
package com.sybetra.playsnapp.ui.notifications;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.user.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

class NotificationPresenter extends BasePresenter<NotificationsContract.View> implements NotificationsContract.Presenter {
    private final UserService mUserService;
    /**
     * Held weakly so the presenter does not keep the fragment reachable; the result callbacks read
     * it through get().
     */
    private final WeakReference<NotificationsContract.View> mView;

    NotificationPresenter(UserService mUserService, final NotificationsContract.View view) {
        this.mView = new WeakReference<>(view);
        this.mUserService = mUserService;
    }

    @Override
    public void getNotifications(String userUuid, int page, int pageSize) {
        mUserService.getUserNotifications(userUuid, page, pageSize)
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    composite.add(disposable);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            mView.get().populateNotificationList(response.getItems());
                        }
                        , throwable -> {
                            throwable.printStackTrace();
                            mView.get().showMessageDialog(R.string.error_something_is_wrong);
                        });
    }
}
