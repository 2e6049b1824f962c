/*
 * Contract for the user side of the social feed: the caller's own timeline, another user's feed,
 * following, unfollowing and listing followers. Every method takes Volley success and error
 * listeners and returns the request it creates, and the paged calls take a take count and optional
 * cursor strings.
 */
package com.talvafen.trove.web.services.newsfeed;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.List;

public interface IUserNewsFeedWebService {

	
	// GET: /social/user/feed
	public Request requestMyTimeline(String startId, String timelineStartId, String locationStartId, int take, Response.Listener listener, Response.ErrorListener errorListener);
	
	// GET: /social/user/{id}/feed
	public Request requestFeedByUser(Long userId, String startId, int take, Response.Listener listener, Response.ErrorListener errorListener);
	
	// POST /social/user/{id}/feed/followers
	public Request requestFollow(Long targetId, Response.Listener listener, Response.ErrorListener errorListener);
	
	// DELETE /social/user/{id}/feed/followers
	public Request requestUnfollow(Long targetId, Response.Listener listener, Response.ErrorListener errorListener);
	
	// GET /social/user/{id}/feed/followers
	public Request requestFollowers(Long targetId, String startId, int take, List<Long> userIdsFilter, Response.Listener listener, Response.ErrorListener errorListener);

}
