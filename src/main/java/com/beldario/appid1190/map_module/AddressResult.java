package com.beldario.appid1190.map_module;

/**
 * One geocoder hit: the display text and its coordinates (0.0 when the answer has no point).
 */
public class AddressResult {
    private String name;
    private double latitude;
    private double longitude;

    public AddressResult() {
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The geocoder's display text is the address of the hit.
     */
    public String getAddress() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
