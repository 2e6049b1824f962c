/*
 * Adds detail-page data to a listing: free text, name/value parameters, the seller, a parcel,
 * availability slots and a buying offer. Parameters and availability are stored as arrays that the
 * setters copy in from lists. The has* methods report whether each array is present and non-empty,
 * and they should guard the matching getters.
 */
package com.talvafen.trove.web.listing;

import com.google.common.collect.Ordering;
import com.talvafen.trove.web.offer.Offer;
import com.talvafen.trove.web.model.parcel.Parcel;
import com.talvafen.trove.web.model.schedule.Availability;
import com.talvafen.trove.web.model.user.UserDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListingDetails extends Listing {
    public String details;
    private ListingParameter[] parameters;
    private UserDetails seller;
    private Parcel parcel;
    private Availability[] availability;
    public Boolean reviewed;

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public UserDetails getSeller() {
        return seller;
    }

    public void setSeller(UserDetails seller) {
        this.seller = seller;
    }

    public Parcel getParcel() {
        return parcel;
    }

    public void setParcel(Parcel parcel) {
        this.parcel = parcel;
    }

    public boolean hasSellerProfile() {
        return (this.seller != null);
    }

    /**
     * Requires parameters to have been set, because Arrays.asList rejects a null array; the result
     * is a fixed-size view over the stored array.
     */
    public List<ListingParameter> getParameters() {
        return Arrays.asList(parameters);
    }

    public void setParameters(List<ListingParameter> parameters) {
        this.parameters = parameters.toArray(new ListingParameter[parameters.size()]);
    }

    public boolean hasParameters() {
        return !(parameters == null || parameters.length == 0);
    }

    public List<Availability> getAvailabilities() {
        // Orders slots by start date, ascending; getStartDate must be non-null for every slot or
        // compareTo throws.
        Ordering<Availability> ordering = new Ordering<Availability>() {
            @Override
            public int compare(Availability left, Availability right) {
                return left.getStartDate().compareTo(right.getStartDate());
            }
        };

        // immutableSortedCopy sorts a copy, so the stored array keeps its order and the caller
        // gets an unmodifiable list; with no array set, a new empty mutable list is returned
        // instead.
        return availability != null ? ordering.immutableSortedCopy(Arrays.asList(availability)) : new ArrayList<Availability>();
    }

    public void setAvailabilities(List<Availability> availability) {
        this.availability = availability.toArray(new Availability[availability.size()]);
    }

    public boolean hasAvailability() {
        return !(availability == null || availability.length == 0);
    }

    public boolean hasDetails() {
        return details != null;
    }

    public Offer buyingOffer;
}
