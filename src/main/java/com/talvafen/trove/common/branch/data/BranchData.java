/*
 * Holds the link fields sent to and read from Branch. Gson maps each string field to a
 * "$"-prefixed key through its SerializedName, and subclasses add the fields of one link kind.
 * BranchTracker fills a subclass and turns it into JSON with GsonFactory, while
 * BranchJsonConverter.parse rebuilds a subclass from a Branch JSON object. The link kind is stored
 * as an integer code rather than an enum, and the branch type accessors convert between the two.
 */
package com.talvafen.trove.common.branch.data;

import com.google.gson.annotations.SerializedName;
import com.talvafen.trove.common.branch.type.BranchType;

/**
 * Generic data associated with all branch calls
 */
public class BranchData {

    public static final String BRANCH_TYPE_KEY = "branch_type";

    @SerializedName("$og_title")
    private String ogTitle;

    @SerializedName("$og_description")
    private String ogDescription;

    @SerializedName("$og_image_url")
    private String ogImageUrl;

    @SerializedName("$og_video")
    private String ogVideo;

    @SerializedName("$og_redirect")
    private String ogRedirect;

    @SerializedName("$desktop_url")
    private String desktopUrl;

    @SerializedName("$android_url")
    private String androidUrl;

    @SerializedName("$ios_url")
    private String iosUrl;

    @SerializedName("$ipad_url")
    private String iPadUrl;

    /**
     * Stored as the integer code of a BranchType, so the serialized data carries a number; it
     * stays null until setBranchType is called.
     */
    private Integer branchType;

    public String getOgTitle() {
        return ogTitle;
    }

    public void setOgTitle(String ogTitle) {
        this.ogTitle = ogTitle;
    }

    public String getOgDescription() {
        return ogDescription;
    }

    public void setOgDescription(String ogDescription) {
        this.ogDescription = ogDescription;
    }

    public String getOgImageUrl() {
        return ogImageUrl;
    }

    public void setOgImageUrl(String ogImageUrl) {
        this.ogImageUrl = ogImageUrl;
    }

    public String getOgVideo() {
        return ogVideo;
    }

    public void setOgVideo(String ogVideo) {
        this.ogVideo = ogVideo;
    }

    public String getOgRedirect() {
        return ogRedirect;
    }

    public void setOgRedirect(String ogRedirect) {
        this.ogRedirect = ogRedirect;
    }

    public String getDesktopUrl() {
        return desktopUrl;
    }

    public void setDesktopUrl(String desktopUrl) {
        this.desktopUrl = desktopUrl;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getIosUrl() {
        return iosUrl;
    }

    public void setIosUrl(String iosUrl) {
        this.iosUrl = iosUrl;
    }

    public String getIPadUrl() {
        return iPadUrl;
    }

    public void setIPadUrl(String iPadUrl) {
        this.iPadUrl = iPadUrl;
    }

    public BranchType getBranchType() {
        // Converts the stored code back through BranchType.fromCode, which is also handed null
        // when no type was ever set.
        return BranchType.fromCode(branchType);
    }

    public void setBranchType(BranchType branchType) {
        // A null argument throws NullPointerException here, because getCode is called on it.
        this.branchType = branchType.getCode();
    }
}
