// Stand-in for the Facebook SDK 4.x (a sign-in service, not rebuilt): logs in, on the main looper,
// with the device's Facebook account (AccountManager, type "com.facebook.auth.login"), or cancels
// when there is none.
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

public class LoginManager {
    public static final String ACCOUNT_TYPE = "com.facebook.auth.login";
    private static final LoginManager INSTANCE = new LoginManager();
    private AccessToken accessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logIn(final Context context, final FacebookCallback<LoginResult> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length == 0) {
                    callback.onCancel();
                    return;
                }
                accessToken = new AccessToken(accounts[0].name);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logOut() {
        accessToken = null;
    }
}
