/*
 * Builds authenticated Volley requests for a treasure's activity feed. A page fetch assembles a
 * GET path with query parameters and asks the base service to parse the reply as an array of
 * activities, while following POSTs a follow body to the treasure's followers path.
 */
package com.talvafen.trove.web.services.newsfeed;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.base.Strings;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.activity.ActivityDTO;
import com.talvafen.trove.web.activity.FollowDTO;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.services.BaseWebService;

public class TreasureNewsFeedWebService extends BaseWebService implements ITreasureNewsFeedWebService {

	private static final String TAG = TreasureNewsFeedWebService.class.getName();

	
    public TreasureNewsFeedWebService(WebServiceLocator webService) {
        super(webService);
    }


	@Override
	public Request requestFeedByTreasure(Long treasureId, String startId, int take, Response.Listener listener, Response.ErrorListener errorListener) {
		// /social/treasure/{id}/feed
		// paged, take 0+n items at a time, start_id optional
		// GET

		StringBuilder sb = new StringBuilder("/social/treasure/");
		// A null treasureId throws NullPointerException here, before any request exists.
		sb.append(treasureId.toString());
		sb.append("/feed");
		sb.append("?take=");
		sb.append(take);
		// The cursor is added only when it is non-null and non-empty, so a first page sends just
		// take; for example id 7, take 20 and start "a1" give
		// /social/treasure/7/feed?take=20&start_id=a1.
		if (!Strings.isNullOrEmpty(startId))
		{
			sb.append("&start_id=");
			sb.append(startId);
		}
		return requestAuthGsonArray(Request.Method.GET, sb.toString(), ActivityDTO[].class, null, listener, errorListener);	
	}

	

	@Override
	public Request requestFollow(Long targetId, Response.Listener listener, Response.ErrorListener errorListener) {
		// /social/treasure/{id}/feed/followers

		Long me = targetId;
		
		StringBuilder sb = new StringBuilder("/social/treasure/");
		// The same id fills both the path and the follow body's target.
		sb.append(me.toString());
		sb.append("/feed/followers");
		
		FollowDTO dto = new FollowDTO();
		dto.setTargetId(targetId.toString());

		// The reply is parsed as a DeleteResponse, the same type the user follow call expects.
		return requestAuthGson(Request.Method.POST, sb.toString(), DeleteResponse.class, dto, listener, errorListener);	
	}
	
}
