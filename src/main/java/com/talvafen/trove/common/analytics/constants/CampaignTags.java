/*
 * Holds the campaign event name for viewing a treasure as a shared string constant.
 */
package com.talvafen.trove.common.analytics.constants;

/**
 * Names of campaign events.
 */
public class CampaignTags {
    public static final String TREASURE_VIEW_CAMPAIGN_TAG = "treasure_view";
}
