/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not served
 * here). connect() answers on the main looper: onConnected when Play services are installed
 * (GoogleApiAvailability), else onConnectionFailed with that availability code.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleApiClient {
    public static final int SIGN_IN_MODE_OPTIONAL = 2;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final Set<Api<?>> apis = new HashSet<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        /**
         * The options are dropped in this stub and may be null, whereas Play services rejects null
         * options for an API that takes them.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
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

    private final Context context;
    private final Set<Api<?>> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private ConnectionResult result;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = builder.apis;
        callbacks = builder.callbacks;
        failedListeners = builder.failedListeners;
    }

    public Context getContext() {
        return context;
    }

    /** Does nothing while connected or connecting. */
    public void connect(int signInMode) {
        // signInMode is ignored in this stub, so no missing sign-in ever fails the connection;
        // Play services uses the mode to decide that.
        if (connecting || isConnected()) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                // The outcome rests only on whether the Play services package is installed; no API
                // or account is checked, unlike the real client.
                result = new ConnectionResult(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context));
                if (result.isSuccess()) {
                    for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                        callback.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners)) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public boolean isConnected() {
        return result != null && result.isSuccess();
    }

    public boolean hasConnectedApi(Api<?> api) {
        return isConnected() && apis.contains(api);
    }

    /** The last connection's result for an API the client was built with, else null. */
    public ConnectionResult getConnectionResult(Api<?> api) {
        return apis.contains(api) ? result : null;
    }

    public void disconnect() {
        connecting = false;
        result = null;
    }
}
