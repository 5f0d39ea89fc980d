package com.sybetra.playsnapp;

import com.sybetra.playsnapp.data.login.dao.AccountManager;

import java.lang.reflect.Field;

/**
 * The application of the tests: points the app at the in-process backend replacement, empties it and
 * gives each test a fresh AccountManager, then starts as PlaySnappy does.
 */
public class TestPlaySnappy extends PlaySnappy {

    @Override
    public void onCreate() {
        System.setProperty("playsnapp.api.url", TestBackend.url());
        TestBackend.reset();
        try {
            Field instance = AccountManager.class.getDeclaredField("sAccountManager");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
