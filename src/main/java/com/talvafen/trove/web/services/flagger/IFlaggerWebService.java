/*
 * Declares two flag reports, one for a treasure detail and one for a question detail, each with
 * Volley success and error listeners.
 */
package com.talvafen.trove.web.services.flagger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.talvafen.trove.web.question.QuestionDetail;
import com.talvafen.trove.web.question.TreasureDetail;

public interface IFlaggerWebService {

    Request requestFlagTreasure(
            TreasureDetail treasureDetail,
            Response.Listener listener,
            Response.ErrorListener errorListener);

    Request requestFlagQuestion(
            QuestionDetail questionDetail,
            Response.Listener listener,
            Response.ErrorListener errorListener);
}
