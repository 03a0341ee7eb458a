package com.beldario.appid1190.network.address_search;

/**
 * Metadata of a Yandex geocoder answer (GeoObjectCollection.metaDataProperty); no field is read.
 */
public class GeocoderResponseMetaData {
}
