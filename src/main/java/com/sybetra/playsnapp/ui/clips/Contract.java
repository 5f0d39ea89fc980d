/*
 * Declares the two sides of the clips screen. The view takes a loading flag and string-resource
 * messages, and the presenter exposes the upload calls.
 */
package com.sybetra.playsnapp.ui.clips;

import android.content.Context;
import android.support.annotation.StringRes;

import com.sybetra.playsnapp.mvp.MvpPresenter;
import com.sybetra.playsnapp.mvp.MvpView;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

class Contract {

    interface View extends MvpView {
        void setLoadingIndicator(boolean loading);
        void showMessageDialog(@StringRes int textId);
    }

    interface Presenter extends MvpPresenter<View> {

        void getTemporaryUrl(Context context, File video, File thumbnail, String videoDescription);
        /**
         * Sends a local file to the given URL; the response has no body, and IOException may be
         * thrown before any Observable is returned.
         */
        Observable<Response<Void>> putFileOnAmazon(Context context, URL url, File file) throws IOException;
        /**
         * Every argument is a request body part, so the caller wraps the resource id, the
         * description and the published flag itself.
         */
        Observable<ResponseBody> confirmUpload(RequestBody videoResourceUUID, RequestBody description, RequestBody published);
    }
}
