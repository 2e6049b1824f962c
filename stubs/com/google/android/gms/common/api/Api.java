// Stand-in for Google Play Services' Api token, the type of the API constants handed to GoogleApiClient.Builder.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
