/*
 * Builds authenticated Volley requests for user feeds and follow relations. Each method assembles
 * a path, adds take and any non-empty cursors or filter ids as query parameters, then hands the
 * method, path, expected response type and optional body to the base service's request helpers.
 * Feed and follower reads are parsed as arrays, while follow and unfollow return a single response
 * object.
 */
package com.talvafen.trove.web.services.newsfeed;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Strings;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.activity.ActivityDTO;
import com.talvafen.trove.web.activity.FeedDTO;
import com.talvafen.trove.web.activity.FollowDTO;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.services.BaseWebService;

import java.util.List;

public class UserNewsFeedWebService extends BaseWebService implements IUserNewsFeedWebService {

    private static final String TAG = UserNewsFeedWebService.class.getName();
	
    public UserNewsFeedWebService(WebServiceLocator webService) {
        super(webService);
    }


	@Override
	public Request requestMyTimeline(String startId, String timelineStartId, String locationStartId, int take, Response.Listener listener, Response.ErrorListener errorListener) {
        StringBuilder sb = new StringBuilder("/social/user/feed");
        sb.append("?take=");
        // take is always sent, even when it is zero or negative.
        sb.append(take);
        // Each of the three cursors is independent and is skipped when null or empty; with take 10
        // and only the location cursor "L9", the path is
        // /social/user/feed?take=10&location_start_id=L9.
        if (!Strings.isNullOrEmpty(startId))
        {
            sb.append("&start_id=");
            sb.append(startId);
        }
        if (!Strings.isNullOrEmpty(timelineStartId))
        {
            sb.append("&timeline_start_id=");
            sb.append(timelineStartId);
        }
        if (!Strings.isNullOrEmpty(locationStartId))
        {
            sb.append("&location_start_id=");
            sb.append(locationStartId);
        }
        Request r = requestAuthGsonArray(Request.Method.GET, sb.toString(), ActivityDTO[].class, null, listener, errorListener);
        return r;
	}
	
	
	
	
	
	@Override
	public Request requestFeedByUser(Long userId, String startId, int take, Response.Listener listener, Response.ErrorListener errorListener) {
		// /social/user/{id}/feed
		// paged, take 0+n items at a time, start_id optional
		// GET

		StringBuilder sb = new StringBuilder("/social/user/");
		// userId must be non-null, because toString on null throws before the request is built.
		sb.append(userId.toString());
		sb.append("/feed");
		sb.append("?take=");
		sb.append(take);
		if (!Strings.isNullOrEmpty(startId))
		{
			sb.append("&start_id=");
			sb.append(startId);
		}
        // GET with no body, parsed as an array of activities just like the timeline.
        Request r = requestAuthGsonArray(Request.Method.GET, sb.toString(), ActivityDTO[].class, null, listener, errorListener);
		return r;
	}

	

	@Override
	public Request requestFollow(Long targetId, Response.Listener listener, Response.ErrorListener errorListener) {
		// /social/user/{id}/feed/followers

		Long me = targetId;
		
		StringBuilder sb = new StringBuilder("/social/user/");
		// The target's own id goes into the path and, as a string, into the POSTed follow body.
		sb.append(me.toString());
		sb.append("/feed/followers");
		
		FollowDTO dto = new FollowDTO();
		dto.setTargetId(targetId.toString());

		return requestAuthGson(Request.Method.POST, sb.toString(), DeleteResponse.class, dto, listener, errorListener);	
	}
	
	
	@Override
	public Request requestUnfollow(Long targetId, Response.Listener listener, Response.ErrorListener errorListener) {
		// /social/user/{id}/feed/followers

		Long me = targetId;
		
		StringBuilder sb = new StringBuilder("/social/user/");
		sb.append(me.toString());
		sb.append("/feed/followers");
		
		FollowDTO dto = new FollowDTO();
		dto.setTargetId(targetId.toString());
		

        // Unfollow reuses the followers path with DELETE and sends no body, so the path alone
        // identifies the target.
        Request r = requestAuthGson(Request.Method.DELETE, sb.toString(), DeleteResponse.class, null, listener, errorListener);
        return r;
	}
	
		
	@Override
	public Request requestFollowers(Long targetId, String startId, int take, List<Long> userIdsFilter, Response.Listener listener, Response.ErrorListener errorListener) {
        // GET /social/user/{id}/feed/followers
        StringBuilder sb = new StringBuilder("/social/user/");
        sb.append(targetId.toString());
        sb.append("/feed/followers");
        sb.append("?take=");
        sb.append(take);
        if (!Strings.isNullOrEmpty(startId))
        {
            sb.append("&start_id=");
            sb.append(startId);
        }
        // Each filter id becomes a repeated parameter: take 5 with filter [3, 8] gives
        // ?take=5&user_ids_filter=3&user_ids_filter=8. An empty list adds nothing, and a null list
        // throws NullPointerException.
        for (Long userId: userIdsFilter) {
            sb.append("&user_ids_filter=");
            sb.append(userId);
        }
        FollowDTO dto = new FollowDTO();
        dto.setTargetId(targetId.toString());
        // Followers come back as an array of feed entries rather than activities.
        Request r = requestAuthGsonArray(Request.Method.GET, sb.toString(), FeedDTO[].class, null, listener, errorListener);
        return r;

	}
	
}
