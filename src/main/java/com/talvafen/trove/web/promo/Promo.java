/*
 * Holds one referral promotion: its id, texts, image and terms links, minimum purchase, trigger
 * event, messages and three nested parts. It also holds two local-only values, a referral URL and
 * a promo type. Lombok's @Data supplies the remaining accessors, and the explicit methods take its
 * place where they appear. Messages are stored as an array but read and written as a List, and
 * equals and hashCode compare them through that list so that contents count, not array identity.
 * The promo id doubles as the RemoteEntity id.
 */
package com.talvafen.trove.web.promo;

import com.talvafen.trove.data.enums.ReferralRole;
import com.talvafen.trove.web.common.BaseDto;
import com.talvafen.trove.web.common.RemoteEntity;

import java.util.Arrays;
import java.util.List;

import lombok.Data;

@Data
public class Promo extends BaseDto implements RemoteEntity {

    private String name;
    private String subtitle;
    private Long promoId;
    private Integer minPurchaseAmount;
    private String promoTermsUrl;
    private String promoPhotoUrl;
    private String triggerEvent;
    /**
     * This is an array internally, so every read through getMessages wraps it fresh, and
     * hasMessages checks it directly.
     */
    private String[] messages;

    private Thermometer thermometer;
    private ShareMessages shareMessages;
    private InviteeParameters inviteeParameters;

    /**
     * Java serialization skips these two transient fields. equals and hashCode ignore them too,
     * though toString still prints them.
     */
    private transient String referralUrl;
    /**
     * Unless setPromoType changes it, every new promo starts with the inviter role id.
     */
    private transient Integer promoType = ReferralRole.REFERRAL_INVITER.getId();

    public void setPromoId(Long id) {
        this.promoId = id;
    }

    public void setPromoType(Integer promoType) {
        this.promoType = promoType;
    }

    public boolean hasMessages() {
        // This is false both when messages is null and when it is an empty array.
        return (this.messages != null && !(this.messages.length == 0));
    }

    public List<String> getMessages() {
        if (this.messages == null) {
            return null;
        }
        // Arrays.asList returns a fixed-size view backed by the array, so set calls on it change
        // this promo, while add or remove throw.
        return Arrays.asList(this.messages);
    }

    public void setMessages(List<String> messages) {
        // A null list throws here. The list is copied into a new array, so later changes to the
        // caller's list don't reach this promo.
        this.messages = messages.toArray(new String[messages.size()]);
    }

    @Override
    public String toString() {
        return "PromoDetailResponseDTO(promoId=" + getPromoId() + ", promoType=" + getPromoType() + ", referralUrl="
                + getReferralUrl() + ", name=" + getName() + ", subtitle=" + getSubtitle() + ", promoTermsUrl="
                + getPromoTermsUrl() + ", promoPhotoUrl=" + getPromoPhotoUrl() + ", minPurchaseAmount="
                + getMinPurchaseAmount() + ", messages=" + getMessages() + ", triggerEvent=" + getTriggerEvent()
                + ", thermometer=" + getThermometer() + ", shareMessages=" + getShareMessages() + ", inviteeParameters="
                + getInviteeParameters() + ")";
    }

