// Small working replacement for Glide 3.x's DiskCacheStrategy: the one value the app passes (the replacement caches nothing).
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    /**
     * Only ALL, unlike Glide 3, which also has NONE, SOURCE and RESULT.
     */
    ALL
}
