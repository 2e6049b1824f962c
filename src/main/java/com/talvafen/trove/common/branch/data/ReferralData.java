/*
 * Mutable bean for a referral invite that adds, on top of BranchData's fields, who sent the invite
 * and the promo shown to the invitee. Every field starts null, each setter stores its argument
 * unchanged and each getter returns it, with no validation in between.
 */
package com.talvafen.trove.common.branch.data;

/**
 * Adds the sender and the invitee promo of a referral invite to the common link fields.
 */
public class ReferralData extends BranchData {

    /**
     * Boxed, so an unknown sender stays null; unbox only after checking.
     */
    private Long senderUserId;
    private String senderName;
    private String senderProfileUrl;
    /**
     * Held as text, so it is returned exactly as set, without parsing or formatting.
     */
    private String referralAmount;
    private String title;
    private String subtitle;
    /**
     * Boxed like the sender id; null when no promo was set.
     */
    private Long promoId;

    public Long getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(Long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderProfileUrl() {
        return senderProfileUrl;
    }

    public void setSenderProfileUrl(String senderProfileUrl) {
        this.senderProfileUrl = senderProfileUrl;
    }

    public String getReferralAmount() {
        return referralAmount;
    }

    public void setReferralAmount(String referralAmount) {
        this.referralAmount = referralAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Long getPromoId() {
        return promoId;
    }

    public void setPromoId(Long promoId) {
        this.promoId = promoId;
    }
}
