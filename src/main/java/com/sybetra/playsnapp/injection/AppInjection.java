/*
 * Creates app-level objects: the two request interceptors, the account manager and the contact
 * source.
 */
package com.sybetra.playsnapp.injection;

import android.content.Context;

import com.github.tamir7.contacts.Contacts;
import com.google.gson.Gson;
import com.sybetra.playsnapp.data.invite.ContactDatasetImp;
import com.sybetra.playsnapp.data.login.dao.AccountManager;
import com.sybetra.playsnapp.networking.CustomInterceptor;
import com.sybetra.playsnapp.networking.CustomInterceptorNoAuth;
import com.sybetra.playsnapp.ui.invite.ContactDataset;

public class AppInjection {

    public CustomInterceptor provideCustomInterceptor() {
        // Each call returns a new interceptor instance.
        return new CustomInterceptor();
    }
    public CustomInterceptorNoAuth provideCustomInterceptorNoAuth() {
        return new CustomInterceptorNoAuth();
    }

    public AccountManager provideAccountManager(Context context, Gson gson){
        // Returns the shared singleton, so the context and gson only matter on the first call.
        return AccountManager.getInstance(context, gson);
    }

    public ContactDataset provideContactProvider(final Context context){
        // The contacts library must be initialized with a context before any query, or
        // readContacts cannot run.
        Contacts.initialize(context);
        return new ContactDatasetImp();
    }
}
