/*
 * Feeds the edit-profile view the signed-in user and uploads the user's edits. On attach it shows
 * the stored user, then the server copy, and caches each one in AccountManager. On save it stamps
 * the stored UUID onto the edited user and uploads it off the main thread. It then stores the
 * reply and closes the view, or shows an error.
 */
package com.sybetra.playsnapp.ui.settings.editprofile;

import android.support.annotation.NonNull;

import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.user.UserService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;

final class Presenter extends BasePresenter<Contract.View> implements Contract.Presenter {

  private final AccountManager accountManager;
  private final UserService userService;

  public Presenter(AccountManager accountManager, UserService userService) {
    this.accountManager = accountManager;
    this.userService = userService;
  }

  @Override
  public void attachView(@NonNull Contract.View view) {
    super.attachView(view);

    // Show the stored user first, then refresh it from the server; fall back to the stored one on error
    Observable<User> local = Observable.just(accountManager.getUser());
    // The remote request is keyed by the stored user's UUID, so getUser must return a user when
    // the view attaches.
    Observable<User> remote = userService.userDetails(accountManager.getUser().getUserUUID())
        .map(response -> response.item);

    Observable
        .concat(local, remote)
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(composite::add)
        .doOnNext(accountManager::setUser)
        .onErrorResumeNext(local)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(view::showUser, Throwable::printStackTrace);
  }

  @Override
  public void save(User user) {
    user.setUserUUID(accountManager.getUser().getUserUUID());
    userService.updateUser(user.getUserUUID(), user)
        .subscribeOn(Schedulers.io())
        .doOnError(Throwable::printStackTrace)
        .map(response -> response.item)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(accountManager::setUser, throwable -> getView().showError(getErrorMessage(throwable)), getView()::close);
  }

  private int getErrorMessage(Throwable throwable) {
    return throwable instanceof ConnectException ? R.string.error_no_internet_connection : R.string.error_unknown;
  }

}
