/*
 * Plain public fields with no checks; nothing here makes type and the filled detail field agree.
 */
package com.talvafen.trove.web.common.payout;

import com.talvafen.trove.web.common.BaseDto;

/**
 * Body of a new payout: the PayoutMethod id and the one detail that method needs (bank account
 * number, Venmo e-mail or Venmo phone number).
 */
public class CreatePayoutRequest extends BaseDto {
    public Integer type;
    public String accountNumber;
    public String email;
    public String phoneNumber;
}
