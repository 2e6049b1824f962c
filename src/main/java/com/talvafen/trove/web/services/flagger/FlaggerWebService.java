/*
 * Posts flag reports for a treasure or for a discovery question, using the base-class helper with
 * the detail object as the request body. Both calls expect a DeleteResponse and differ only in
 * their path and body type.
 */
package com.talvafen.trove.web.services.flagger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.client.WebServiceLocator;
import com.talvafen.trove.web.model.response.DeleteResponse;
import com.talvafen.trove.web.question.QuestionDetail;
import com.talvafen.trove.web.question.TreasureDetail;
import com.talvafen.trove.web.services.BaseWebService;

public class FlaggerWebService extends BaseWebService implements IFlaggerWebService {
    private static final String TAG = FlaggerWebService.class.getName();

    public FlaggerWebService(WebServiceLocator serviceManager) {
        super(serviceManager);
    }


    @Override
    public Request requestFlagTreasure(TreasureDetail treasureDetail, Response.Listener listener, Response.ErrorListener errorListener) {
        Request request = requestAuthGson(Request.Method.POST, "/flagger/treasure/", DeleteResponse.class, treasureDetail, listener, errorListener);
        return request;
    }

    @Override
    public Request requestFlagQuestion(QuestionDetail questionDetail, Response.Listener listener, Response.ErrorListener errorListener) {
        // Questions are flagged on the /flagger/discovery_question/ route, so the path and the
        // method name do not match word for word.
        Request request = requestAuthGson(Request.Method.POST, "/flagger/discovery_question/", DeleteResponse.class, questionDetail, listener, errorListener);
        return request;
    }
}
