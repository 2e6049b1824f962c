// Stand-in for Google Play Services' GoogleApiClient: connect() reports connected on this device, no host is reached.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleApiClient {
    // The Google account of this device, made up once per run; its server auth code is the same for the run.
    private static final String DEVICE_ACCOUNT = "device-" + UUID.randomUUID();

    private final Context context;
    private final Set<Scope> scopes;
    private final ServerAuthCodeCallbacks serverAuthCodeCallbacks;
    private final List<ConnectionCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.scopes = builder.scopes;
        this.serverAuthCodeCallbacks = builder.serverAuthCodeCallbacks;
        this.callbacks.addAll(builder.callbacks);
    }

    public Context getContext() {
        return context;
    }

    /** A client that is already connected tells the new listener at once. */
    public void registerConnectionCallbacks(final ConnectionCallbacks listener) {
        callbacks.add(listener);
        if (connected) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnected(null);
                }
            });
        }
    }

    /** Succeeds on the main looper's next turn. */
    public void connect() {
        if (connected || connecting) return;
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                connected = true;
                if (serverAuthCodeCallbacks != null
                        && serverAuthCodeCallbacks.onCheckServerAuthorization(DEVICE_ACCOUNT, scopes).required) {
                    serverAuthCodeCallbacks.onUploadServerAuthCode(DEVICE_ACCOUNT, "auth-" + DEVICE_ACCOUNT);
                }
                for (ConnectionCallbacks listener : callbacks) {
                    listener.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public static class Builder {
        private final Context context;
        private final Set<Scope> scopes = new HashSet<>();
        private final List<ConnectionCallbacks> callbacks = new CopyOnWriteArrayList<>();
        private ServerAuthCodeCallbacks serverAuthCodeCallbacks;

        public Builder(Context context) {
            this.context = context;
        }

        /** Every API is served by the stand-ins on this device. */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** The stand-in never fails to connect. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The server client ID is ignored here, while the library asks for a code meant for that
         * server.
         */
        public Builder requestServerAuthCode(String serverClientId, ServerAuthCodeCallbacks callbacks) {
            this.serverAuthCodeCallbacks = callbacks;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public interface ServerAuthCodeCallbacks {
        CheckResult onCheckServerAuthorization(String accountName, Set<Scope> requiredScopes);

        boolean onUploadServerAuthCode(String idToken, String serverAuthCode);

        class CheckResult {
            final boolean required;

            private CheckResult(boolean required) {
                this.required = required;
            }

            public static CheckResult newAuthNotRequiredResult() {
                return new CheckResult(false);
            }

            public static CheckResult newAuthRequiredResult(Set<Scope> requiredScopes) {
                return new CheckResult(true);
            }
        }
    }
}
