/*
 * Runs the signup flow for the signup screen. validData checks the form field by field and reports
 * the first problem. signup sends the DTO through UserService and updates the view while the call
 * runs and when it ends. The request's Disposable is kept both in a field and in the composite
 * from the base presenter, which is how cancelSignup finds it.
 */
package com.sybetra.playsnapp.ui.register.signup;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.error.Error;
import com.sybetra.playsnapp.data.login.dto.UserLoginDTO;
import com.sybetra.playsnapp.data.register.ResponseDetailsDTO;
import com.sybetra.playsnapp.data.register.SignupUserDTO;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.user.UserService;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

final class SignupPresenter extends BasePresenter<SignupContract.View> implements SignupContract.Presenter {

    private final UserService mUserService;
    /**
     * Set in onSubscribe of the latest signup call, and null until the first call subscribes.
     */
    private Disposable signupDisposable;

    public SignupPresenter(@NonNull UserService userService) {
        mUserService = userService;
    }

    @Override
    public void signup(SignupUserDTO userDTO) {
        // Network work runs on the IO scheduler and results arrive on the main thread, because the
        // observer updates views.
        mUserService.register(userDTO)
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseDetailsDTO, UserLoginDTO>() {
                    @Override
                    public UserLoginDTO apply(ResponseDetailsDTO responseDetailsDTO) throws Exception {
                        // The server's response details are ignored. The result carries the
                        // submitted username and password.
                        UserLoginDTO userLoginDTO = new UserLoginDTO();
                        userLoginDTO.setPassword(userDTO.password);
                        userLoginDTO.setUsernameOrPhone(userDTO.username);
                        return userLoginDTO;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserLoginDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // This runs at subscription, before the request completes, so the spinner
                        // shows first and the call can be cancelled from the progress dialog.
                        signupDisposable = d;
                        composite.add(signupDisposable);
                        getView().setLoadingIndicator(true);
                    }

                    @Override
                    public void onSuccess(UserLoginDTO userLoginDTO) {
                      // On success the user is told to confirm the email and sent back from the
                      // signup screen. The mapped credentials are only logged.
                      getView().setLoadingIndicator(false);
                      getView().showMessageDialog("Please confirm your email");
                      getView().returnToLoginClick();
                        Log.d("ContentValues", "accept: " + userLoginDTO);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getView().setLoadingIndicator(false);
                        // Only an HTTP error response has a body to read. Any other failure, such
                        // as a network error, gets the generic message.
                        if (e instanceof HttpException) {
                            // Stays null if the body cannot be read, is empty or is not JSON,
                            // which leads to the generic message.
                            Error errorObject = null;
                            try {
                                // The error body is read as text and parsed as the JSON Error
                                // type. When its error body holds a message, that server text is
                                // shown directly.
                                String error = ((HttpException) e).response().errorBody().string();
                                errorObject = new Gson().fromJson(error, Error.class);
                            } catch (IOException | JsonParseException e1) {
                                e1.printStackTrace();
                            }
                            if(errorObject != null && errorObject.getErrorBody() != null
                                    && errorObject.getErrorBody().getMessage() != null){
                                getView().showMessageDialog(errorObject.getErrorBody().getMessage());
                            }else {
                                getView().showMessageDialog(R.string.error_something_is_wrong);
                            }
                        } else {
                            getView().showMessageDialog(R.string.error_something_is_wrong);
                        }
                    }
                });
    }

    /**
     * Cancel previous call and removes responsible Disposable from CompositeDisposable
     */
    @Override
    public void cancelSignup() {
            // Removal from the composite is skipped when the call has already finished or been
            // disposed.
            if (!signupDisposable.isDisposed()) {
                composite.remove(signupDisposable);
            }
    }

    /**
     * Applies the same check as the overload above, for a caller that holds its own Disposable.
     */
    public void cancelSignup(Disposable disposable) {
        if (!disposable.isDisposed()) {
            composite.remove(disposable);
        }
    }

    @Override
    public boolean validData(SignupValidator.SignupUserForm userForm) {
        // Checks run in a fixed order and stop at the first failure, so only one dialog appears.
        // For example, an empty username together with a bad phone reports just the username. The
        // password check comes before the match check, so isSamePassword never sees a null
        // password from here.
        SignupValidator signupValidator = new SignupValidator(userForm);
        boolean valid;

        if (!signupValidator.isUsernameValid()) {
            getView().showMessageDialog(R.string.error_invalid_username);
           valid = false;
        } else if (!signupValidator.isPhoneValid()) {
            getView().showMessageDialog(R.string.error_invalid_phone);
           valid = false;
        } else if (!signupValidator.isEmailValid()) {
            getView().showMessageDialog(R.string.error_invalid_email);
           valid = false;
        } else if (!signupValidator.isPasswordValid()) {
            getView().showMessageDialog(R.string.error_invalid_password);
           valid = false;
        } else if (!signupValidator.isSamePassword()) {
            getView().showMessageDialog(R.string.error_invalid_confirm);
           valid = false;
        } else {
           valid = true;
        }
        return valid;
    }
}
