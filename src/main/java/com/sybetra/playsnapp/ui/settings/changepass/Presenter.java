/*
 * Sends a password change through UserService on the io scheduler and reports back on the main
 * thread. A non-successful HTTP response becomes a PasswordErrorException carrying the error body,
 * which handleError parses with Gson to show the server's message. Network failures show a
 * no-connection message instead.
 */
package com.sybetra.playsnapp.ui.settings.changepass;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.error.ErrorResponse;
import com.sybetra.playsnapp.data.register.ResponseDetailsDTO;
import com.sybetra.playsnapp.data.settings.changepass.PasswordDto;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.user.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import retrofit2.Response;

final class Presenter extends BasePresenter<Contract.View> implements Contract.Presenter {

    private UserService userService;
    private Gson gson;

    Presenter(UserService userService, Gson gson) {
        this.userService = userService;
        this.gson = gson;
    }

    @Override public void save(PasswordDto passwordDto) {
        // Success shows the confirmation, then completion closes the screen; the subscription's
        // Disposable is added to the composite inherited from BasePresenter.
        userService.changePassword(passwordDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(composite::add)
                .map(this::getResponseOrThrow)
                .subscribe(response -> getView().showMessage(R.string.change_pass_success),
                        this::handleError, getView()::close);
    }

    final void handleError(Throwable throwable) {
        // IOException covers failed network calls and also a failure reading the error body in
        // getResponseOrThrow.
        if (throwable instanceof IOException)
            getView().showMessage(R.string.error_no_internet_connection);
        else if (throwable instanceof PasswordErrorException) {
            // A body of ErrorResponse JSON shows its error.message; any other body the generic
            // message.
            ErrorResponse errorResponse = null;
            try {
                errorResponse = gson.fromJson(throwable.getMessage(), ErrorResponse.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if (errorResponse != null && errorResponse.error != null && errorResponse.error.message != null)
                getView().showMessage(errorResponse.error.message);
            else
                getView().showMessage(R.string.error_something_is_wrong);
        }
    }

    @NonNull final Response<ResponseDetailsDTO> getResponseOrThrow(Response<ResponseDetailsDTO> response) throws IOException {
        if (!response.isSuccessful()) {
            // For example, a 400 with body {"error":{"message":"Wrong password"}} travels as this
            // exception's message and is shown as Wrong password.
            throw new PasswordErrorException(response.errorBody().string());
        }

        return response;
    }
}
