/*
 * Holds one promotion row as plain fields: titles, a numeric promoType, per-channel share
 * messages, thermometer counters, URLs, a minimum purchase amount and invitee details. Every field
 * is a boxed or reference type, so any column may be null. The message list is kept only as JSON
 * text in messagesString. getMessages and setMessages convert between that text and a List<String>
 * with Gson on each call, so both views read and write the one stored field. It holds no DAO
 * session, so unlike the other entities it has no delete, update or refresh of its own.
 */
package com.talvafen.trove.db.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;

/**
 * Entity mapped to table "PROMO_ENTITY".
 * The MESSAGES column holds the message list as a JSON array (messagesString).
 */
public class PromoEntity {

    private Long id;
    private Long remoteId;
    private String title;
    private String subtitle;
    private Integer promoType;
    /**
     * Single stored form of the messages: getMessages parses it and setMessages overwrites it.
     * Anything written here directly must be valid JSON for a list of strings, since getMessages
     * parses it as such.
     */
    private String messagesString;
    private String facebookShareMessage;
    private String twitterShareMessage;
    private String emailShareMessage;
    private String smsShareMessage;
    private String googleShareMessage;
    /**
     * Nullable Integer counters, as are the other Integer columns here. Arithmetic on them needs a
     * null check first, because unboxing null throws NullPointerException.
     */
    private Integer thermometerCurrent;
    private Integer thermometerTotal;
    private String promoTermsUrl;
    private String promoPhotoUrl;
    private Integer minPurchaseAmount;
    private String referralUrl;
    private Long inviteeRemoteId;
    private String inviteeTitle;
    private String inviteeSubtitle;
    private Integer inviteeReferralAmount;

    /**
     * Builds an instance with every column null.
     */
    public PromoEntity() {
    }

