/*
 * Builds a signed flight search request and starts FlightsSearchTask with it. search puts the
 * partner fields, user IP, language, trip class, passenger counts and one or two route segments
 * into sorted maps. It then flattens every value into one list in key order, puts the API token in
 * front, joins the parts with colons and stores the MD5 hex of that text as "signature". The
 * filled map is copied into a JSON object, which goes to the task together with the progress bar.
 */
package com.beldario.appid1190.flights;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.beldario.appid1190.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FlightSearchRequester {
    final String logTag = "FlightsHelper";
    String userIp;
    Context context;

    public FlightSearchRequester(Context context, String userIp) {
        this.context = context;
        this.userIp = userIp;
    }

    /**
     * BigInteger.toString(16) drops leading zero digits, so the loop pads the result back to 32
     * hex characters; a digest whose first byte is 0x0f would otherwise give only 31.
     */
    private String md5(String in) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }

        digest.update(in.getBytes(), 0, in.length());
        String output = (new BigInteger(1, digest.digest())).toString(16);
        while (output.length() < 32) {
            output = "0" + output;
        }

        return output;
    }

    protected void search(String departureMercatorCode, String arrivalMercatorCode, String departureDate, String returnDate, String businessClass, String adultsCount, String childrenCount, String infantsCount, ProgressBar progressView) {
        String departureStr = departureMercatorCode;
        String arrivalStr = arrivalMercatorCode;

        // TreeMap keeps keys in alphabetical order, which fixes the order of values in the
        // signature: host, locale, marker, passengers, segments, trip_class, user_ip.
        Map<String, Object> request = new TreeMap<String, Object>();

        request.put("marker", "YOUR_PARTNER_MARKER");
        request.put("host", "partner-site.example");
        request.put("user_ip", userIp);
        request.put("locale", Locale.getDefault().getLanguage());


        // Trip class is "Y" only when the chosen text equals the localized economy label; any
        // other text becomes "C".
        if (businessClass.equals(context.getResources().getString(R.string.economy)))
            request.put("trip_class", "Y");
        else
            request.put("trip_class", "C");

        // Also sorted, so the passenger counts enter the signature in the order adults, children,
        // infants.
        Map<String, String> passengersMap = new TreeMap<String, String>();
        passengersMap.put("adults", adultsCount);
        passengersMap.put("children", childrenCount);
        passengersMap.put("infants", infantsCount);

        request.put("passengers", passengersMap);

        ArrayList<Map> segmentsMapList = new ArrayList<Map>();
        // Segment values are signed in key order: date, destination, origin.
        Map<String, String> segmentsMap = new TreeMap<String, String>();
        segmentsMap.put("origin", departureStr);
        segmentsMap.put("destination", arrivalStr);
        segmentsMap.put("date", departureDate);

        segmentsMapList.add(segmentsMap);

        // A null returnDate makes a one-way search with a single segment; otherwise a second
        // segment swaps origin and destination.
        if (returnDate != null) {
            Map<String, String> segmentsMapReverse = new TreeMap<String, String>();
            segmentsMapReverse.put("origin", arrivalStr);
            segmentsMapReverse.put("destination", departureStr);
            segmentsMapReverse.put("date", returnDate);

            segmentsMapList.add(segmentsMapReverse);
        }

        request.put("segments", segmentsMapList);

        Log.d(logTag, "request= " + request);

        // Signature input: all parameter values in key order, nested maps flattened
        ArrayList<String> params = new ArrayList<String>();

        Set set = request.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry me = (Map.Entry) iterator.next();
            // Nested maps are expanded into their values at the position of their key, so the
            // passengers map and the segments list never enter the list themselves.
            if (me.getKey().equals("passengers")) {

                Set set1 = passengersMap.entrySet();
                Iterator iterator1 = set1.iterator();
                while (iterator1.hasNext()) {
                    Map.Entry me1 = (Map.Entry) iterator1.next();
                    params.add((String) me1.getValue());
                }

            } else if (me.getKey().equals("segments")) {
                // Segments keep their list order: outbound first, then return.
                for (int i = 0; i < segmentsMapList.size(); i++) {
                    Map segmentMap = segmentsMapList.get(i);
                    Set set1 = segmentMap.entrySet();
                    Iterator iterator1 = set1.iterator();
                    while (iterator1.hasNext()) {
                        Map.Entry me1 = (Map.Entry) iterator1.next();
                        params.add((String) me1.getValue());
                    }
                }

            } else
                params.add(me.getValue().toString());
        }

        // The token leads the string and each value follows after a colon, for example
        // token:host:locale:marker:adults:children:infants:date:destination:origin:trip_class:user_ip
        // for a one-way trip; params always has several entries here, so the token is always
        // included.
        String signature = "YOUR_API_TOKEN";

        String signatureFinish = "";
        for (String param : params) {
            if (signatureFinish.equals(""))
                signatureFinish = signature + ":" + param;
            else
                signatureFinish += ":" + param;
        }

        // Added after flattening, so the signature is not part of its own input.
        request.put("signature", md5(signatureFinish));

        org.json.simple.JSONObject requestObject = new org.json.simple.JSONObject();
        requestObject.putAll(request);

        Log.d(logTag, "jsonObject= " + requestObject);

        FlightsSearchTask searchTask = new FlightsSearchTask(context, logTag, requestObject, progressView);
        searchTask.execute();
    }
}
