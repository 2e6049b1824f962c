/*
 * Turns a stored promo row into a web-model Promo with nested share messages, a thermometer and,
 * when present, invitee parameters. Each helper copies fields one to one from the flat entity into
 * a new nested object. This rebuilds the structure that PromoDataService.savePromo flattened into
 * columns. Unlike savePromo, this mapping also carries the referral URL across.
 */
package com.talvafen.trove.data.services.promo;

import com.talvafen.trove.db.models.PromoEntity;
import com.talvafen.trove.web.promo.InviteeParameters;
import com.talvafen.trove.web.promo.Promo;
import com.talvafen.trove.web.promo.ShareMessages;
import com.talvafen.trove.web.promo.Thermometer;

public class PromoMapper {

    /**
     * Share messages and thermometer are always set, even when their source fields are null.
     * Invitee parameters are set only when getInviteeTitle() is non-null.
     */
    public static Promo promoFromEntity(PromoEntity entity) {
        Promo promo = new Promo();
        promo.setRemoteId(entity.getRemoteId());
        promo.setReferralUrl(entity.getReferralUrl());
        promo.setName(entity.getTitle());
        promo.setSubtitle(entity.getSubtitle());
        promo.setPromoTermsUrl(entity.getPromoTermsUrl());
        promo.setPromoPhotoUrl(entity.getPromoPhotoUrl());
        promo.setMinPurchaseAmount(entity.getMinPurchaseAmount());
        promo.setMessages(entity.getMessages());
        promo.setShareMessages(shareMessagesFromEntity(entity));
        promo.setThermometer(thermometerFromEntity(entity));
        // savePromo sets the invitee title only inside its invitee branch, which also sets the
        // other three invitee fields.
        if(entity.getInviteeTitle()!=null) {
            promo.setInviteeParameters(inviteeFromEntity(entity));
        }
        return promo;
    }

    public static ShareMessages shareMessagesFromEntity(PromoEntity entity) {
        ShareMessages shareMessages = new ShareMessages();
        shareMessages.setFacebook(entity.getFacebookShareMessage());
        shareMessages.setTwitter(entity.getTwitterShareMessage());
        shareMessages.setEmail(entity.getEmailShareMessage());
        shareMessages.setSms(entity.getSmsShareMessage());
        shareMessages.setGoogle(entity.getGoogleShareMessage());
        return shareMessages;
    }

    public static Thermometer thermometerFromEntity(PromoEntity entity) {

        Thermometer thermometer = new Thermometer();
        thermometer.setCurrent(entity.getThermometerCurrent());
        thermometer.setTotal(entity.getThermometerTotal());

        return thermometer;
    }

    /**
     * promoFromEntity calls this only when getInviteeTitle() is non-null, so the title is always present.
     */
    public static InviteeParameters inviteeFromEntity(PromoEntity entity) {

        InviteeParameters invitee = new InviteeParameters();
        invitee.setRemoteId(entity.getRemoteId());
        invitee.setRemoteId(entity.getInviteeRemoteId());
        invitee.setTitle(entity.getInviteeTitle());
        invitee.setSubtitle(entity.getInviteeSubtitle());
        invitee.setReferralAmount(entity.getInviteeReferralAmount());

        return invitee;

    }
}
