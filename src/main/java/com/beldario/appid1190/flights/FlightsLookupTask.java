/*
 * Runs a GET on a worker thread, reads the whole body line by line and returns it as one string.
 * onPostExecute then calls the lookup listener on the UI thread with that text, or with a
 * SpiceException when any step threw.
 */
package com.beldario.appid1190.flights;

import android.os.AsyncTask;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Asks which airport is nearest to the user's IP and hands the answer to the lookup listener.
 */
class FlightsLookupTask extends AsyncTask<String, Void, String> {
    final FlightsLookupListener listener;

    FlightsLookupTask(FlightsLookupListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(urls[0]).openStream(), "UTF-8"));
            StringBuilder answer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so each one is put back as '\n'.
                answer.append(line).append('\n');
            }
            reader.close();
            return answer.toString();
        } catch (Exception e) {
            // Null is the failure signal for onPostExecute; the cause is dropped.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String answer) {
        if (answer != null)
            listener.onRequestSuccess(answer);
        else
            listener.onRequestFailure(new SpiceException("lookup failed"));
    }
}
