/*
 * Runs the user-list and follow requests for the followings screen through UserService and reports
 * results to the view. Each method subscribes on the io scheduler and delivers on the main thread.
 * On subscribe it turns the view's loading indicator on and adds the subscription to the inherited
 * composite. Paged responses go to populateView, follow and unfollow responses are only logged as
 * JSON, and any error prints its stack trace and shows one generic message.
 */
package com.sybetra.playsnapp.ui.profile.following;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.user.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * Presenter for the followings and followers lists
 */

class FollowingsPresenter extends BasePresenter<FollowingsContract.View>
        implements FollowingsContract.Presenter {

    /**
     * Held weakly so a pending request does not keep the fragment alive; callbacks read it through
     * get().
     */
    private final WeakReference<FollowingsContract.View> mView;
    private final UserService mUserService;
    private final AccountManager mAccountManager;


    FollowingsPresenter(@NonNull UserService userService, FollowingsContract.View view, AccountManager accountManager) {
        mView = new WeakReference<>(view);
        mUserService = userService;
        mAccountManager = accountManager;
    }

    @Override
    public void getFollowings(String userUuid, int page, int rpp) {
        // page and rpp reach the service unchanged; the fragment sends 1-based pages of 10.
        mUserService.getFollowingUsers(userUuid, page, rpp)
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    // Registered in the inherited composite so this request can be disposed along
                    // with the others held there.
                    composite.add(disposable);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            // response.getItems() holds one page; the view appends it to what it
                            // already shows.
                            mView.get().populateView(response.getItems());
                        }, throwable -> {
                            throwable.printStackTrace();
                            mView.get().showMessageDialog(R.string.error_something_is_wrong);
                        }
                );
    }

    @Override
    public void getFollowers(String userUuid, int page, int rpp) {
        // Same flow as getFollowings, against the followers endpoint.
        mUserService.getFollowers(userUuid, page, rpp)
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    composite.add(disposable);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            mView.get().populateView(response.getItems());
                        }, throwable -> {
                            throwable.printStackTrace();
                            mView.get().showMessageDialog(R.string.error_something_is_wrong);
                        }
                );
    }

    @Override
    public void followUser(String userUuid, String userToFollow) {
        mUserService.followUser(userUuid, userToFollow)
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    composite.add(disposable);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                        // The returned user is turned into JSON only to be logged; neither the
                        // list nor the view changes after a follow.
                        String user = new Gson().toJson(response.getItem(), User.class);
                        Log.e("DEBUG user", user);
                }, throwable -> {
                        throwable.printStackTrace();
                        mView.get().showMessageDialog(R.string.error_something_is_wrong);
                    }
                );
    }

    @Override
    public void unfollowUser(String userUuid, String userToFollow) {
        // Mirrors followUser, calling the unfollow endpoint with the same two UUIDs.
        mUserService.unfollowUser(userUuid, userToFollow)
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    composite.add(disposable);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                            String user = new Gson().toJson(response.getItem(), User.class);
                            Log.e("DEBUG user", user);
                        }, throwable -> {
                            throwable.printStackTrace();
                            // Every failure, whatever its cause, maps to the same
                            // error_something_is_wrong string.
                            mView.get().showMessageDialog(R.string.error_something_is_wrong);
                        }
                );
    }
}
