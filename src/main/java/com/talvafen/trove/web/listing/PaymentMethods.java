/*
 * Two nullable flags saying whether cash and credit payments are accepted.
 */
package com.talvafen.trove.web.listing;

import com.talvafen.trove.web.common.BaseDto;

public class PaymentMethods extends BaseDto {
    public Boolean cashPaymentsAllowed;
    public Boolean creditPaymentsAllowed;
}
