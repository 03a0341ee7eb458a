/*
 * A plain holder for a geo object collection, with its metadata and feature member, each reached
 * through a getter and setter pair.
 */
package com.beldario.appid1190.network.address_search;

public class GeoObjectCollection {
    /**
     * These hold whatever the setters last stored, and nothing in this class fills them itself.
     */
    private MetaDataProperty metaDataProperty;
    private FeatureMember featureMember;

    public MetaDataProperty getMetaDataProperty() {
        return metaDataProperty;
    }

    public FeatureMember getFeatureMember() {
        return featureMember;
    }

    public void setMetaDataProperty(MetaDataProperty metaDataProperty) {
        this.metaDataProperty = metaDataProperty;
    }

    public void setFeatureMember(FeatureMember featureMember) {
        this.featureMember = featureMember;
    }
}
