/*
 * Holds the signed-in user and token in two preference-backed stores and streams each change
 * through one static BehaviorSubject. The first getInstance call builds the stores and pushes the
 * stored token into that stream, so a later subscriber to observable(Token.class) gets it at once.
 * setUser and setToken publish before they persist.
 */
package com.sybetra.playsnapp.data.login.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.sybetra.playsnapp.data.Dao;
import com.sybetra.playsnapp.data.Token;
import com.sybetra.playsnapp.data.User;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountManager {
    private static AccountManager sAccountManager;

    private final Dao<User> mUserDao;
    private final Dao<Token> mTokenDao;
    private static Subject<Object> mObservable = BehaviorSubject.create();

    private AccountManager(Context context, Gson gson) {

        mUserDao = new UserDao(context, gson);
        mTokenDao = new TokenDao(context, gson);

        mObservable.onNext(getToken());
    }

    /**
     * Lazy singleton without locking: only the first call's context and gson are used, and later
     * arguments are ignored.
     */
    public static AccountManager getInstance(Context context, Gson gson) {
        if (sAccountManager == null) {
            sAccountManager = new AccountManager(context, gson);
        }
        return sAccountManager;
    }


    /**
     * ofType filters the shared stream, so asking for User.class skips Token values and replays
     * only the latest matching one.
     */
    public static Observable observable(Class aClass) {
        return mObservable.ofType(aClass);
    }

    public void setUser(User user) {
        mObservable.onNext(user);
        mUserDao.set(user);
    }

    public void setToken(Token token) {
        mObservable.onNext(token);
        mTokenDao.set(token);
    }

    public User load() {
        // The stores return Observable.just, so blockingFirst gives the stored value at once
        // without waiting.
        return mUserDao.get().blockingFirst();
    }

    public Token getToken() {
        return mTokenDao.get().blockingFirst();
    }

    public User getUser() {
        return mUserDao.get().blockingFirst();
    }

    public boolean isLoggedIn() {
        Token token = mTokenDao.get().blockingFirst();
        // A token with no expiration time counts as logged out, so the date parse below never sees
        // null.
        return token != null && token.getExpirationTime() != null && !isTokenExpired(token);
    }

    private boolean isTokenExpired(Token token) {
        String expirationString = token.getExpirationTime();
        // The pattern wants day/month/year then 24-hour time, read in the device's default time
        // zone; text using dashes instead of slashes fails to parse.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date expirationDate = null;
        try {
            expirationDate = df.parse(expirationString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentDate = new Date();

        // an unparsable expiration time counts as expired
        return expirationDate == null || currentDate.after(expirationDate);
    }


    /**
     * Clears both preference files.
     */
    public void logout() {
        mUserDao.clear();
        mTokenDao.clear();
    }
}
