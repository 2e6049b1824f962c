/*
 * Nests the message inside an ErrorMessage object to match the body's shape; neither class has a
 * setter, so the fields are only read.
 */
package com.talvafen.trove.web.model.response;

import com.talvafen.trove.web.common.BaseDto;

/**
 * Body of a failed call: {"error":{"message":"..."}}.
 */
public class ErrorResponse extends BaseDto {
    private ErrorMessage error;

    public ErrorMessage getError() {
        return error;
    }

    public static class ErrorMessage {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
