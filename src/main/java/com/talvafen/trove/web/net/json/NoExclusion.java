package com.talvafen.trove.web.net.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * No exclusion strategy - everything is included in the gson output.
 */
public class NoExclusion implements ExclusionStrategy {

    /**
     * Never skips any field or class, so nothing is excluded from output.
     */
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
