/*
 * Extends user details with a seller's listings, reviews and three rates. Listings and reviews are
 * stored as arrays that the setters copy in, and the has* methods tell whether each array is
 * present and non-empty. The rates are nullable Integers whose has* methods tell whether a value
 * was set.
 */
package com.talvafen.trove.web.model.user;

import com.talvafen.trove.web.listing.Listing;
import com.talvafen.trove.web.review.Review;

import java.util.Arrays;
import java.util.List;

public class Seller extends UserDetails {
    private Listing[] listing;
    private Review[] reviews;
    private Integer responseRate;
    private Integer completionRate;
    private Integer cancelationRate;

    public boolean hasListings() {
        return !(this.listing == null || this.listing.length == 0);
    }

    /**
     * Call only when hasListings() is true: a null array makes Arrays.asList throw, and the result
     * is a fixed-size view of the stored array.
     */
    public List<Listing> getListings() {
        return Arrays.asList(this.listing);
    }

    public void setListings(List<Listing> listing) {
        this.listing = listing.toArray(new Listing[listing.size()]);
    }

    public boolean hasReviews() {
        return !(this.reviews == null || this.reviews.length == 0);
    }

    public List<Review> getReviews() {
        return Arrays.asList(this.reviews);
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews.toArray(new Review[reviews.size()]);
    }

    public boolean hasResponseRate() {
        return responseRate != null;
    }

    public Integer getResponseRate() {
        return responseRate;
    }

    /**
     * Takes a primitive int, so once a rate is set here it cannot become null again and
     * hasResponseRate stays true; the same holds for the other two rate setters.
     */
    public void setResponseRate(int responseRate) {
        this.responseRate = responseRate;
    }

    public boolean hasCompletionRate() {
        return completionRate != null;
    }

    public Integer getCompletionRate() {
        return completionRate;
    }

    public void setCompletionRate(int completionRate) {
        this.completionRate = completionRate;
    }

    public boolean hasCancellationRate() {
        return cancelationRate != null;
    }

    public Integer getCancellationRate() {
        return cancelationRate;
    }

    public void setCancellationRate(int cancellationRate) {
        this.cancelationRate = cancellationRate;
    }
}
