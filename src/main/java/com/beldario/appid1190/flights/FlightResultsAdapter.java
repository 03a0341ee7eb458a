/*
 * Binds one search-result row per flight map, showing the price, the joined operating carrier
 * names and up to six segment blocks with departure date and time, airports, arrival time and
 * duration. getView looks up every subview and stores it in fields, and the private slot helpers
 * then turn a segment index into the matching field, so those helpers only work after getView has
 * bound the current row. Segment data arrives as flat keys with an index suffix such as
 * "departure_0", and date and airport values are ids turned back into text through the dateIds and
 * airportIds maps. setFlights swaps the list and triggers a redraw.
 */
package com.beldario.appid1190.flights;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.ColorsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FlightResultsAdapter extends BaseAdapter {
    /**
     * Subview fields are shared across rows: each getView call reassigns all of them, so after the
     * first call they point into the most recently bound row.
     */
    TextView priceView;
    TextView title;
    TextView departureDate1;
    TextView departureDate2;
    TextView departureDate3;
    TextView departureDate4;
    TextView departureDate5;
    TextView departureDate6;
    TextView arrivalTime1;
    TextView arrivalTime2;
    TextView arrivalTime3;
    TextView arrivalTime4;
    TextView arrivalTime5;
    TextView arrivalTime6;
    TextView arrivalName1;
    TextView arrivalName2;
    TextView arrivalName3;
    TextView arrivalName4;
    TextView arrivalName5;
    TextView arrivalName6;
    TextView departureTime1;
    TextView departureTime2;
    TextView departureTime3;
    TextView departureTime4;
    TextView departureTime5;
    TextView departureTime6;
    TextView departureName1;
    TextView departureName2;
    TextView departureName3;
    TextView departureName4;
    TextView departureName5;
    TextView departureName6;
    TextView duration1;
    TextView duration2;
    TextView duration3;
    TextView duration4;
    TextView duration5;
    TextView duration6;
    TextView priceValue;
    LinearLayout block1;
    LinearLayout block2;
    LinearLayout block3;
    LinearLayout block4;
    LinearLayout block5;
    LinearLayout block6;
    Context context;
    ArrayList<HashMap<String, String>> flights;
    /**
     * Maps a date string to its numeric id; flight maps hold the id as text, so getView searches
     * the entries for a matching value, and the key must be in yyyy-MM-dd form for the parse there
     * to succeed.
     */
    HashMap<String, Integer> dateIds;
    /**
     * Maps an airport code to its numeric id; getView searches it in reverse the same way and
     * shows the key itself as the airport label.
     */
    HashMap<String, Integer> airportIds;
    /**
     * Reused for every date conversion in getView instead of creating a Calendar per segment.
     */
    Calendar calendar = Calendar.getInstance();

    final String logTag = "FlightsResultAdapter";
    /**
     * Read once in the constructor and applied as the price label background on every row.
     */
    int titleColor;

    /**
     * Stores the lists as given, without copying, and reads the title colour once from
     * ColorsManager.
     */
    public FlightResultsAdapter(Context context, ArrayList<HashMap<String, String>> flights, HashMap<String, Integer> dateIds, HashMap<String, Integer> airportIds) {
        this.context = context;

        ColorsManager colorsManager = new ColorsManager(this.context);
        titleColor = colorsManager.getTitleColor();

        this.flights = flights;
        this.dateIds = dateIds;
        this.airportIds = airportIds;
    }

    /**
     * Maps segment index 0 to 5 onto date slot 1 to 6; any other index, including -1, falls
     * through the switch and returns slot 1 from the initializer.
     */
    private TextView departureDateView(int count) {
        TextView thisView = departureDate1;

        switch (count) {
            case 0:
                thisView = departureDate1;
                break;
            case 1:
                thisView = departureDate2;
                break;
            case 2:
                thisView = departureDate3;
                break;
            case 3:
                thisView = departureDate4;
                break;
            case 4:
                thisView = departureDate5;
                break;
            case 5:
                thisView = departureDate6;
                break;
        }

        return thisView;
    }

    /**
     * Turns a minute count into hours and zero-padded minutes: "135" gives 2 h and 15 min, so
     * "2:15", and "65" gives "1:05". Null, empty or non-numeric input returns "0:00", because the
     * parse exception is swallowed.
     */
    private String formatDuration(String durationStr) {
        String res = "0:00";

        if (durationStr != null && !durationStr.equals("")) {
            try {
                int durationInt = Integer.valueOf(durationStr);
                int minutes = (durationInt % 60);
                String minutesStr = String.valueOf(minutes);
                if (minutesStr.length() == 1)
                    minutesStr = "0" + minutesStr;

                res = (durationInt / 60) + ":" + minutesStr;
            } catch (Exception e) {

            }
        }

        return res;
    }

    /**
     * Called before the segment loop, so a recycled row does not keep blocks shown for an earlier
     * flight that had more segments.
     */
    private void hideAllBlocks() {
        block1.setVisibility(View.GONE);
        block2.setVisibility(View.GONE);
        block3.setVisibility(View.GONE);
        block4.setVisibility(View.GONE);
        block5.setVisibility(View.GONE);
        block6.setVisibility(View.GONE);
    }

    /**
     * Same index-to-slot rule as departureDateView, applied to the departure time slots.
     */
    private TextView departureTimeView(int count) {
        TextView thisView = departureTime1;

        switch (count) {
            case 0:
                thisView = departureTime1;
                break;
            case 1:
                thisView = departureTime2;
                break;
            case 2:
                thisView = departureTime3;
                break;
            case 3:
                thisView = departureTime4;
                break;
            case 4:
                thisView = departureTime5;
                break;
            case 5:
                thisView = departureTime6;
                break;
        }

        return thisView;
    }

    /**
     * Departure airport slot for a segment index; out-of-range indices return slot 1.
     */
    private TextView departureNameView(int count) {
        TextView thisView = departureName1;

        switch (count) {
            case 0:
                thisView = departureName1;
                break;
            case 1:
                thisView = departureName2;
                break;
            case 2:
                thisView = departureName3;
                break;
            case 3:
                thisView = departureName4;
                break;
            case 4:
                thisView = departureName5;
                break;
            case 5:
                thisView = departureName6;
                break;
        }

        return thisView;
    }

    /**
     * Arrival time slot for a segment index; out-of-range indices return slot 1.
     */
    private TextView arrivalTimeView(int count) {
        TextView thisView = arrivalTime1;

        switch (count) {
            case 0:
                thisView = arrivalTime1;
                break;
            case 1:
                thisView = arrivalTime2;
                break;
            case 2:
                thisView = arrivalTime3;
                break;
            case 3:
                thisView = arrivalTime4;
                break;
            case 4:
                thisView = arrivalTime5;
                break;
            case 5:
                thisView = arrivalTime6;
                break;
        }

        return thisView;
    }

    /**
     * Arrival airport slot for a segment index; out-of-range indices return slot 1.
     */
    private TextView arrivalNameView(int count) {
        TextView thisView = arrivalName1;

        switch (count) {
            case 0:
                thisView = arrivalName1;
                break;
            case 1:
                thisView = arrivalName2;
                break;
            case 2:
                thisView = arrivalName3;
                break;
            case 3:
                thisView = arrivalName4;
                break;
            case 4:
                thisView = arrivalName5;
                break;
            case 5:
                thisView = arrivalName6;
                break;
        }

        return thisView;
    }

    /**
     * Duration slot for a segment index; out-of-range indices return slot 1.
     */
    private TextView durationView(int count) {
        TextView thisView = duration1;

        switch (count) {
            case 0:
                thisView = duration1;
                break;
            case 1:
                thisView = duration2;
                break;
            case 2:
                thisView = duration3;
                break;
            case 3:
                thisView = duration4;
                break;
            case 4:
                thisView = duration5;
                break;
            case 5:
                thisView = duration6;
                break;
        }

        return thisView;
    }

    /**
     * Makes block index+1 visible for indices 0 to 5; any other index, such as the -1 reached in
     * the last pass of the segment loop, changes nothing.
     */
    private void showBlock(int count) {
        switch (count) {
            case 0:
                block1.setVisibility(View.VISIBLE);
                break;
            case 1:
                block2.setVisibility(View.VISIBLE);
                break;
            case 2:
                block3.setVisibility(View.VISIBLE);
                break;
            case 3:
                block4.setVisibility(View.VISIBLE);
                break;
            case 4:
                block5.setVisibility(View.VISIBLE);
                break;
            case 5:
                block6.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * A null list is ignored and the old data is kept; otherwise the new list replaces it, and
     * notifyDataSetChanged makes the list view call getView again.
     */
    protected void setFlights(ArrayList<HashMap<String, String>> flights) {
        if (flights != null) {
            this.flights = flights;
            this.notifyDataSetChanged();
            Log.d("FlightsResultAdapter", "new array size= " + this.flights.size());
        }
    }

    /**
     * Row count is the size of the flight list, which must be non-null because the constructor
     * stores whatever it is given.
     */
    @Override
    public int getCount() {
        return flights.size();
    }

    /**
     * Placeholder values: getView reads rows by position straight from flights, so callers get no
     * item object and no stable id.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        // Inflating with the parent and attachToRoot false keeps the row's layout parameters and
        // leaves adding the view to the list; a recycled view skips inflation but is still rebound
        // in full below.
        if (view == null)
            view = inflater.inflate(R.layout.flights_result_item, viewGroup, false);
        // All subviews are looked up on every call, recycled or not, because the fields hold only
        // one row's views at a time.
        priceValue = (TextView) view.findViewById(R.id.flights_result_item_price_value);
        title = (TextView) view.findViewById(R.id.flights_result_item_title);
        priceView = (TextView) view.findViewById(R.id.flights_result_item_price);
        priceView.setBackgroundColor(titleColor);
        departureDate1 = (TextView) view.findViewById(R.id.flights_result_item_departure_date_1);
        departureDate2 = (TextView) view.findViewById(R.id.flights_result_item_departure_date_2);
        departureDate3 = (TextView) view.findViewById(R.id.flights_result_item_departure_date_3);
        departureDate4 = (TextView) view.findViewById(R.id.flights_result_item_departure_date_4);
        departureDate5 = (TextView) view.findViewById(R.id.flights_result_item_departure_date_5);
        departureDate6 = (TextView) view.findViewById(R.id.flights_result_item_departure_date_6);

        arrivalTime1 = (TextView) view.findViewById(R.id.flights_result_item_arrival_time_1);
        arrivalTime2 = (TextView) view.findViewById(R.id.flights_result_item_arrival_time_2);
        arrivalTime3 = (TextView) view.findViewById(R.id.flights_result_item_arrival_time_3);
        arrivalTime4 = (TextView) view.findViewById(R.id.flights_result_item_arrival_time_4);
        arrivalTime5 = (TextView) view.findViewById(R.id.flights_result_item_arrival_time_5);
        arrivalTime6 = (TextView) view.findViewById(R.id.flights_result_item_arrival_time_6);

        arrivalName1 = (TextView) view.findViewById(R.id.flights_result_item_arrival_name_1);
        arrivalName2 = (TextView) view.findViewById(R.id.flights_result_item_arrival_name_2);
        arrivalName3 = (TextView) view.findViewById(R.id.flights_result_item_arrival_name_3);
        arrivalName4 = (TextView) view.findViewById(R.id.flights_result_item_arrival_name_4);
        arrivalName5 = (TextView) view.findViewById(R.id.flights_result_item_arrival_name_5);
        arrivalName6 = (TextView) view.findViewById(R.id.flights_result_item_arrival_name_6);

        departureTime1 = (TextView) view.findViewById(R.id.flights_result_item_departure_time_1);
        departureTime2 = (TextView) view.findViewById(R.id.flights_result_item_departure_time_2);
        departureTime3 = (TextView) view.findViewById(R.id.flights_result_item_departure_time_3);
        departureTime4 = (TextView) view.findViewById(R.id.flights_result_item_departure_time_4);
        departureTime5 = (TextView) view.findViewById(R.id.flights_result_item_departure_time_5);
        departureTime6 = (TextView) view.findViewById(R.id.flights_result_item_departure_time_6);

        departureName1 = (TextView) view.findViewById(R.id.flights_result_item_departure_name_1);
        departureName2 = (TextView) view.findViewById(R.id.flights_result_item_departure_name_2);
        departureName3 = (TextView) view.findViewById(R.id.flights_result_item_departure_name_3);
        departureName4 = (TextView) view.findViewById(R.id.flights_result_item_departure_name_4);
        departureName5 = (TextView) view.findViewById(R.id.flights_result_item_departure_name_5);
        departureName6 = (TextView) view.findViewById(R.id.flights_result_item_departure_name_6);

        duration1 = (TextView) view.findViewById(R.id.flights_result_item_duration_1);
        duration2 = (TextView) view.findViewById(R.id.flights_result_item_duration_2);
        duration3 = (TextView) view.findViewById(R.id.flights_result_item_duration_3);
        duration4 = (TextView) view.findViewById(R.id.flights_result_item_duration_4);
        duration5 = (TextView) view.findViewById(R.id.flights_result_item_duration_5);
        duration6 = (TextView) view.findViewById(R.id.flights_result_item_duration_6);

        block1 = (LinearLayout) view.findViewById(R.id.flights_result_block_1);
        block2 = (LinearLayout) view.findViewById(R.id.flights_result_block_2);
        block3 = (LinearLayout) view.findViewById(R.id.flights_result_block_3);
        block4 = (LinearLayout) view.findViewById(R.id.flights_result_block_4);
        block5 = (LinearLayout) view.findViewById(R.id.flights_result_block_5);
        block6 = (LinearLayout) view.findViewById(R.id.flights_result_block_6);

        // The flight map uses flat keys: "price", "currency", "hash_map_counter" holding the
        // segment count, and per-segment keys ending in the segment index.
        HashMap<String, String> flight = flights.get(i);


        // Price is set only when both price and currency exist; for example "120" and "eur" give
        // "120 EUR".
        if (flight.get("price") != null && flight.get("currency") != null)
            priceValue.setText(flight.get("price") + " " + flight.get("currency").toUpperCase());


        // Hides every block first; the loop below reveals only the blocks this flight uses.
        hideAllBlocks();

        // With no segment count, or an empty one, no block is shown and the title is not set.
        if (flight.get("hash_map_counter") != null) {
            String hashMapCounter = flight.get("hash_map_counter");

            if (!hashMapCounter.equals("")) {
                // A non-numeric count throws NumberFormatException out of getView.
                int hashMapCounterInt = Integer.parseInt(hashMapCounter);
                String operatingCarrier = "";

                // Walks indices downward: with a count of 2 the passes handle 1, then 0, then -1.
                // Because the decrement comes before the work, the count itself is never used as
                // an index, and the final -1 pass shows no block and reads keys ending in "_-1".
                while (hashMapCounterInt != -1) {
                    hashMapCounterInt--;

                    showBlock(hashMapCounterInt);

                    // Carrier names are collected in descending segment order and joined with ",
                    // "; a name is skipped when it already appears anywhere in the joined text, so
                    // a repeated carrier shows once.
                    if (flight.get("operating_carrier_name_" + hashMapCounterInt) != null) {
                        if (!operatingCarrier.contains(flight.get("operating_carrier_name_" + hashMapCounterInt))) {
                            if (operatingCarrier.equals(""))
                                operatingCarrier = flight.get("operating_carrier_name_" + hashMapCounterInt);
                            else
                                operatingCarrier += ", " + flight.get("operating_carrier_name_" + hashMapCounterInt);
                        }
                    }


                    if (flight.get("departure_date_" + hashMapCounterInt) != null) {
                        Date date = null;
                        try {
                            // The stored value is a date id; the loop finds the dateIds key whose
                            // id matches it, and if several match, the last one wins.
                            String dateId = flight.get("departure_date_" + hashMapCounterInt);
                            String dateString = "";
                            for (Map.Entry<String, Integer> entry : dateIds.entrySet()) {
                                if (entry.getValue().toString().equals(dateId)) {
                                    dateString = entry.getKey();
                                }
                            }

                            // When no id matches, dateString stays empty, parse throws
                            // ParseException, date stays null and the date slot is not written.
                            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateString);
                        } catch (ParseException e) {
                        }
                        if (date != null) {
                            calendar.setTime(date);
                            // Shows the day of month followed by the locale's short month name,
                            // for example "7 Mar" in an English locale.
                            String monthString = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
                            String dateTextStr = calendar.get(Calendar.DAY_OF_MONTH) + " " + monthString;
                            departureDateView(hashMapCounterInt).setText(dateTextStr);
                        }
                    }

                    // Departure and arrival times are shown exactly as stored, with no formatting.
                    if (flight.get("departure_" + hashMapCounterInt) != null)
                        departureTimeView(hashMapCounterInt).setText(flight.get("departure_" + hashMapCounterInt));

                    if (flight.get("departure_name_" + hashMapCounterInt) != null) {
                        String airportId = flight.get("departure_name_" + hashMapCounterInt);
                        String airportCode = "";
                        // Reverse lookup from id to airport code; if nothing matches, the label is
                        // set to an empty string.
                        for (Map.Entry<String, Integer> entry : airportIds.entrySet()) {
                            if (entry.getValue().toString().equals(airportId)) {
                                airportCode = entry.getKey();
                            }
                        }
                        departureNameView(hashMapCounterInt).setText(airportCode);
                    }

                    if (flight.get("arrival_" + hashMapCounterInt) != null)
                        arrivalTimeView(hashMapCounterInt).setText(flight.get("arrival_" + hashMapCounterInt));

                    // Same reverse airport lookup, this time for the arrival side.
                    if (flight.get("arrival_name_" + hashMapCounterInt) != null) {
                        String airportId = flight.get("arrival_name_" + hashMapCounterInt);
                        String airportCode = "";
                        for (Map.Entry<String, Integer> entry : airportIds.entrySet()) {
                            if (entry.getValue().toString().equals(airportId)) {
                                airportCode = entry.getKey();
                            }
                        }
                        arrivalNameView(hashMapCounterInt).setText(airportCode);
                    }

                    // Duration text goes through formatDuration, so a minute count becomes H:MM.
                    if (flight.get("duration_" + hashMapCounterInt) != null)
                        durationView(hashMapCounterInt).setText(formatDuration(flight.get("duration_" + hashMapCounterInt)));
                }

                // Set once, after the loop, holding every distinct carrier name found across the
                // segments.
                title.setText(operatingCarrier);
            }
        }

        return view;
    }
}
