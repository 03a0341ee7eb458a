/*
 * POSTs a prepared JSON request to the flight search endpoint on a worker thread and reads the
 * reply as text. The optional progress bar is shown before the request and hidden after it on both
 * outcomes. onPostExecute casts the context to FlightsSearchActivity, so the task must be created
 * with that activity; it passes the reply or a SpiceException to the activity's searchListener.
 */
package com.beldario.appid1190.flights;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.octo.android.robospice.persistence.exception.SpiceException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the signed flight search request and hands the answer to the search listener of
 * FlightsSearchActivity.
 */
public class FlightsSearchTask extends AsyncTask<Void, Void, String> {
    static final String SEARCH_URL = "http://api.travelpayouts.com/v1/flight_search";

    final Context context;
    final String logTag;
    final org.json.simple.JSONObject request;
    final ProgressBar progressView;

    public FlightsSearchTask(Context context, String logTag, org.json.simple.JSONObject request, ProgressBar progressView) {
        this.context = context;
        this.logTag = logTag;
        this.request = request;
        this.progressView = progressView;
    }

    @Override
    protected void onPreExecute() {
        if (progressView != null)
            progressView.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SEARCH_URL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            // The body is the request's JSON text encoded as UTF-8.
            out.write(request.toJSONString().getBytes("UTF-8"));
            out.close();
            // HttpURLConnection's getInputStream throws for an error status, which lands in the
            // catch and becomes a failure.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder answer = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                answer.append(line).append('\n');
            }
            reader.close();
            return answer.toString();
        } catch (Exception e) {
            // The exception is logged under the caller's tag, and null then signals failure.
            Log.d(logTag, "search request failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String answer) {
        if (progressView != null)
            progressView.setVisibility(View.GONE);
        // Runs on the UI thread, so the listener can update views.
        FlightsSearchActivity activity = (FlightsSearchActivity) context;
        if (answer != null)
            activity.searchListener.onRequestSuccess(answer);
        else
            activity.searchListener.onRequestFailure(new SpiceException("flight search failed"));
    }
}
