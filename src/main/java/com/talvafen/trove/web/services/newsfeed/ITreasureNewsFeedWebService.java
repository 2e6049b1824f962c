/*
 * Contract for a treasure's activity feed: fetch a page of it or follow the treasure, each
 * returning the Volley request built for the given success and error listeners.
 */
package com.talvafen.trove.web.services.newsfeed;

import com.android.volley.Request;
import com.android.volley.Response;

public interface ITreasureNewsFeedWebService {

	public Request requestFeedByTreasure(Long treasureId, String startId, int take, Response.Listener listener, Response.ErrorListener errorListener);

	public Request requestFollow(Long targetId, Response.Listener listener, Response.ErrorListener errorListener);
	
}
