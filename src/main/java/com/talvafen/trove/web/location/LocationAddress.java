/*
 * Adds addressee, phone, an approximate-address flag and two street lines to the basic location.
 * Through AddressSetter, the first street line can be built from two parts. The generated equals
 * and hashCode include LocationBasic's fields.
 */
package com.talvafen.trove.web.location;

import com.google.common.base.Strings;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Address for loc
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LocationAddress extends LocationBasic implements AddressSetter {
    private Boolean isApproximateAddress;
    private String addressee;
    private String streetLine1;
    private String streetLine2;
    private String phone;

    @SuppressWarnings("all")
    public void setAddressee(final String addressee) {
        this.addressee = addressee;
    }

    @SuppressWarnings("all")
    public void setIsApproximateAddress(final Boolean isApproximateAddress) {
        this.isApproximateAddress = isApproximateAddress;
    }

    @SuppressWarnings("all")
    public void setPhone(final String phone) {
        this.phone = phone;
    }

    /**
     * This single-argument overload stores the value unchanged, with no joining.
     */
    @SuppressWarnings("all")
    public void setStreetLine1(final String streetLine1) {
        this.streetLine1 = streetLine1;
    }

    @Override
    public String toString() {
        // Prints only this class's fields; the coordinates and city data from LocationBasic are
        // left out.
        return "LocationAddressDTO(isApproximateAddress=" + getIsApproximateAddress() + ", addressee=" + getAddressee()
                + ", streetLine1=" + getStreetLine1() + ", streetLine2=" + getStreetLine2() + ", phone=" + getPhone()
                + ")";
    }

    @Override
    @SuppressWarnings("all")
    public void setStreetLine1(final String streetLine1, final String streetLine1Line2) {
        // A null or empty first part means the second part is used as is, even if it is also null
        // or empty.
        if (Strings.isNullOrEmpty(streetLine1)) {
            this.streetLine1 = streetLine1Line2;
        } else if (Strings.isNullOrEmpty(streetLine1Line2)) {
            this.streetLine1 = streetLine1;
        } else {
            // When both parts are present, they are joined by one space, for example "12 Main St"
            // and "Apt 4" become "12 Main St Apt 4".
            this.streetLine1 = streetLine1 + " " + streetLine1Line2;
        }
    }

    @Override
    @SuppressWarnings("all")
    public void setStreetLine2(final String streetLine2) {
        this.streetLine2 = streetLine2;
    }
}
