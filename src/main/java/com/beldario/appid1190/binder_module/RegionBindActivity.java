/*
 * Lets the user pick a region. onCreate shows a progress bar and loads the region list, through a
 * RoboSpice request below API 21 or a MyTaskGet call on API 21 and up. onRegionsLoaded fills the
 * list and preselects the region whose box contains the current location; when no data arrives, it
 * falls back to previously chosen regions whose database and JSON files exist locally. Picking a
 * region stores it as APP_ID, adds it to the saved set and opens StartActivity. The SpiceManager
 * runs from onCreate to onDestroy, and the location tracker follows pause, resume and stop.
 */
package com.beldario.appid1190.binder_module;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.SubActivity;
import com.beldario.appid1190.map_module.LocationTracker;
import com.beldario.appid1190.network.Helper;
import com.beldario.appid1190.network.city_changer.CityChangerRequest;
import com.beldario.appid1190.network.city_changer.CityChangerService;
import com.beldario.appid1190.start.StartActivity;
import com.octo.android.robospice.SpiceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import retrofit.client.Response;

public class RegionBindActivity extends SubActivity {
    final String tag = "RegionBindActivity";

    /**
     * Runs CityChangerRequest through CityChangerService. It must be started before execute is
     * called and stopped along with the activity.
     */
    protected SpiceManager spiceManager = new SpiceManager(CityChangerService.class);
    LocationTracker locationTracker;
    ListView listView;
    ProgressBar progressBar;

    /**
     * Keeps only saved ids that have both a local database and a saved JSON file. A null set
     * yields an empty list.
     */
    final void loadSavedRegions() {
        Set<String> regionsID = myPreferencesManager.loadStringSet("region_click_id");

        ArrayList<String> items = new ArrayList<String>();

        if (regionsID != null) {
            for (String itemId : regionsID) {
                Log.d(tag, "itemId= " + itemId);
                Log.d(tag, "Is id have db= " + hasDatabase(itemId));
                Log.d(tag, "Is id have save json= " + hasJsonFile(itemId));

                if (hasDatabase(itemId) && hasJsonFile(itemId)) {
                    items.add(itemId);
                }
            }
        }

        showRegions(items);
    }

    /**
     * Records the choice. The name is stored under a per-id key that RegionListAdapter reads back.
     * The id becomes APP_ID and joins the region_click_id set, and then StartActivity opens. A
     * null name, as sent from the saved list, keeps the previously stored name.
     */
    final void onRegionSelected(String id, String name) {
        easyTracker.send(MapBuilder.createEvent("region", "item click", "ID = " + id, null).build());

        MyPreferencesManager preferences = new MyPreferencesManager(this);

        if (name != null) {
            preferences.saveStringPreferences("region_bind_activity_name_" + id, name);
        }

        preferences.saveStringPreferences("APP_ID", id);

        Set<String> regionsID = preferences.loadStringSet("region_click_id");

        // No set is stored before the first selection, so one is created here; being a HashSet, it
        // ignores a repeated id.
        if (regionsID == null) {
            regionsID = new HashSet<String>();
        }

        regionsID.add(id);

        preferences.saveStringSet("region_click_id", regionsID);

        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
    }

    private void showRegions(ArrayList<String> items) {
        RegionListAdapter adapter = new RegionListAdapter(this, items);
        listView.setAdapter(adapter);
        // The click listener shares this items list, so positions map to the same ids the adapter
        // shows.
        listView.setOnItemClickListener(new SavedRegionClickListener(this, items));
    }

    /**
     * Looks for a file named main_json_ followed by the id, in a data folder under external
     * storage.
     */
    private boolean hasJsonFile(String id) {
        String json = Environment.getExternalStorageDirectory() + "/mobotex/data/main_json_" + id;
        File jsonFile = new File(json);

        return jsonFile.exists();
    }

