package com.talvafen.trove.web.location;

/**
 * Interface for property providers that need to set line1 and 2.
 */
public interface AddressSetter {
    void setStreetLine1(final String streetLine1, final String streetLine1Line2);

    void setStreetLine2(final String streetLine2);
}
