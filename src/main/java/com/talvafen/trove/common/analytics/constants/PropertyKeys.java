/*
 * Holds the analytics property key for a treasure's id as a shared string constant.
 */
package com.talvafen.trove.common.analytics.constants;

/**
 * Property keys of analytics events.
 */
public class PropertyKeys {
    public static final String TREASURE_ID = "treasure_id";
}
