/*
 * Drives the flight search form. onCreate fills both city spinners from the local cities table, or
 * an empty list when the table is absent, and starts an IP fetch. That fetch's callback stores the
 * IP and sends the nearest-airport lookup, whose answer preselects the departure city. Pressing
 * search sends the request through FlightSearchRequester when the IP is known; otherwise it
 * fetches the IP first and searches from onIpLoaded. userIp is the only state these callbacks
 * share and it may stay null.
 */
package com.beldario.appid1190.flights;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.FlightsCities;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.SubActivity;

import java.util.HashMap;
import java.util.Locale;

/**
 * Flight search form: cities from the airport table, dates, class and passengers. The user's
 * IP is looked up first (it is part of the signed request), then the nearest airport is
 * preselected; the search answer opens FlightsResultActivity.
 */
public class FlightsSearchActivity extends SubActivity {
    static final String IP_URL = "http://api.ipify.org/?format=json";
    static final String LOOKUP_URL = "http://www.travelpayouts.com/whereami?locale=";

    /**
     * Reached from the background tasks: FlightsSearchTask calls searchListener.onRequestSuccess
     * or onRequestFailure through this activity.
     */
    final FlightsSearchListener searchListener = new FlightsSearchListener(this);
    final FlightsLookupListener lookupListener = new FlightsLookupListener(this);

    String userIp;
    SparseArray<HashMap<String, String>> cities;
    Spinner fromSpinner;
    Spinner toSpinner;
    EditText dateEdit;
    EditText returnDateEdit;
    CheckBox businessCheck;
    EditText adultsEdit;
    EditText childrenEdit;
    EditText infantsEdit;
    ProgressBar loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.flights_search_activity, null, false);
        mDrawer.addView(v, 0);

        fromSpinner = (Spinner) findViewById(R.id.flights_search_from);
        toSpinner = (Spinner) findViewById(R.id.flights_search_to);
        dateEdit = (EditText) findViewById(R.id.flights_search_date);
        returnDateEdit = (EditText) findViewById(R.id.flights_search_return_date);
        businessCheck = (CheckBox) findViewById(R.id.flights_search_business);
        adultsEdit = (EditText) findViewById(R.id.flights_search_adults);
        childrenEdit = (EditText) findViewById(R.id.flights_search_children);
        infantsEdit = (EditText) findViewById(R.id.flights_search_infants);
        loader = (ProgressBar) findViewById(R.id.flights_search_loader);

        FlightsCities table = new FlightsCities(this, mainDbFileName);
        // Checks without creating the table, so a missing table gives an empty list and empty
        // spinners.
        if (table.isTableExistsWithoutCreating()) {
            cities = table.select(new String[] { "name", "code" }, null, null, null, null, "name", null);
        } else {
            cities = new SparseArray<HashMap<String, String>>();
        }
        table.closeDatabase();
        fromSpinner.setAdapter(new CityChooserAdapter(this, cities));
        toSpinner.setAdapter(new CityChooserAdapter(this, cities));

        findViewById(R.id.flights_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userIp == null)
                    new MyTaskGet(FlightsSearchActivity.this, "FlightsSearchActivity_IP", loader).execute(IP_URL);
                else
                    sendSearchRequest();
            }
        });

        new MyTaskGet(this, "FlightsSearchActivity_IP_START").execute(IP_URL);
    }

    /**
     * Returns the "ip" field as text, or null when the answer is not an object or has no ip.
     */
    static String readIp(Object json) {
        if (json instanceof org.json.simple.JSONObject && ((org.json.simple.JSONObject) json).get("ip") != null)
            return ((org.json.simple.JSONObject) json).get("ip").toString();
        return null;
    }

    /**
     * IP fetched when the screen opened; then the nearest airport is looked up.
     */
    public void onStartIpLoaded(Object json) {
        userIp = readIp(json);
        // The lookup is sent even when no IP was found; it then goes without the ip parameter.
        sendLookupRequest();
    }

    /**
     * IP fetched after "search" was pressed without one.
     */
    public void onIpLoaded(Object json) {
        userIp = readIp(json);
        // Without an IP the search is not sent and the press has no visible effect.
        if (userIp != null)
            sendSearchRequest();
    }

    void sendLookupRequest() {
        String url = LOOKUP_URL + Locale.getDefault().getLanguage();
        if (userIp != null)
            url += "&ip=" + userIp;
        new FlightsLookupTask(lookupListener).execute(url);
    }

    /**
     * Nearest airport ("iata") becomes the departure city.
     */
    void onLookupResponse(Object json) {
        if (!(json instanceof org.json.simple.JSONObject))
            return;
        Object iata = ((org.json.simple.JSONObject) json).get("iata");
        for (int i = 0; i < cities.size(); i++) {
            // Every matching code selects its index, so with duplicate codes the last one wins; no
            // match keeps the current selection.
            if (iata != null && iata.toString().equals(cities.get(i).get("code")))
                fromSpinner.setSelection(i);
        }
    }

    static String textOr(EditText edit, String defaultValue) {
        String text = edit.getText().toString().trim();
        // Input is trimmed first: "  3 " gives "3", and "  " gives the default.
        return text.equals("") ? defaultValue : text;
    }

    void sendSearchRequest() {
        // No cities means empty spinners and no code to send.
        if (cities.size() == 0)
            return;
        String returnDate = textOr(returnDateEdit, null);
        // Empty passenger fields default to 1 adult, 0 children and 0 infants. An empty return
        // date is passed as null and an empty departure date as an empty string.
        new FlightSearchRequester(this, userIp).search(
                cities.get(fromSpinner.getSelectedItemPosition()).get("code"),
                cities.get(toSpinner.getSelectedItemPosition()).get("code"),
                textOr(dateEdit, ""), returnDate,
                businessCheck.isChecked() ? "business" : getString(R.string.economy),
                textOr(adultsEdit, "1"), textOr(childrenEdit, "0"), textOr(infantsEdit, "0"), loader);
    }

    /**
     * The search was accepted: its results are shown by FlightsResultActivity.
     */
    void onSearchResponse(Object json) {
        if (!(json instanceof org.json.simple.JSONObject))
            return;
        Object searchId = ((org.json.simple.JSONObject) json).get("search_id");
        // An answer without a search_id opens nothing.
        if (searchId != null) {
            Intent intent = new Intent(this, FlightsResultActivity.class);
            intent.putExtra("search_id", searchId.toString());
            startActivity(intent);
        }
    }

    @Override
    public void setActionBarTitle() {
    }
}
