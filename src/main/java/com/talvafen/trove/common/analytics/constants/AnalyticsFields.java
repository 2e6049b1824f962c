/*
 * Defines the property keys attached to campaign and revenue events as string constants. Some
 * names are aliases: PARAM_AMOUNT is the same string as REVENUE, so a map keyed by either holds
 * one entry.
 */
package com.talvafen.trove.common.analytics.constants;

/**
 * Property keys of the campaign and revenue events.
 */
public class AnalyticsFields {
    // Its value must be numeric text; it is also sent to Mixpanel as a charge.
    public static final String REVENUE = "af_revenue";
    public static final String PRICE = "af_price";
    public static final String CURRENCY = "af_currency";
    public static final String LISTING_ID = "listing_id";
    public static final String OFFER_ID = "offer_id";
    // AppsFlyer in-app event parameters; the amount counts as revenue.
    public static final String PARAM_AMOUNT = REVENUE;
    /**
     * Same text as CURRENCY, so putting both into one map overwrites a single entry.
     */
    public static final String PARAM_CURRENCY = "af_currency";
    public static final String PARAM_CONTENT_ID = "af_content_id";
    public static final String SOURCE_EVENT = "source_event";
}