    /**
     * A subclass that overrides canEqual to reject Promo makes the check in equals fail both ways,
     * which keeps equality symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof Promo;
    }

    // transient fields (referralUrl, promoType) take no part in equality
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Promo)) return false;
        Promo other = (Promo) o;
        // The eleven fields below are compared in turn, and a pair counts as equal when both sides
        // are null or equals holds.
        if (!other.canEqual(this)) return false;

        Long promoId = getPromoId();
        Long otherPromoId = other.getPromoId();
        if (promoId == null ? otherPromoId != null : !promoId.equals(otherPromoId)) return false;

        String name = getName();
        String otherName = other.getName();
        if (name == null ? otherName != null : !name.equals(otherName)) return false;

        String subtitle = getSubtitle();
        String otherSubtitle = other.getSubtitle();
        if (subtitle == null ? otherSubtitle != null : !subtitle.equals(otherSubtitle)) return false;

        String promoTermsUrl = getPromoTermsUrl();
        String otherPromoTermsUrl = other.getPromoTermsUrl();
        if (promoTermsUrl == null ? otherPromoTermsUrl != null : !promoTermsUrl.equals(otherPromoTermsUrl)) return false;

        String promoPhotoUrl = getPromoPhotoUrl();
        String otherPromoPhotoUrl = other.getPromoPhotoUrl();
        if (promoPhotoUrl == null ? otherPromoPhotoUrl != null : !promoPhotoUrl.equals(otherPromoPhotoUrl)) return false;

        Integer minPurchaseAmount = getMinPurchaseAmount();
        Integer otherMinPurchaseAmount = other.getMinPurchaseAmount();
        if (minPurchaseAmount == null ? otherMinPurchaseAmount != null : !minPurchaseAmount.equals(otherMinPurchaseAmount)) return false;

        // Both sides come wrapped as lists, so arrays with the same strings in the same order
        // compare equal.
        List<String> messages = getMessages();
        List<String> otherMessages = other.getMessages();
        if (messages == null ? otherMessages != null : !messages.equals(otherMessages)) return false;

        String triggerEvent = getTriggerEvent();
        String otherTriggerEvent = other.getTriggerEvent();
        if (triggerEvent == null ? otherTriggerEvent != null : !triggerEvent.equals(otherTriggerEvent)) return false;

        Thermometer thermometer = getThermometer();
        Thermometer otherThermometer = other.getThermometer();
        if (thermometer == null ? otherThermometer != null : !thermometer.equals(otherThermometer)) return false;

        ShareMessages shareMessages = getShareMessages();
        ShareMessages otherShareMessages = other.getShareMessages();
        if (shareMessages == null ? otherShareMessages != null : !shareMessages.equals(otherShareMessages)) return false;

        InviteeParameters inviteeParameters = getInviteeParameters();
        InviteeParameters otherInviteeParameters = other.getInviteeParameters();
        return inviteeParameters == null ? otherInviteeParameters == null : inviteeParameters.equals(otherInviteeParameters);
    }

    @Override
    public int hashCode() {
        // This covers the same eleven fields as equals, so equal promos always hash alike. A null
        // field adds 43, so with everything null the first two steps give 1*59+43=102, then
        // 102*59+43=6061.
        final int prime = 59;
        int result = 1;
        Long promoId = getPromoId();
        result = result * prime + (promoId == null ? 43 : promoId.hashCode());
        String name = getName();
        result = result * prime + (name == null ? 43 : name.hashCode());
        String subtitle = getSubtitle();
        result = result * prime + (subtitle == null ? 43 : subtitle.hashCode());
        String promoTermsUrl = getPromoTermsUrl();
        result = result * prime + (promoTermsUrl == null ? 43 : promoTermsUrl.hashCode());
        String promoPhotoUrl = getPromoPhotoUrl();
        result = result * prime + (promoPhotoUrl == null ? 43 : promoPhotoUrl.hashCode());
        Integer minPurchaseAmount = getMinPurchaseAmount();
        result = result * prime + (minPurchaseAmount == null ? 43 : minPurchaseAmount.hashCode());
        List<String> messages = getMessages();
        result = result * prime + (messages == null ? 43 : messages.hashCode());
        String triggerEvent = getTriggerEvent();
        result = result * prime + (triggerEvent == null ? 43 : triggerEvent.hashCode());
        Thermometer thermometer = getThermometer();
        result = result * prime + (thermometer == null ? 43 : thermometer.hashCode());
        ShareMessages shareMessages = getShareMessages();
        result = result * prime + (shareMessages == null ? 43 : shareMessages.hashCode());
        InviteeParameters inviteeParameters = getInviteeParameters();
        result = result * prime + (inviteeParameters == null ? 43 : inviteeParameters.hashCode());
        return result;
    }

    @Override
    public Long getRemoteId() {
        // The RemoteEntity id and promoId are the same field, so either setter changes both.
        return this.promoId;
    }

    @Override
    public void setRemoteId(Long id) {
        this.promoId = id;
    }

}
