package com.sybetra.playsnapp;

import android.support.v4.content.LocalBroadcastManager;

import com.sybetra.playsnapp.data.login.dao.AccountManager;

import java.io.IOException;
import java.lang.reflect.Field;

import replacement.pubnub.PubNubServer;

/**
 * The application of the tests: points the app at the in-process backend and PubNub replacements,
 * empties the backend and gives each test a fresh AccountManager and LocalBroadcastManager, then
 * starts as PlaySnappy does.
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
            // so receivers left by earlier tests' screens (Robolectric never destroys them) hear nothing
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
