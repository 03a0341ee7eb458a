/*
 * Lets the user publish the stored route with a title and a description. The upload button checks
 * first that every route day of this app has at least one point, then that both fields are
 * non-empty. Only then does it build a JSON body with one array of point server ids per day. The
 * body is posted on an AsyncTask, and the 0 or 1 from uploadRoute is turned into a thank-you or
 * network-error dialog. Every result dialog closes the activity when OK is pressed.
 */
package com.beldario.appid1190.map_module.route;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.FormEncodingBuilder;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.RoutePointsTable;
import com.beldario.appid1190.database.RouteTable;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.helper.SubActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class UploadRouteActivity extends SubActivity {

    EditText titleEditText;
    EditText descriptionEditText;
    Button uploadButton;
    final String tag = "UploadRouteActivity";
    /**
     * Codes used only by showResultDialog; they differ from the 0 and 1 that uploadRoute returns,
     * which onPostExecute maps to RESULT_SUCCESS and RESULT_NETWORK_ERROR.
     */
    final int RESULT_EMPTY_FIELDS = 0;
    final int RESULT_NETWORK_ERROR = 1;
    final int RESULT_SUCCESS = 2;
    final int RESULT_EMPTY_DAYS = 3;
    String appId = "";

    /**
     * Sends the JSON as one form field named "json" and returns 0 when the response is successful, 1
     * otherwise. IOException reaches the caller. This is a blocking network call, and Android
     * rejects network calls on the main thread, so it is only called from doInBackground.
     */
    private int uploadRoute(String json) throws IOException {
        OkHttpClient httpClient = new OkHttpClient();

        RequestBody body = new FormEncodingBuilder()
                .add("json", json)
                .build();

        // The request path includes the device's language code, e.g. "en" or "ru".
        String url = "http://routes.example/gid/api/saveNewRouter/lang/"
                + Locale.getDefault().getLanguage() + "/appId/YOUR_APP_ID";

        Response response = httpClient.newCall(new Request.Builder()
                .url(url)
                .post(body)
                .build()).execute();

        response.body();

        // OkHttp's isSuccessful covers status codes 200 to 299, so redirects and error statuses
        // both map to 1.
        if (response.isSuccessful()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * An unknown code gives an empty message. OK always finishes the activity, so a failed check
     * also closes the form.
     */
    private void showResultDialog(int result) {
        String title = "";
        if (result == RESULT_EMPTY_FIELDS) {
            title = getString(R.string.all_fields_required);
        } else if (result == RESULT_SUCCESS) {
            title = getString(R.string.default_thank_you);
        } else if (result == RESULT_NETWORK_ERROR) {
            title = getString(R.string.network_error);
        } else if (result == RESULT_EMPTY_DAYS) {
            title = getString(R.string.route_has_empty_days);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                UploadRouteActivity.this.finish();
            }
        });

        builder.show();
    }

    @Override
    public void setActionBarTitle() {
        ;
    }

    /**
     * Returns false when this app has no route days at all, and stops at the first day without
     * points. For example, with three days holding 2, 0 and 4 points it returns false after the
     * second day without checking the third.
     */
    final boolean allDaysHavePoints() {
        boolean result = false;

        RouteTable routeTable = new RouteTable(this);
        SparseArray<HashMap<String, String>> routes;
        if (routeTable.getVersion() > 1) {
            routes = routeTable.select(new String[] {"id"}, "app_id=?", new String[] {appId});
        } else {
            routes = routeTable.select(new String[] {"id"});
        }

        routeTable.closeDatabase();

        if (routes.size() > 0) {
            RoutePointsTable pointsTable = new RoutePointsTable(this);
            for(int i=0; i<routes.size(); i++) {
                SparseArray<HashMap<String, String>> points = pointsTable.select(new String[] {
                        "id"},
                        "map_id=?", new String[] {routes.get(i).get("id")});
                // The points database is closed before the early return as well as after the loop.
                if (points.size() == 0) {
                    pointsTable.closeDatabase();
                    return result;
                }
            }
            pointsTable.closeDatabase();
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Only exactly empty text counts as missing, so a field holding just spaces passes.
     */
    final boolean hasEmptyFields(){
        return titleEditText.getText().toString().equals("") || descriptionEditText.getText().toString().equals("");
    }

    /**
     * Builds {"title", "description", "points"} where "points" has one string array per day, in
     * the order the route table returns days. For example, two days give
     * "points":[["a","b"],["c"]]. The keys sit in a HashMap, so their order in the JSON is not
     * fixed.
     */
    final void submitRoute() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", titleEditText.getText().toString());
        map.put("description", descriptionEditText.getText().toString());
        ArrayList<String[]> result = new ArrayList<>();
        RouteTable routeTable = new RouteTable(this);
        SparseArray<HashMap<String, String>> routes;
        if (routeTable.getVersion() > 1) {
            routes = routeTable.select(new String[] {"id"}, "app_id=?", new String[] {appId});
        } else {
            routes = routeTable.select(new String[] {"id"});
        }

        routeTable.closeDatabase();

        RoutePointsTable pointsTable = new RoutePointsTable(this);
        for(int i=0; i<routes.size(); i++) {
            SparseArray<HashMap<String, String>> points = pointsTable.select(new String[] {
                            "server_id"},
                    "map_id=?", new String[] {routes.get(i).get("id")},
                    "my_order ASC");
            String[] days_points = new String[points.size()];
            for(int j=0; j<points.size(); j++) {
                days_points[j] = points.get(j).get("server_id");
            }

            result.add(days_points);
        }
        map.put("points", result);

        pointsTable.closeDatabase();

        // The JSON is fixed before the task starts, so edits made during the upload are not sent.
        final String json = new Gson().toJson(map);

        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                // An IOException becomes 1, so a failed connection shows the network-error dialog
                // instead of crashing the background thread.
                Integer result = 0;
                try {
                    result = uploadRoute(json);
                } catch (IOException e) {
                    result = 1;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the main thread, which the dialog needs.
                if (result == 1) {
                    showNetworkError();
                } else if (result == 0) {
                    showThankYou();
                }
            }
        };

        task.execute();
    }

    final void showThankYou() {
        this.showResultDialog(RESULT_SUCCESS);
    }

    final void showNetworkError() {
        this.showResultDialog(RESULT_NETWORK_ERROR);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        easyTracker.send(MapBuilder.createEvent("route activity", "upload", "loads", null).build());

        appId = new Settings().getAppId(this);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.route_upload, null, false);
        mDrawer.addView(view, 0);

        TextView ruDescription = (TextView)findViewById(R.id.route_upload_ru_description);
        // The extra description is shown only when the device language is Russian.
        if (Locale.getDefault().getLanguage().equals("ru")) {
            ruDescription.setVisibility(View.VISIBLE);
        } else {
            ruDescription.setVisibility(View.GONE);
        }

        titleEditText = (EditText)findViewById(R.id.route_upload_title);
        // On the Done action the keyboard is hidden for whichever view has focus, and true
        // consumes the action; other actions return false and keep their default handling.
        titleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focus = UploadRouteActivity.this.getCurrentFocus();
                    if (focus != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        descriptionEditText = (EditText)findViewById(R.id.route_upload_description);
        descriptionEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focus = UploadRouteActivity.this.getCurrentFocus();
                    if (focus != null) {
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        uploadButton = (Button)findViewById(R.id.route_upload);
        uploadButton.setBackgroundColor(new ColorsManager(this).getTitleColor());
        uploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty days are checked before empty fields, so a form with both problems reports
                // the empty days. The press event is sent only once both checks pass.
                if (!allDaysHavePoints()) {
                    showResultDialog(RESULT_EMPTY_DAYS);
                } else if (hasEmptyFields()) {
                    showResultDialog(RESULT_EMPTY_FIELDS);
                } else {
                    easyTracker.send(MapBuilder.createEvent("route activity", "upload", "upload press = " + getPackageName(), null).build());
                    submitRoute();
                }
            }
        });
    }
}
