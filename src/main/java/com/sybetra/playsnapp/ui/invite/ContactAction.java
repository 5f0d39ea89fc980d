/*
 * Base for an invite action that keeps a Context and does its work in start().
 */
package com.sybetra.playsnapp.ui.invite;

import android.content.Context;

abstract class ContactAction {
    protected Context context;

    ContactAction(Context context) {
        this.context = context;
    }

    abstract void start();

}
