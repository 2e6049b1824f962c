/*
 * A fixed latitude and longitude pair, held in mutable static doubles.
 */
package com.talvafen.trove.common.location.constants;

public class DefaultLocation {
    public static double defaultLatitude =  37.773632;
    public static double defaultLongitude = -122.416008;
}
