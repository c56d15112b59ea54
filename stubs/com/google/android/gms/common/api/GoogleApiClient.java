/** Stand-in for Play services' GoogleApiClient: connects on the main looper, failing with a result a test sets. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient();
        }

        /**
         * The API is ignored here, whereas the library's builder records it and its build()
         * rejects a client with no API added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private static ConnectionResult nextConnectionResult;

    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
    private boolean connecting;
    private boolean connected;
    /** Bumped by every connect and disconnect, so an answer posted earlier can tell it is stale. */
    private int attempt;

    private GoogleApiClient() {
    }

    /** Test hook: null makes connect() succeed; otherwise connect() fails with this result until changed. */
    public static void setNextConnectionResult(ConnectionResult result) {
        nextConnectionResult = result;
    }

    /**
     * Success or failure comes from the static result set by tests, not from any service, and it
     * arrives only once the main looper runs the posted answer.
     */
    public void connect() {
        connecting = true;
        final int myAttempt = ++attempt;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (myAttempt != attempt) {
                    return;
                }
                connecting = false;
                ConnectionResult failure = nextConnectionResult;
                if (failure != null) {
                    for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
                        l.onConnectionFailed(failure);
                    }
                } else {
                    connected = true;
                    for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
                        c.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        attempt++;
        connecting = false;
        connected = false;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return connected;
    }
}
