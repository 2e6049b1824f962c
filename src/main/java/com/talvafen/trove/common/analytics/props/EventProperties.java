/*
 * Plain JSONObject subtype that serves as the property bag for tracked events.
 */
package com.talvafen.trove.common.analytics.props;

import org.json.JSONObject;

public class EventProperties extends JSONObject {
}
