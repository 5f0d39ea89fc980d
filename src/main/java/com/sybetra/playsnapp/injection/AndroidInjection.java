/*
 * Builds shared networking and storage objects: preferences, Gson, two OkHttp clients and a
 * Retrofit instance. The first client adds the custom interceptor with 60-minute timeouts; the
 * no-auth one keeps OkHttp's default timeouts. Either client can be passed to provideRetrofit,
 * which decides which interceptor every call from that Retrofit goes through.
 */
package com.sybetra.playsnapp.injection;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sybetra.playsnapp.networking.CustomInterceptor;
import com.sybetra.playsnapp.networking.CustomInterceptorNoAuth;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AndroidInjection {

    private Context mContext;

    public AndroidInjection(Context context){
        mContext = context;
    }

    public SharedPreferences provideSharedPreferences(String name) {

        // MODE_PRIVATE keeps the file readable only by this app.
        return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Gson provideGson() {
        // Each call makes a new default Gson with no custom adapters.
        return new GsonBuilder().create();
    }

    public OkHttpClient provideOkHttpClient(HttpLoggingInterceptor logInterceptor, CustomInterceptor customInterceptor) {
        // Application interceptors run in the order added, so the logger sees each request before
        // the custom interceptor changes it. Sixty minutes on connect, write and read allows very
        // long uploads or slow responses before a call fails.
        return new OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .connectTimeout(60, TimeUnit.MINUTES)
                .writeTimeout(60, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.MINUTES)
                .addInterceptor(customInterceptor)
                .build();
    }

    public OkHttpClient provideOkHttpClientNoAuth(HttpLoggingInterceptor logInterceptor, CustomInterceptorNoAuth customInterceptorNoAuth) {
        // Same logger-first order, but OkHttp's default timeouts apply, which are far shorter than
        // the authenticated client's.
        return new OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .addInterceptor(customInterceptorNoAuth)
                .build();
    }

    public HttpLoggingInterceptor provideLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // bodies carry passwords and tokens, so only request lines are logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        return loggingInterceptor;
    }

    public Retrofit provideRetrofit(OkHttpClient okHttpClient, Gson gson) {
        // Retrofit needs the base URL to end in "/". The RxJava2 adapter lets service methods
        // return Rx types. The setting playsnapp.api.url points the app at another backend.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("playsnapp.api.url", "https://services.example/"))
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

    }
}
