package com.zalveto.framework.location;

/**
 * A resolved position in degrees.
 */
public class LocationInfo {
    public double latitude;
    public double longitude;
}
