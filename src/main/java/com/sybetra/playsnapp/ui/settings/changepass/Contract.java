/*
 * Defines the two sides of the password-change screen: the view shows messages and closes, and the
 * presenter submits a PasswordDto.
 */
package com.sybetra.playsnapp.ui.settings.changepass;

import android.support.annotation.StringRes;

import com.sybetra.playsnapp.data.settings.changepass.PasswordDto;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

class Contract {

    interface View extends MvpView {
        void close();
        void showMessage(@StringRes int message);
        void showMessage(String message);
    }

    interface Presenter extends MvpPresenter<View> {
        void save(PasswordDto passwordDto);
    }
}
