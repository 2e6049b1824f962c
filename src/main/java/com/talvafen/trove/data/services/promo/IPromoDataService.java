/*
 * Declares promo storage: fetching the referral promo, checking for and deleting promos, saving
 * one, and updating its referral URL.
 */
package com.talvafen.trove.data.services.promo;

import com.talvafen.trove.web.promo.Promo;

public interface IPromoDataService {

    Promo getReferralPromo(boolean suppressEvent);

    boolean hasPromo();

    void deleteAllPromos();

    Long savePromo(Promo promo);

    Long updateReferralUrl(String url);

}