    /**
     * Full-row constructor; arguments follow field declaration order, and messagesString is taken
     * as already-serialized JSON without any conversion.
     */
    public PromoEntity(Long id, Long remoteId, String title, String subtitle, Integer promoType, String messagesString, String facebookShareMessage, String twitterShareMessage, String emailShareMessage, String smsShareMessage, String googleShareMessage, Integer thermometerCurrent, Integer thermometerTotal, String promoTermsUrl, String promoPhotoUrl, Integer minPurchaseAmount, String referralUrl, Long inviteeRemoteId, String inviteeTitle, String inviteeSubtitle, Integer inviteeReferralAmount) {
        this.id = id;
        this.remoteId = remoteId;
        this.title = title;
        this.subtitle = subtitle;
        this.promoType = promoType;
        this.messagesString = messagesString;
        this.facebookShareMessage = facebookShareMessage;
        this.twitterShareMessage = twitterShareMessage;
        this.emailShareMessage = emailShareMessage;
        this.smsShareMessage = smsShareMessage;
        this.googleShareMessage = googleShareMessage;
        this.thermometerCurrent = thermometerCurrent;
        this.thermometerTotal = thermometerTotal;
        this.promoTermsUrl = promoTermsUrl;
        this.promoPhotoUrl = promoPhotoUrl;
        this.minPurchaseAmount = minPurchaseAmount;
        this.referralUrl = referralUrl;
        this.inviteeRemoteId = inviteeRemoteId;
        this.inviteeTitle = inviteeTitle;
        this.inviteeSubtitle = inviteeSubtitle;
        this.inviteeReferralAmount = inviteeReferralAmount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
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

    public Integer getPromoType() {
        return promoType;
    }

    public void setPromoType(Integer promoType) {
        this.promoType = promoType;
    }

    /**
     * Returns the raw JSON text, not the list; use getMessages for the parsed strings.
     */
    public String getMessagesString() {
        return messagesString;
    }

    /**
     * Replaces the JSON text unchecked; a value that is not a JSON string list surfaces only
     * later, when getMessages parses it.
     */
    public void setMessagesString(String messagesString) {
        this.messagesString = messagesString;
    }

    public String getFacebookShareMessage() {
        return facebookShareMessage;
    }

    public void setFacebookShareMessage(String facebookShareMessage) {
        this.facebookShareMessage = facebookShareMessage;
    }

    public String getTwitterShareMessage() {
        return twitterShareMessage;
    }

    public void setTwitterShareMessage(String twitterShareMessage) {
        this.twitterShareMessage = twitterShareMessage;
    }

    public String getEmailShareMessage() {
        return emailShareMessage;
    }

    public void setEmailShareMessage(String emailShareMessage) {
        this.emailShareMessage = emailShareMessage;
    }

    public String getSmsShareMessage() {
        return smsShareMessage;
    }

    public void setSmsShareMessage(String smsShareMessage) {
        this.smsShareMessage = smsShareMessage;
    }

    public String getGoogleShareMessage() {
        return googleShareMessage;
    }

    public void setGoogleShareMessage(String googleShareMessage) {
        this.googleShareMessage = googleShareMessage;
    }

    public Integer getThermometerCurrent() {
        return thermometerCurrent;
    }

    public void setThermometerCurrent(Integer thermometerCurrent) {
        this.thermometerCurrent = thermometerCurrent;
    }

    public Integer getThermometerTotal() {
        return thermometerTotal;
    }

    public void setThermometerTotal(Integer thermometerTotal) {
        this.thermometerTotal = thermometerTotal;
    }

    public String getPromoTermsUrl() {
        return promoTermsUrl;
    }

    public void setPromoTermsUrl(String promoTermsUrl) {
        this.promoTermsUrl = promoTermsUrl;
    }

    public String getPromoPhotoUrl() {
        return promoPhotoUrl;
    }

    public void setPromoPhotoUrl(String promoPhotoUrl) {
        this.promoPhotoUrl = promoPhotoUrl;
    }

    public Integer getMinPurchaseAmount() {
        return minPurchaseAmount;
    }

    public void setMinPurchaseAmount(Integer minPurchaseAmount) {
        this.minPurchaseAmount = minPurchaseAmount;
    }

    public String getReferralUrl() {
        return referralUrl;
    }

    public void setReferralUrl(String referralUrl) {
        this.referralUrl = referralUrl;
    }

    public Long getInviteeRemoteId() {
        return inviteeRemoteId;
    }

    public void setInviteeRemoteId(Long inviteeRemoteId) {
        this.inviteeRemoteId = inviteeRemoteId;
    }

    public String getInviteeTitle() {
        return inviteeTitle;
    }

    public void setInviteeTitle(String inviteeTitle) {
        this.inviteeTitle = inviteeTitle;
    }

    public String getInviteeSubtitle() {
        return inviteeSubtitle;
    }

    public void setInviteeSubtitle(String inviteeSubtitle) {
        this.inviteeSubtitle = inviteeSubtitle;
    }

    public Integer getInviteeReferralAmount() {
        return inviteeReferralAmount;
    }

    public void setInviteeReferralAmount(Integer inviteeReferralAmount) {
        this.inviteeReferralAmount = inviteeReferralAmount;
    }

    /** The messages column as a list; null when none is stored. */
    public List<String> getMessages() {
        // A new Gson and a fresh list are made on every call, so edits to the returned list are
        // not stored until the list is passed back to setMessages. The anonymous TypeToken
        // subclass carries the List<String> element type to Gson. Example: stored text
        // ["Hi","Bye"] yields a two-element list. Text that is not valid JSON makes Gson throw.
        return messagesString == null ? null : new Gson().<List<String>>fromJson(messagesString, new TypeToken<List<String>>() {}.getType());
    }

    public void setMessages(List<String> messages) {
        // Null clears the column. An empty list is stored as [], which getMessages reads back as
        // an empty list rather than null, so null and empty stay distinct.
        this.messagesString = messages == null ? null : new Gson().toJson(messages);
    }

}
