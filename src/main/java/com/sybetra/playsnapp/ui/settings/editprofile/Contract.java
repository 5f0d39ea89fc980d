/*
 * Declares the edit-profile screen's contract: the presenter saves an edited User, and the view
 * shows a user, closes, or shows a string-resource error.
 */
package com.sybetra.playsnapp.ui.settings.editprofile;

import android.support.annotation.StringRes;

import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

class Contract {

  interface Presenter extends MvpPresenter<View>{
    void save(User user);
  }

  interface View extends MvpView {

    void showUser(User user);
    void close();
    void showError(@StringRes int error);

  }

}
