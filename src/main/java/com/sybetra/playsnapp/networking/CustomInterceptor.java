/*
 * Lets every request go out with Accept: application/json and, once a token is known, a Bearer
 * Authorization header. The token arrives through the AccountManager's observable and is kept in a
 * volatile field, so requests on network threads see the latest one. Until then requests carry no
 * Authorization.
 */
package com.sybetra.playsnapp.networking;

import com.sybetra.playsnapp.data.Token;
import com.sybetra.playsnapp.data.login.dao.AccountManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the latest token of the AccountManager to every request.
 */
public class CustomInterceptor implements Interceptor {
    private volatile Token mToken;

    @SuppressWarnings("unchecked")
    public CustomInterceptor() {
        AccountManager.observable(Token.class).subscribe(token -> mToken = (Token) token);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header("Accept", "application/json");
        // Read once so that the check and the header use the same token.
        Token token = mToken;
        if (token != null && token.getAccessToken() != null) {
            builder.header("Authorization", "Bearer " + token.getAccessToken());
        }
        return chain.proceed(builder.build());
    }
}
