package com.sybetra.playsnapp.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service of the XMPP chat; binding returns a LocalBinder for this service.
 */
public class XmppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder<>(this);
    }
}
