/*
 * Builds the app's shared networking and account objects once, when the process starts, and hands
 * them out through getters. onCreate starts Crashlytics through Fabric, and then Toro. It then
 * builds two OkHttp clients that share one logging interceptor but take different custom
 * interceptors. Each client is wrapped in its own Retrofit, and both use the same Gson. The
 * AccountManager is created last, with that same Gson. Every getter returns null until onCreate
 * has run.
 */
package com.sybetra.playsnapp;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.injection.AndroidInjection;
import com.sybetra.playsnapp.injection.AppInjection;
import com.sybetra.playsnapp.networking.CustomInterceptor;
import com.sybetra.playsnapp.networking.CustomInterceptorNoAuth;

import im.ene.toro.Toro;

import io.fabric.sdk.android.Fabric;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class PlaySnappy extends Application {
    private Gson mGson;
    private Retrofit mRetrofit;
    private Retrofit mRetrofitNoAuth;
    private AccountManager accountManager;
    private AppInjection mAppInjection;
    private AndroidInjection mAndroidInjection;

    @Override
    public void onCreate() {
        super.onCreate();
        // The factories come first, because every object built below is obtained from one of them.
        mAndroidInjection = new AndroidInjection(this);
        mAppInjection = new AppInjection();

        Fabric.with(this, new Crashlytics());
        Toro.init(this);

        CustomInterceptor customInterceptor = mAppInjection.provideCustomInterceptor();
        CustomInterceptorNoAuth customInterceptorNoAuth = mAppInjection.provideCustomInterceptorNoAuth();
        HttpLoggingInterceptor loggingInterceptor = mAndroidInjection.provideLoggingInterceptor();

        OkHttpClient okHttpClient = mAndroidInjection.provideOkHttpClient(loggingInterceptor, customInterceptor);
        OkHttpClient okHttpClientNoAuth = mAndroidInjection.provideOkHttpClientNoAuth(loggingInterceptor, customInterceptorNoAuth);
        mGson = mAndroidInjection.provideGson();

        // Both Retrofit instances share mGson, so JSON is converted the same way whichever client
        // sends a request.
        mRetrofit = mAndroidInjection
                .provideRetrofit(okHttpClient, mGson);

        mRetrofitNoAuth = mAndroidInjection
                .provideRetrofit(okHttpClientNoAuth, mGson);

        // This must follow the assignment of mGson, or the account manager would receive null.
        accountManager = mAppInjection.provideAccountManager(this, mGson);
    }

    public AndroidInjection getAndroidFactory() {
        return mAndroidInjection;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public Retrofit getRetrofitNoAuth() {
        return mRetrofitNoAuth;
    }

    public Gson getGson() {
        return mGson;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public AppInjection getAppInjection() {
        return mAppInjection;
    }
}
