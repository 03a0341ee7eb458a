package com.beldario.appid1190.network.address_search;

/**
 * A plain holder for one GeocoderResponseMetaData value, with a getter and setter.
 */
public class MetaDataProperty {
    /**
     * The field name is capitalized and matches its type name.
     */
    private GeocoderResponseMetaData GeocoderResponseMetaData;

    public GeocoderResponseMetaData getGeocoderResponseMetaData() {
        return GeocoderResponseMetaData;
    }

    public void setGeocoderResponseMetaData(GeocoderResponseMetaData GeocoderResponseMetaData) {
        this.GeocoderResponseMetaData = GeocoderResponseMetaData;
    }
}
