/*
 * Keeps the user as JSON under one key in its own preference file.
 */
package com.sybetra.playsnapp.data.login.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sybetra.playsnapp.data.User;

import io.reactivex.Observable;

class UserDao extends AccountDao<User> {

    private static final String USER_KEY = "com.sybetra.bh.USER";



    UserDao(Context context, Gson gson) {
        super(context, gson, "user.dat");

    }

    @Override
    public void set(User item) {
        // Gson turns the whole user into one string, which replaces any earlier value under
        // USER_KEY.
        String result = mGson.toJson(item);

        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);

        sharedPreferences.edit()
                .putString(USER_KEY, result)
                .apply();
    }

    @Override
    public Observable<User> get() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        String result = sharedPreferences.getString(USER_KEY, "{}");
        User user = mGson.fromJson(result, User.class);

        return Observable.just(user);
    }
}
