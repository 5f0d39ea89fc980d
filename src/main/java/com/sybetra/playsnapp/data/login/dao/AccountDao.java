/*
 * Shared base for the account stores, each bound to its own private preference file.
 */
package com.sybetra.playsnapp.data.login.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.sybetra.playsnapp.data.Dao;

abstract class AccountDao<T> implements Dao<T> {
    final Context mContext;
    final Gson mGson;
    final String mPrefName;

    public AccountDao(Context context, Gson gson,
                      String prefName) {
        this.mGson = gson;
        this.mContext = context;
        this.mPrefName = prefName;
    }

    @Override
    public void clear() {
        // Removes every key in this store's file; apply writes in the background, so it returns
        // before the disk is updated.
        mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE)
                .edit().clear().apply();
    }

}
