/*
 * Holds the filter values for a search as a mutable bean; callers set what they need and read each
 * value back through its getter.
 */
package com.talvafen.trove.data.search;

import android.location.Location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchParams {

    private List<Long> ids;
    private String keywords;
    private Integer offset;
    private Integer limit;
    private Location location;
    private String category;
    private Boolean openNow;
    private Boolean featured;
    private Boolean sponsored;

    /**
     * Both constructors start openNow and featured at true, so getShippable and getInPersonPickup
     * return true until set, while sponsored, category and the price fields start null.
     */
    public SearchParams() {
        this.keywords = null;
        this.openNow = true;
        this.featured = true;
    }

    public SearchParams(List<Long> ids, Location location) {
        this.ids = ids;
        this.location = location;
        this.keywords = null;
        this.openNow = true;
        this.featured = true;
    }



    public boolean hasKeywords() {
        return keywords != null;
    }

    /**
     * Splits on single spaces, then lowercases and trims each piece. Example: "Red  Lamp" gives
     * ["red", "", "lamp"], since two spaces yield an empty piece. An empty string still counts as
     * keywords and gives [""]. Returns a fresh empty list when keywords are null.
     */
    public List<String> getKeywordList() {
        if (!hasKeywords()) {
            return new ArrayList<String>();
        }

        List<String> rawWords = Arrays.asList(keywords.split(" "));
        List<String> outputList = new ArrayList<String>();

        for (String rawWord : rawWords) {
            outputList.add(rawWord.toLowerCase().trim());
        }

        return outputList;
    }

    public List<Long> getIds() {
        return this.ids;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return this.keywords;
    }

    /**
     * The minimum price is kept in the offset field and the maximum in limit; these accessors are
     * the only code that reads or writes them.
     */
    public void setMinPrice(Integer minPrice) {
        this.offset = minPrice;
    }

    public Integer getMinPrice() {
        return this.offset;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.limit = maxPrice;
    }

    public Integer getMaxPrice() {
        return this.limit;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return this.location;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return this.category;
    }

    /**
     * Shippable and in-person pickup map onto the openNow and featured fields, which is why they
     * default to true.
     */
    public void setShippable(Boolean shippable) {
        this.openNow = shippable;
    }

    public Boolean getShippable() {
        return this.openNow;
    }

    public void setInPersonPickup(Boolean inPersonPickup) {
        this.featured = inPersonPickup;
    }

    public Boolean getInPersonPickup() {
        return this.featured;
    }

    public void setSponsored(Boolean sponsored) {
        this.sponsored = sponsored;
    }

    public Boolean getSponsored() {
        return this.sponsored;
    }
}
