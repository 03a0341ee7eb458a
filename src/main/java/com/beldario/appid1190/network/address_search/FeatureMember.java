/*
 * An empty placeholder type for a feature member, held by GeoObjectCollection.
 */
package com.beldario.appid1190.network.address_search;

public class FeatureMember {
}
