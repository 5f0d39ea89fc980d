/*
 * Implements the login screen's presenter over RxJava and Retrofit. Each operation calls the user
 * service, stores the returned token and user in the account manager, and tells the view to show
 * progress, a message or the homepage. Plain login and registration chain into each other, as do
 * Facebook login and Facebook registration, and a successful registration logs in with the same
 * credentials. Rx subscriptions are added to the inherited composite, and UI callbacks are moved
 * to the Android main thread.
 */
package com.sybetra.playsnapp.ui.register.login;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.sybetra.playsnapp.R;
import com.sybetra.playsnapp.data.GenericItemResponse;
import com.sybetra.playsnapp.data.User;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.data.login.dto.UserLoginDTO;
import com.sybetra.playsnapp.data.login.dto.UserResponseDTO;
import com.sybetra.playsnapp.data.register.FacebookToken;
import com.sybetra.playsnapp.data.register.SignupUserDTO;
import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.user.UserService;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    private final UserService mUserService;
    private final AccountManager mAccountManager;
    /**
     * Holds the view weakly so the presenter does not keep it alive; some callbacks read it
     * through get(), while others use the inherited getView().
     */
    private final WeakReference<LoginContract.View> mView;
    /**
     * Holds the last subscription from signup or facebookSignUp; each new call overwrites it, and
     * it is also added to the composite.
     */
    private Disposable signupDisposable;

    LoginPresenter(@NonNull UserService userService, LoginContract.View mView, AccountManager accountManager) {
        this.mView = new WeakReference<>(mView);
        this.mUserService = userService;
        this.mAccountManager = accountManager;
    }

    @Override
    public void login(UserLoginDTO userDTO) {

        final Observable<User> userObservable = mUserService.login(userDTO)
                .doOnError(throwable -> {
                    throwable.printStackTrace();
                })
                .map(userResponseDTO -> {
                    mAccountManager.setToken(userResponseDTO.getToken());
                    mView.get().scheduleRefreshToken(userResponseDTO.getToken());
                    return userResponseDTO;
                })
                .switchMap(userResponseDTO -> mUserService.userDetails(userResponseDTO.getUserUUID()))
                .map(detailsDTO -> detailsDTO.item)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    composite.add(disposable);
                })
                .observeOn(AndroidSchedulers.mainThread());


        // Only an HTTP error of the login request itself shows the invalid email or password
        // message; any other error, such as a failed details request, the generic one. The
        // homepage opens only on completion.
        userObservable.subscribe(
                mAccountManager::setUser,
                throwable -> {
                    getView().setLoadingIndicator(false);
                    mView.get().showMessageDialog(throwable instanceof HttpException
                            && ((HttpException) throwable).response().raw().request().url().encodedPath().endsWith("users/login")
                            ? R.string.error_invalid_email_or_password : R.string.error_something_is_wrong);
                },
                () -> {
                    getView().setLoadingIndicator(false);
                    mView.get().startHomepage();
                });
    }

    @Override
    public void facebookLogin(UserLoginDTO userDTO, FacebookToken token) {
        // Uses a Retrofit Call rather than Rx: enqueue runs the request asynchronously and, on
        // Android, delivers the callbacks on the main thread.
        Call<UserResponseDTO> call = mUserService.facebookLogin(userDTO);
        call.enqueue(new Callback<UserResponseDTO>() {
            @Override
            public void onResponse(Call<UserResponseDTO> call, Response<UserResponseDTO> response) {
                // Success and 400 are handled. Other status codes, and network failures in
                // onFailure, show the generic message.
                if (response.isSuccessful()) {
                    // The token is stored and scheduled before the details request, which then
                    // sets the user and opens the homepage.
                    mAccountManager.setToken(response.body().getToken());
                    mView.get().scheduleRefreshToken(response.body().getToken());

                    getUserDetails(response.body().getUserUUID());
                } else if (response.code() == 400) {
                    // Unknown account: register it with Facebook first, then log in again
                    facebookSignUp(token, userDTO);
                } else {
                    mView.get().showMessageDialog(R.string.error_something_is_wrong);
                }
            }

            @Override
            public void onFailure(Call<UserResponseDTO> call, Throwable t) {
                t.printStackTrace();
                mView.get().showMessageDialog(R.string.error_something_is_wrong);
            }
        });
    }

    @Override
    public void facebookSignUp(FacebookToken data, UserLoginDTO userDTO) {
        // The token is sent to the registration endpoint, and userDTO is kept only for the login
        // retry after success.
        mUserService.facebookRegister(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserResponseDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        signupDisposable = d;
                        composite.add(signupDisposable);
                        getView().setLoadingIndicator(true);
                    }

                    @Override
                    public void onSuccess(UserResponseDTO loginDTO) {
                        getView().setLoadingIndicator(false);
                        facebookLogin(userDTO, data);
                        Log.d("debug", "accept: " + loginDTO);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().setLoadingIndicator(false);
                        getView().showMessageDialog(R.string.error_something_is_wrong);
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void signup(SignupUserDTO userDTO) {
        // Registers the account, then maps the response to a login form built from the signup
        // username and password, so a successful registration logs straight in.
        mUserService.register(userDTO)
                .subscribeOn(Schedulers.io())
                .map(responseDetailsDTO -> {
                    UserLoginDTO loginDTO = new UserLoginDTO();
                    loginDTO.setPassword(userDTO.password);
                    loginDTO.setUsernameOrPhone(userDTO.username);
                    return loginDTO;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<UserLoginDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        signupDisposable = d;
                        composite.add(signupDisposable);
                        getView().setLoadingIndicator(true);
                    }

                    @Override
                    public void onSuccess(UserLoginDTO loginDTO) {
                        getView().setLoadingIndicator(false);
                        login(loginDTO);
                        Log.d("ContentValues", "accept: " + loginDTO);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().setLoadingIndicator(false);
                        // Unlike the other flows, this shows the throwable's own message text
                        // instead of a string resource.
                        getView().showMessageDialog(e.getMessage());
                        e.printStackTrace();
                    }
                });

    }

    @Override
    public boolean validData(UserLoginDTO loginUserForm) {
        // The username is checked first, so at most one dialog appears. For example, an empty
        // username with a null password shows the required-field message once and returns false.
        boolean valid = true;

        LoginValidator loginValidator = new LoginValidator(loginUserForm);

        if (!loginValidator.isUsernameValid()) {
            valid = false;
            getView().showMessageDialog(R.string.error_field_required);
        } else if (!loginValidator.isPasswordValid()) {
            valid = false;
            getView().showMessageDialog(R.string.error_field_required);
        }
        return valid;
    }

    @Override
    public void cancelLogin() {

    }

    @Override
    public void getUserDetails(String userUuid) {
        // Uses getUserInfo, a different service call from the userDetails request in login, and
        // opens the homepage from the first emitted response rather than from a completion
        // handler.
        Observable<GenericItemResponse<User>> userDetailsObs = mUserService.getUserInfo(userUuid)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    getView().setLoadingIndicator(true);
                    composite.add(disposable);
                });

        userDetailsObs
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userResponseDTOResponse -> {
                    getView().setLoadingIndicator(false);

                    // The user is serialized with Gson only to write it to the error log.
                    String user = new Gson().toJson(userResponseDTOResponse.getItem(), User.class);
                    Log.e("DEBUG user", user);
                    mAccountManager.setUser(userResponseDTOResponse.getItem());
                    mView.get().startHomepage();

                }, throwable -> {
                    throwable.printStackTrace();
                    getView().setLoadingIndicator(false);
                    mView.get().showMessageDialog(R.string.error_something_is_wrong);
                });
    }
}
