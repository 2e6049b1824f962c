// Stand-in for Google Play Services' Status: the outcome of a call to a stand-in API.
package com.google.android.gms.common.api;

public final class Status {
    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        // Negative codes fail here; the library counts them as success.
        return code == 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + code + ", message=" + message + "}";
    }
}
