/*
 * Inviter and invitee roles, ids 0 and 1, with no lookup by id.
 */
package com.talvafen.trove.data.enums;

public enum ReferralRole {

    REFERRAL_INVITER(0),
    REFERRAL_INVITEE(1);

    private int id;

    ReferralRole(int id) {
        this.id = id;
    }


    public int getId() { return id; }
}
