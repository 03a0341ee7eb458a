/*
 * Maps one flight search result record, with a raw proposals list and a meta map, and wraps a list
 * of such records in a concrete subclass so a request can name it as its result type.
 */
package com.beldario.appid1190.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

/**
 * Fields not declared here are skipped instead of failing deserialization under Jackson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FlightsGetResultContributor {
    public ArrayList proposals;
    public LinkedTreeMap  meta;

    /**
     * Gives a concrete class literal for a list of results, which FlightsGetResultsRequest passes
     * to its superclass as the result type.
     */
    public static class List extends ArrayList<FlightsGetResultContributor> {
    }
}