    /**
     * getDatabasePath is used only to locate the app's database directory, and the region file
     * sits beside it. Example: id "42" checks for main42.sqlite in that directory.
     */
    private boolean hasDatabase(String id) {
        File filesDir = this.getDatabasePath("user_db.sqlite");
        String dbFileName = "main" + id + ".sqlite";

        if (filesDir != null) {
            String dbParent = filesDir.getParent();
            String dbPath = dbParent + "/" + dbFileName;
            File file = new File(dbPath);

            if (file.exists()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns the parsed JSON body, or null when the body is missing, cannot be read, or is not
     * valid JSON.
     */
    Object parseResponse(Response response) {
        String content;

        try {
            content = Helper.getBodyString(response);

            if (content == null) {
                return null;
            }

        } catch (IOException e) {
            return null;
        }

        org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();

        try {
            return parser.parse(content);

        } catch (org.json.simple.parser.ParseException jsonParseException) {

        }

        return null;
    }

    /**
     * A null result shows the saved regions. Casting null then leaves regions null, so the network
     * list is skipped.
     */
    public void onRegionsLoaded(Object data) {
        if (data == null) {
            loadSavedRegions();
        }

        org.json.simple.JSONArray regions = (org.json.simple.JSONArray)data;

        if (regions != null) {

            Location location = locationTracker.getLocation();
            int position = 0;

            // Preselect the region whose bounding box contains the current location
            if (location != null) {
                for (int i = 0; i < regions.size(); ++i) {
                    org.json.simple.JSONObject item = (org.json.simple.JSONObject)regions.get(i);
                    if (item != null) {
                        Object coordinate_1 = item.get("coordinate_1");
                        Object coordinate_2 = item.get("coordinate_2");
                        Object coordinate_3 = item.get("coordinate_3");
                        Object coordinate_4 = item.get("coordinate_4");
                        // Entries missing any corner are skipped. coordinate_1 and coordinate_3
                        // are read as the longitude bounds, and coordinate_2 and coordinate_4 as
                        // the latitude bounds.
                        if (coordinate_1 != null && coordinate_2 != null && coordinate_3 != null && coordinate_4 != null) {
                            double minLongitude = Double.valueOf(coordinate_1.toString());
                            double minLatitude = Double.valueOf(coordinate_2.toString());
                            double maxLongitude = Double.valueOf(coordinate_3.toString());
                            double maxLatitude = Double.valueOf(coordinate_4.toString());
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();

                            // Bounds are exclusive and the first matching entry wins. With no
                            // match or no location, position stays 0. Example: a box of longitude
                            // 10..20 and latitude 50..60 contains a location at 15, 55, but not
                            // one at exactly longitude 10.
                            if ((longitude > minLongitude && longitude < maxLongitude) && (latitude > minLatitude && latitude < maxLatitude)) {
                                position = i;
                                break;
                            }
                        }
                    }
                }
            }

            // The same position is passed to the adapter and used to scroll the list to that row.
            SelectableNameAdapter adapter = new SelectableNameAdapter(this, regions, position);
            listView.setAdapter(adapter);
            listView.setSelection(position);
            listView.setOnItemClickListener(new RegionClickListener(this, regions));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater=(LayoutInflater)this.
                getSystemService(this.LAYOUT_INFLATER_SERVICE);

        // The list layout is inserted at index 0 of mDrawer before its views are looked up by id.
        View v = inflater.inflate(R.layout.standart_listview, null, false);
        mDrawer.addView(v, 0);

        listView = (ListView)findViewById(R.id.standart_listview_listview);
        progressBar = (ProgressBar)findViewById(R.id.standart_listview_loader);

        this.locationTracker = new LocationTracker(this, "");

        spiceManager.start(this);

        Log.d(tag, "Start download");

        progressBar.setVisibility(View.VISIBLE);

        // Below API 21, the RoboSpice request is used with cache key "city_changer" and an expiry
        // of 604800000 ms, which is seven days. API 21 and newer fetch the URL with MyTaskGet and
        // add the device language as the lang parameter.
        if (Build.VERSION.SDK_INT < 21) {
            CityChangerRequest request = new CityChangerRequest();
            spiceManager.execute(request, "city_changer", 604800000L, new RegionBindRequestListener(this));
        } else {
            MyTaskGet task = new MyTaskGet(this, "RegionBindActivity", progressBar);

            String url = "http://mt.regions.example/appsRelations/api/getList/module/35561/v/1/?lang=" + Locale.getDefault().getLanguage();

            task.execute(url);
        }
    }

    @Override
    public void setActionBarTitle() {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        spiceManager.shouldStop();
    }
    @Override
    public void onPause() {
        super.onPause();

        if (locationTracker != null) {
            locationTracker.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (locationTracker != null) {
            locationTracker.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (locationTracker != null) {
            locationTracker.stop();
        }
    }
}
