package com.beldario.appid1190.network.address_search;

/**
 * The top-level holder for a geo object collection, with a getter and setter; its field name is
 * capitalized like its type.
 */
public class Response {
    private GeoObjectCollection GeoObjectCollection;

    public GeoObjectCollection getGeoObjectCollection() {
        return GeoObjectCollection;
    }

    public void setGeoObjectCollection(GeoObjectCollection GeoObjectCollection) {
        this.GeoObjectCollection = GeoObjectCollection;
    }
}
