/*
 * Shows the offers of a flight search. onCreate requests the results for the search_id extra. They
 * arrive either as parsed JSON in showFlights or as a contributor list in onResultsLoaded, which
 * wraps each contributor's proposals into the same {"proposals": ...} shape. Both paths meet in
 * showAnswer, which flattens every proposal into one string map per list row, shares the date and
 * airport id maps across all rows, sorts by price and hands everything to FlightResultsAdapter.
 * Anything but a list is reported with a short toast.
 */
package com.beldario.appid1190.flights;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.SubActivity;
import com.beldario.appid1190.network.FlightsGetResultContributor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Offers of the flight search "search_id", cheapest first. Each answer element has
 * "proposals"; a proposal has "price", "currency" and "segment" (list of {"flight": [legs]}),
 * a leg "departure", "arrival" (airport codes), "departure_date" (yyyy-MM-dd),
 * "departure_time", "arrival_time", "duration" (minutes) and "operating_carrier".
 */
public class FlightsResultActivity extends SubActivity {
    static final String RESULTS_URL = "http://api.travelpayouts.com/v1/flight_search_results?uuid=";

    ListView listView;
    ProgressBar loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.standart_listview, null, false);
        mDrawer.addView(v, 0);
        listView = (ListView) findViewById(R.id.standart_listview_listview);
        loader = (ProgressBar) findViewById(R.id.standart_listview_loader);

        new MyTaskGet(this, "FlightsResultActivity", loader).execute(RESULTS_URL + getIntent().getStringExtra("search_id"));
    }

    public void showFlights(Object json) {
        loader.setVisibility(View.GONE);
        if (json instanceof List)
            showAnswer((List) json);
        else
            onResultsFailed();
    }

    public void onResultsLoaded(FlightsGetResultContributor.List list) {
        List<Map> answer = new ArrayList<Map>();
        for (FlightsGetResultContributor contributor : list) {
            Map<String, Object> element = new HashMap<String, Object>();
            element.put("proposals", contributor.proposals);
            answer.add(element);
        }
        showAnswer(answer);
    }

    public void onResultsFailed() {
        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the text helpers of the other screens, this returns null for a missing key, so row
     * values may be null.
     */
    static String text(Map map, String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * Gives each distinct key the next number in first-seen order: "MOW", "LED", "MOW" get 0, 1,
     * 0. A null key gets a number too.
     */
    static Integer idOf(HashMap<String, Integer> ids, String key) {
        if (!ids.containsKey(key))
            ids.put(key, ids.size());
        return ids.get(key);
    }

    /**
     * Flattens the proposals into the rows FlightResultsAdapter shows: legs numbered 0..5,
     * dates and airports as ids into dateIds and airportIds.
     */
    void showAnswer(List answer) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        HashMap<String, Integer> dateIds = new HashMap<String, Integer>();
        HashMap<String, Integer> airportIds = new HashMap<String, Integer>();
        for (Object element : answer) {
            Object proposals = ((Map) element).get("proposals");
            // Answer elements without a proposals list are skipped.
            if (!(proposals instanceof List))
                continue;
            for (Object p : (List) proposals) {
                Map proposal = (Map) p;
                HashMap<String, String> row = new HashMap<String, String>();
                row.put("price", text(proposal, "price"));
                row.put("currency", text(proposal, "currency"));
                // n counts legs across all segments of the proposal and gives the suffix of each
                // leg key.
                int n = 0;
                Object segments = proposal.get("segment");
                if (segments instanceof List) {
                    for (Object segment : (List) segments) {
                        Object flights = ((Map) segment).get("flight");
                        if (!(flights instanceof List))
                            continue;
                        for (Object f : (List) flights) {
                            // Caps a proposal at six legs, numbered 0 to 5. The break ends only
                            // this flight list, but every later list breaks at once too because n
                            // stays at 6.
                            if (n > 5)
                                break;
                            Map leg = (Map) f;
                            row.put("operating_carrier_name_" + n, text(leg, "operating_carrier"));
                            // Dates and airports are stored as ids into dateIds and airportIds,
                            // not as text.
                            row.put("departure_date_" + n, String.valueOf(idOf(dateIds, text(leg, "departure_date"))));
                            row.put("departure_" + n, text(leg, "departure_time"));
                            row.put("arrival_" + n, text(leg, "arrival_time"));
                            row.put("departure_name_" + n, String.valueOf(idOf(airportIds, text(leg, "departure"))));
                            row.put("arrival_name_" + n, String.valueOf(idOf(airportIds, text(leg, "arrival"))));
                            row.put("duration_" + n, text(leg, "duration"));
                            n++;
                        }
                    }
                }
                // Number of legs written for this row, 0 to 6; a proposal without segments gets 0.
                row.put("hash_map_counter", String.valueOf(n));
                rows.add(row);
            }
        }
        // Sorting happens after all proposals are gathered, so the order spans every answer
        // element.
        Collections.sort(rows, new MapValueComparator(this, "price"));
        listView.setAdapter(new FlightResultsAdapter(this, rows, dateIds, airportIds));
    }

    @Override
    public void setActionBarTitle() {
    }
}
