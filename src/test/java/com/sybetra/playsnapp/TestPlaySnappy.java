package com.sybetra.playsnapp;

import com.sybetra.playsnapp.data.login.dao.AccountManager;

import java.io.IOException;
import java.lang.reflect.Field;

import replacement.pubnub.PubNubServer;

/**
 * The application of the tests: points the app at the in-process backend and PubNub replacements,
 * empties the backend and gives each test a fresh AccountManager, then starts as PlaySnappy does.
 */
public class TestPlaySnappy extends PlaySnappy {

    private static PubNubServer sPubNub;

    @Override
    public void onCreate() {
        System.setProperty("playsnapp.api.url", TestBackend.url());
        try {
            if (sPubNub == null) sPubNub = PubNubServer.start(0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("playsnapp.pubnub.origin", sPubNub.origin());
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
