/*
 * Holds a payout account as public fields plus a string id that the RemoteEntity methods convert
 * to and from Long.
 */
package com.talvafen.trove.web.common.payout;

import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

/**
 * A payout account. type holds a PayoutMethod id; the remote id is kept in payoutId as a string.
 */
public class Payout extends BaseDto implements RemoteEntity {
    private String payoutId;
    public Integer type;
    public Boolean isDefault;
    public String lastFour;
    public String email;
    public String phoneNumber;

    @Override
    public Long getRemoteId() {
        // payoutId must hold a decimal number; null or other text makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(payoutId);
    }

    @Override
    public void setRemoteId(Long id) {
        // A null id throws NullPointerException.
        this.payoutId = id.toString();
    }
}
