package com.sybetra.playsnapp.networking;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * For requests that must not identify the user, such as uploads to temporary URLs: adds nothing.
 */
public class CustomInterceptorNoAuth implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
