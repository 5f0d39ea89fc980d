/*
 * Gives each activity its presenter and the app-wide objects. onCreate calls the subclass's
 * initPresenter after super.onCreate, and every getter forwards to the PlaySnappy application
 * object, so all activities share one Retrofit pair, Gson and AccountManager.
 */
package com.sybetra.playsnapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.mvp.MvpPresenter;

import retrofit2.Retrofit;

/**
 * Activity base: creates the presenter in onCreate and hands out the app-wide objects of
 * PlaySnappy.
 */
public abstract class BaseActivity<P extends MvpPresenter> extends AppCompatActivity {
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter is null before this, and a recreated activity builds a new presenter.
        mPresenter = initPresenter();
    }

    protected abstract P initPresenter();

    private PlaySnappy app() {
        // The cast requires the app's Application class to be PlaySnappy.
        return (PlaySnappy) getApplication();
    }

    public Retrofit getRetrofit() {
        return app().getRetrofit();
    }

    public Retrofit getRetrofitNoAuth() {
        return app().getRetrofitNoAuth();
    }

    public Gson getGson() {
        return app().getGson();
    }

    public AccountManager accountManager() {
        return app().getAccountManager();
    }
}
