package com.sybetra.playsnapp.xmpp;

import android.util.Log;

/**
 * Group invitations over XMPP. The app opens no XMPP connection, so an invitation is only logged.
 */
public class XmppManager {

    public void inviteToGroup(String user) {
        Log.d("XmppManager", "no XMPP connection, group invitation to " + user + " not sent");
    }
}
