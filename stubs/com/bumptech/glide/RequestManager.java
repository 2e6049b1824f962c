// Small working replacement for Glide 3.x's RequestManager (real and obfuscated names): starts a request for an image URL.
package com.bumptech.glide;

public class RequestManager {

    public DrawableRequestBuilder load(String url) {
        return new DrawableRequestBuilder(url);
    }

    /** load */
    public DrawableRequestBuilder a(String url) {
        return load(url);
    }
}
