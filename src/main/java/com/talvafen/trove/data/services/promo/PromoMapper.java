package com.talvafen.trove.data.services.promo;

import com.talvafen.trove.db.models.PromoEntity;
import com.talvafen.trove.web.promo.InviteeParameters;
import com.talvafen.trove.web.promo.Promo;
import com.talvafen.trove.web.promo.ShareMessages;
import com.talvafen.trove.web.promo.Thermometer;

public class PromoMapper {

    /**
     * Share messages and thermometer are always set, even when their source fields are null.
     * Invitee parameters are set only when getStart() is non-null.
     */
    public static Promo promoFromEntity(PromoEntity entity) {
        Promo promo = new Promo();
        promo.setRemoteId(entity.getOwnerId());
        promo.setReferralUrl(entity.getTag());
        promo.setName(entity.getTitle());
        promo.setSubtitle(entity.getSubtitle());
        promo.setPromoTermsUrl(entity.getNote());
        promo.setPromoPhotoUrl(entity.getDetail());
        promo.setMinPurchaseAmount(entity.getLevel());
        promo.setMessages(entity.getItems());
        promo.setShareMessages(shareMessagesFromEntity(entity));
        promo.setThermometer(thermometerFromEntity(entity));
        if(entity.getStart()!=null) {
            promo.setInviteeParameters(inviteeFromEntity(entity));
        }
        return promo;
    }

    public static ShareMessages shareMessagesFromEntity(PromoEntity entity) {
        ShareMessages shareMessages = new ShareMessages();
        shareMessages.setFacebook(entity.getImageUrl());
        shareMessages.setTwitter(entity.getThumbUrl());
        shareMessages.setEmail(entity.getLinkUrl());
        shareMessages.setSms(entity.getCode());
        shareMessages.setGoogle(entity.getLabel());
        return shareMessages;
    }

    public static Thermometer thermometerFromEntity(PromoEntity entity) {

        Thermometer thermometer = new Thermometer();
        thermometer.setCurrent(entity.getRank());
        thermometer.setTotal(entity.getMaxCount());

        return thermometer;
    }

    /**
     * promoFromEntity calls this only when getStart() is non-null, so the title is always present.
     */
    public static InviteeParameters inviteeFromEntity(PromoEntity entity) {

        InviteeParameters invitee = new InviteeParameters();
        invitee.setRemoteId(entity.getOwnerId());
        invitee.setRemoteId(entity.getParentId());
        invitee.setTitle(entity.getStart());
        invitee.setSubtitle(entity.getEnd());
        invitee.setReferralAmount(entity.getFlags());

        return invitee;

    }
}
