/*
 * Declares an empty class with no fields or methods.
 */
package com.beldario.appid1190.network.city_changer;

public class CityChangerContributor {
}
