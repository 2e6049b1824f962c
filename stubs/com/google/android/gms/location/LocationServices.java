// Stand-in for Google Play Services' LocationServices under its real name: the same class as location.j, whose a (API) and b (FusedLocationApi) it carries.
package com.google.android.gms.location;

public class LocationServices extends j {
}
