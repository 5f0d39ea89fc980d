/*
 * Keeps the token as JSON under one key in its own preference file.
 */
package com.sybetra.playsnapp.data.login.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sybetra.playsnapp.data.Token;

import io.reactivex.Observable;

class TokenDao extends AccountDao<Token> {

    private static final String TOKEN_KEY = "com.sybetra.bh.TOKEN";


    TokenDao(Context context, Gson gson) {
        super(context, gson, "token.dat");
    }

    @Override
    public void set(Token item) {
        // The whole token is serialized by Gson, so every field it maps goes to disk.
        String result = mGson.toJson(item);

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putString(TOKEN_KEY, result)
                .apply();

    }

    @Override
    public Observable<Token> get() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        String result = sharedPreferences.getString(TOKEN_KEY, "{}");
        Token token = mGson.fromJson(result, Token.class);

        return Observable.just(token);
    }
}
