/*
 * Defines the two sides of the login screen's MVP pairing. The View interface lists what the
 * presenter may ask the screen to do: show dialogs, toggle the loading indicator, open the
 * homepage and schedule a token. The Presenter interface lists the login, registration, validation
 * and user-detail operations that the screen triggers.
 */
package com.sybetra.playsnapp.ui.register.login;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.sybetra.playsnapp.data.Token;
import com.sybetra.playsnapp.data.login.dto.UserLoginDTO;
import com.sybetra.playsnapp.data.register.FacebookToken;
import com.sybetra.playsnapp.data.register.SignupUserDTO;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

class LoginContract {

    interface View extends MvpView {
        void showMessageDialog(@StringRes int messageId);

        void showMessageDialog(String message);

        void startHomepage();

        void setLoadingIndicator(boolean active);

        /**
         * Called right after a login response's token has been stored in the account manager.
         */
        void scheduleRefreshToken(@NonNull Token tokenDTO);
    }

    interface Presenter extends MvpPresenter<View> {

        void login(UserLoginDTO userDTO);

        void facebookLogin(UserLoginDTO userDTO, FacebookToken token);

        void signup(SignupUserDTO userDTO);

        void facebookSignUp(FacebookToken token, UserLoginDTO userDTO);

        boolean validData(UserLoginDTO loginUserForm);

        void cancelLogin();

        void getUserDetails(String userUuid);
    }
}
