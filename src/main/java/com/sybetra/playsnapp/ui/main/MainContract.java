/*
 * Defines the main screen's MVP pair: an empty view and a presenter that registers a device token.
 */
package com.sybetra.playsnapp.ui.main;

import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

interface MainContract {

  interface View extends MvpView {

  }

  interface Presenter extends MvpPresenter<View> {

    void sendRegistrationToServer(String token);
  }
}
