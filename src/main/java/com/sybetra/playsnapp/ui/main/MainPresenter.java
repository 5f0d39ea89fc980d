/*
 * Sends the device's push token to the backend through UserService, as two plain-text parts: the
 * token and the fixed device type "ANDROID". The outcome is only logged.
 */
package com.sybetra.playsnapp.ui.main;

import android.support.annotation.NonNull;
import android.util.Log;

import com.sybetra.playsnapp.mvp.BasePresenter;
import com.sybetra.playsnapp.networking.user.UserService;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

  private static final String TAG = "ContentValues";

  private final UserService mUserService;

  MainPresenter(@NonNull UserService userService) {
    mUserService = userService;
  }

  @Override
  public void sendRegistrationToServer(String token) {
    // With a null token no request is built or sent.
    if (token != null) {
      RequestBody deviceId = RequestBody.create(MediaType.parse("text/plain"), token);
      RequestBody deviceType = RequestBody.create(MediaType.parse("text/plain"), "ANDROID");

      Call<ResponseBody> call = mUserService.confirmDeviceId(deviceId, deviceType);

      // enqueue runs the call in the background. Both callbacks only write a log line: the view is
      // not told and nothing is retried.
      call.enqueue(new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
          if (response.isSuccessful()) {
            Log.e(TAG, "success");
          } else {
            Log.e(TAG, "fail");
          }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
          Log.e(TAG, "onFailure");
        }
      });
    }
  }
}
