// Small working replacement for Glide 3.x's RequestManager: starts a request for an image URL.
package com.bumptech.glide;

public class RequestManager {

    public DrawableRequestBuilder load(String url) {
        return new DrawableRequestBuilder(url);
    }
}
