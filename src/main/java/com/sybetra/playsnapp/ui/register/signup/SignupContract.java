package com.sybetra.playsnapp.ui.register.signup;

import android.support.annotation.StringRes;

import com.sybetra.playsnapp.data.login.dto.UserLoginDTO;
import com.sybetra.playsnapp.data.register.SignupUserDTO;
import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

class SignupContract {

    interface View extends MvpView {

        /**
         * Shows or hides the loading spinner.
         *
         */
        void setLoadingIndicator(boolean state);

        /**
         * Hands the credentials of the new account back as the activity result and closes this
         * screen.
         */
        void startLogin(UserLoginDTO userLoginDTO);

        void returnToLoginClick();

        /**
         * Shows a message taken from a string resource id.
         */
        void showMessageDialog(@StringRes int stringId);

        void showMessageDialog(String message);
    }

    interface Presenter extends MvpPresenter<View> {

        /**
         * Creates the Retrofit2 register call passing SignupUserDTO object
         * to UserService and maps the response to a UserLoginDTO object
         * holding the entered username and password
         */
        void signup(SignupUserDTO userDTO);

        /**
         *  Cancels the previously subscribed Disposable (the signup call).
         */
        void cancelSignup();

        /**
         * Returns true only when every field passes. Otherwise it shows a message for the first
         * failing field and returns false.
         */
        boolean validData(SignupValidator.SignupUserForm form);
    }
}
