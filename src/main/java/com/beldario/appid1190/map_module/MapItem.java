/*
 * Plain mutable holder for one search-result row: display name, address, server and map
 * identifiers, a position and a history flag, all filled through setters after the no-argument
 * constructor.
 */
package com.beldario.appid1190.map_module;

/**
 * One row of the easy map's search results: a map, a point, an address or a geocoder hit. A
 * coordinate of 0 means unset.
 */
public class MapItem {

    private String name;
    private String address;
    /**
     * Both identifiers are kept as strings and stay null until set.
     */
    private String serverId;
    private String mapId;
    /**
     * Latitude and longitude default to 0 when never set, which is the value that marks a
     * coordinate as unset.
     */
    private double latitude;
    private double longitude;
    private boolean history;

    public MapItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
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

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }
}
