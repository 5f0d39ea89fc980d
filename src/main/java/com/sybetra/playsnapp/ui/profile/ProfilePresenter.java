/*
 * Drives a profile screen by turning each view request into one network call through the user or
 * video service, run on the io scheduler and delivered back on the Android main thread. Every call
 * follows the same pattern: on subscribe it turns the loading indicator on and adds the Disposable
 * to the composite inherited from BasePresenter, and success or failure turns it off. The loading
 * indicator goes through getView(), while results and dialogs go through the weakly held mView.
 * Only getUserInfo and getVideos push data into the view, and only blockUser closes the screen on
 * success.
 */
package com.sybetra.playsnapp.ui.profile;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.GenericItemResponse;
import com.sybetra.playsnapp.data.GenericItemsResponse;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.data.video.Video;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.user.UserService;
import com.sybetra.playsnapp.networking.video.VideoService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

class ProfilePresenter extends BasePresenter<ProfileContract.View> implements ProfileContract.Presenter {
    private final UserService mUserService;
    private final VideoService mVideoService;
    /**
     * Held weakly, so this presenter does not keep the view reachable; get() returns null once the
     * view has been collected.
     */
    private final WeakReference<ProfileContract.View> mView;
    private final AccountManager mAccountManager;

    /**
     * Stores the collaborators. The view is wrapped in a WeakReference rather than kept as a plain
     * field.
     */
    ProfilePresenter(@NonNull UserService userService, VideoService videoService, ProfileContract.View profileView, AccountManager accountManager) {
        mView = new WeakReference<>(profileView);

        mUserService = userService;
        mAccountManager = accountManager;
        mVideoService = videoService;
    }

    /**
     * Loads the profile of userUuid and hands the User to the view. Any failure shows the same
     * generic error string.
     */
    @Override
    public void getUserInfo(String userUuid) {

        // Because doOnSubscribe sits below subscribeOn, its callback runs on the thread that calls
        // subscribe, not on io. Only the request itself runs on io.
        mUserService.getUserInfo(userUuid)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getView().setLoadingIndicator(true);
                        // Registering the Disposable lets the presenter cancel this request along
                        // with every other one in the composite.
                        composite.add(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GenericItemResponse>() {
                    @Override
                    public void accept(GenericItemResponse response) throws Exception {
                        getView().setLoadingIndicator(false);
                        // The item is cast to User. If the cast or populateView throws, RxJava
                        // routes the exception to the error consumer below, which then shows the
                        // generic message.
                        mView.get().populateView((User) response.getItem());
                        // Gson serialises the returned item back to JSON, and it is logged at
                        // error level under the tag "DEBUG user".
                        String user = new Gson().toJson(response.getItem(), User.class);
                        Log.e("DEBUG user", user);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The loading indicator is turned off first, so it never stays on after a
                        // failure.
                        getView().setLoadingIndicator(false);
                        throwable.printStackTrace();
                        mView.get().showMessageDialog(R.string.error_something_is_wrong);
                    }
                });
    }

    @Override
    public void followUser(String userUuid, String userToFollow) {
        // Sends a follow of userToFollow by userUuid. On success it only turns the indicator off
        // and logs the returned item; the view gets no new data.
        mUserService.followUser(userUuid, userToFollow)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getView().setLoadingIndicator(true);
                        composite.add(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GenericItemResponse>() {
                    @Override
                    public void accept(GenericItemResponse response) throws Exception {
                        getView().setLoadingIndicator(false);
                        String user = new Gson().toJson(response.getItem(), User.class);
                        Log.e("DEBUG user", user);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().setLoadingIndicator(false);
                        throwable.printStackTrace();
                        mView.get().showMessageDialog(R.string.error_something_is_wrong);
                    }
                });
    }

    @Override
    public void unfollowUser(String userUuid, String userToFollow) {
        // Same flow as followUser, calling the unfollow endpoint instead; the second argument is
        // the user being unfollowed.
        mUserService.unfollowUser(userUuid, userToFollow)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getView().setLoadingIndicator(true);
                        composite.add(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GenericItemResponse>() {
                    @Override
                    public void accept(GenericItemResponse response) throws Exception {
                        getView().setLoadingIndicator(false);
                        String user = new Gson().toJson(response.getItem(), User.class);
                        Log.e("DEBUG user", user);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().setLoadingIndicator(false);
                        throwable.printStackTrace();
                        mView.get().showMessageDialog(R.string.error_something_is_wrong);
                    }
                });
    }

    @Override
    public void blockUser(String userUuid) {
        // Blocks userUuid. Unlike the follow calls, success also leaves the screen, and failure
        // tries to show the server's own error message.
        mUserService.blockUser(userUuid)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getView().setLoadingIndicator(true);
                        composite.add(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GenericItemResponse>() {
                    @Override
                    public void accept(GenericItemResponse response) throws Exception {
                        getView().setLoadingIndicator(false);
                        String user = new Gson().toJson(response.getItem(), User.class);
                        Log.e("DEBUG user", user);
                        // After a successful block, the view is asked to act as if back were
                        // pressed.
                        mView.get().onBackPressActivate();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().setLoadingIndicator(false);
                        // HTTP failures show the server's message when there is one. Any other
                        // error shows the generic string.
                        if (throwable instanceof HttpException) {
                            // An OkHttp response body can be read only once; string() consumes it
                            // here.
                            String body = ((HttpException) throwable).response().errorBody().string();
                            com.sybetra.playsnapp.data.error.Error error;
                            try {
                                error = new Gson().fromJson(body, com.sybetra.playsnapp.data.error.Error.class);
                            } catch (JsonSyntaxException e) {
                                // Not JSON, e.g. a gateway's HTML page.
                                error = null;
                            }
                            // A server-supplied message takes priority. When the body is empty,
                            // not JSON or carries none, a generic string is shown instead.
                            if (error != null && error.getErrorBody() != null
                                    && error.getErrorBody().getMessage() != null)
                                mView.get().showMessageDialog(error.getErrorBody().getMessage());
                            else
                                mView.get().showMessageDialog(R.string.error_something_is_wrong);
                        } else
                            mView.get().showMessageDialog(R.string.error_something_is_wrong);
                    }
                });
    }


    @Override
    public void getVideos(String userUuid) {
        // Fetches the videos of userUuid and hands the whole list to the view, including when it
        // is empty.
        mVideoService.getVideos(userUuid)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getView().setLoadingIndicator(true);
                        composite.add(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GenericItemsResponse>() {
                    @Override
                    public void accept(GenericItemsResponse response) throws Exception {
                        getView().setLoadingIndicator(false);
                        mView.get().populateVideosList(response.getItems());
                        // A user with no videos has no first item to log.
                        if (response.getItems().isEmpty()) return;
                        // Only the first video is serialised and logged.
                        String videoJson = new Gson().toJson(response.getItems().get(0), Video.class);
                        Log.e("DEBUG user", videoJson);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures only turn the indicator off and print the stack trace; no
                        // dialog is shown for this call.
                        getView().setLoadingIndicator(false);
                        throwable.printStackTrace();
                        if (throwable instanceof HttpException) {
                            ((HttpException) throwable).response().errorBody().string();
                        }
                    }
                });
    }

}
