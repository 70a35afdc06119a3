// Stand-in for Google Play services (not served here): a client connects on the main looper, as on a
// phone. A client built with Plus.API signs in with the device's Google account (AccountManager,
// type "com.google") and fails, with no resolution, when there is none.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;
import java.util.List;

/**
 * Connecting never contacts Play services: after one main-looper post the client counts as
 * connected. Only Plus.API needs a device account, and onConnectionSuspended is never called.
 */
public class GoogleApiClient {
    public static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private final List<Api<?>> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final List<Runnable> onDisconnect = new ArrayList<>();
    private boolean connecting, connected;
    private Account account;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = builder.apis;
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    public Context getContext() {
        return context;
    }

    /** The signed-in Google account, or null. */
    public Account getAccount() {
        return account;
    }

    public void clearAccount() {
        account = null;
    }

    /** Runs once, when this client disconnects. */
    public void addDisconnectAction(Runnable action) {
        onDisconnect.add(action);
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                // Other APIs, such as LocationServices.API, connect without any check.
                if (apis.contains(Plus.API)) {
                    Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
                    if (accounts.length == 0) {
                        ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, "no Google account");
                        for (OnConnectionFailedListener listener : failedListeners) {
                            listener.onConnectionFailed(result);
                        }
                        return;
                    }
                    account = accounts[0];
                }
                connected = true;
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
        for (Runnable action : onDisconnect) {
            action.run();
        }
        onDisconnect.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** The activity's lifecycle is not followed here: the listener is only registered. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return addOnConnectionFailedListener(listener);
        }

        public Builder addApi(Api<?> api) {
            if (!apis.contains(api)) {
                apis.add(api);
            }
            return this;
        }

        /**
         * The options are ignored and the API is added whether or not it is available.
         */
        public <O> Builder addApiIfAvailable(Api<O> api, O options) {
            return addApi(api);
        }

        /**
         * Scopes are dropped and change nothing at sign-in.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
