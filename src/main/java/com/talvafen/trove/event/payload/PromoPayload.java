/*
 * Carries one promo, which PersistenceHandler saves through the promo service.
 */
package com.talvafen.trove.event.payload;

import com.talvafen.trove.web.promo.Promo;

public class PromoPayload {

    public final Promo promo;

    public PromoPayload(Promo promo) {
        this.promo = promo;
    }
}
