// Stand-in for Google Play Services' GoogleApiClient (obfuscated members): connect() reports connected on this device, no host is reached.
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

    /** registerConnectionCallbacks: a client that is already connected tells the new listener at once. */
    public void a(final ConnectionCallbacks listener) {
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

    /** connect: succeeds on the main looper's next turn. */
    public void c() {
        if (connected || connecting) return;
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                connected = true;
                if (serverAuthCodeCallbacks != null
                        && serverAuthCodeCallbacks.a(DEVICE_ACCOUNT, scopes).required) {
                    serverAuthCodeCallbacks.a(DEVICE_ACCOUNT, "auth-" + DEVICE_ACCOUNT);
                }
                for (ConnectionCallbacks listener : callbacks) {
                    listener.onConnected(null);
                }
            }
        });
    }

    /** disconnect */
    public void e() {
        connecting = false;
        connected = false;
    }

    /** isConnected */
    public boolean f() {
        return connected;
    }

    /** isConnecting */
    public boolean g() {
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

        /** addApi: every API is served by the stand-ins on this device. */
        public Builder a(Api api) {
            return this;
        }

        /** addScope */
        public Builder a(Scope scope) {
            scopes.add(scope);
            return this;
        }

        /** addConnectionCallbacks */
        public Builder a(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** addOnConnectionFailedListener: the stand-in never fails to connect. */
        public Builder a(OnConnectionFailedListener listener) {
            return this;
        }

        /** requestServerAuthCode */
        public Builder a(String serverClientId, ServerAuthCodeCallbacks callbacks) {
            this.serverAuthCodeCallbacks = callbacks;
            return this;
        }

        /** build */
        public GoogleApiClient b() {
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
        /** onCheckServerAuthorization */
        CheckResult a(String accountName, Set<Scope> requiredScopes);

        /** onUploadServerAuthCode */
        boolean a(String idToken, String serverAuthCode);

        class CheckResult {
            final boolean required;

            private CheckResult(boolean required) {
                this.required = required;
            }

            /** newAuthNotRequiredResult */
            public static CheckResult a() {
                return new CheckResult(false);
            }

            /** newAuthRequiredResult */
            public static CheckResult a(Set<Scope> requiredScopes) {
                return new CheckResult(true);
            }
        }
    }
}
