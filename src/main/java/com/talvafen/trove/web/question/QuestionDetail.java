/*
 * Pairs a question's detail text with its remote id, which is stored as a string and converted to
 * Long for RemoteEntity.
 */
package com.talvafen.trove.web.question;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

public class QuestionDetail extends BaseDto implements RemoteEntity {
    private String discoveryQuestionId;
    private String detail;

    public String getDetail() {
        return detail;
    }

    public void setDetail(final String detail) {
        this.detail = detail;
    }

    @Override
    public Long getRemoteId() {
        // Throws NumberFormatException if the id was never set or is not numeric.
        return Long.valueOf(discoveryQuestionId);
    }

    @Override
    public void setRemoteId(final Long remoteId) {
        // Stored as a decimal string; a null remoteId throws NullPointerException.
        this.discoveryQuestionId = remoteId.toString();
    }

}
