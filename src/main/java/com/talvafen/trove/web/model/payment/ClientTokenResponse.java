/*
 * One public string filled from the response body.
 */
package com.talvafen.trove.web.model.payment;

import com.talvafen.trove.web.common.BaseDto;

/**
 * Token the payment form is opened with.
 */
public class ClientTokenResponse extends BaseDto {
    public String clientToken;
}
