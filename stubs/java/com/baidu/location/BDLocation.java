// Stand-in for Baidu location (com.baidu.location): a fix with its coordinates and address parts.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String district;
    private final String street;
    private final String streetNumber;

    /**
     * Built whole here, while Baidu's BDLocation is filled through setters and also carries a
     * location type.
     */
    public BDLocation(double latitude, double longitude, String district, String street, String streetNumber) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
