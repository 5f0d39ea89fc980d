package com.sybetra.playsnapp.xmpp;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Binder handed to local clients of a service; gives them the service itself.
 */
public class LocalBinder<S> extends Binder {
    private final WeakReference<S> mService;

    public LocalBinder(S service) {
        mService = new WeakReference<>(service);
    }

    public S getService() {
        return mService.get();
    }
}
