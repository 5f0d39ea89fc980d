// Replacement for tamir7's Contacts library (not served): reads the device's contacts from
// ContactsContract through the ContentResolver.
package com.github.tamir7.contacts;

import android.content.Context;

public final class Contacts {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Query getQuery() {
        if (sContext == null) throw new IllegalStateException("Contacts.initialize was not called");
        return new Query(sContext.getContentResolver());
    }
}
