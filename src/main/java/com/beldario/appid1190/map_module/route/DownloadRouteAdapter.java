/*
 * Shows downloaded routes as a list and, when the user opens one, stores it as the device's
 * current route. Each entry is a JSON object whose "title" and "description" fill the row and
 * whose "points" array holds one array of place ids per day. The open button asks for confirmation
 * if route days already exist for this app id. It then goes through saveDownloadedRoute,
 * saveRouteDays and linkPointsToRoute in that order. Stored route days are replaced by new "Day N"
 * rows, each day's place ids are linked to the new rows, and the hosting DownloadRouteActivity is
 * finished.
 */
package com.beldario.appid1190.map_module.route;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.RoutePointsTable;
import com.beldario.appid1190.database.RouteTable;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.Settings;

import java.util.HashMap;

public class DownloadRouteAdapter extends BaseAdapter {

    Context context;
    /**
     * Downloaded route objects in list order; getCount is their number and getView reads each one
     * by position.
     */
    org.json.simple.JSONArray items;
    EasyTracker tracker;
    /**
     * Read once in the constructor; when the route table version is above 1 it limits every
     * delete, insert and select of route days to this app.
     */
    String appId = "";

    public DownloadRouteAdapter(Context context, org.json.simple.JSONArray items, EasyTracker tracker) {
        this.context = context;
        this.items = items;
        this.tracker = tracker;

        appId = new Settings().getAppId(this.context);
    }

    /**
     * Called from the open button or from the confirm dialog. The download event is sent before
     * anything else, so it is logged even when item is null and nothing is saved. Only the
     * "points" array is passed on, so title and description are not stored.
     */
    private void saveDownloadedRoute(Object item) {
        tracker.send(MapBuilder.createEvent("route activity", "download", "download press = " + context.getPackageName(), null).build());

        Object routeName = null;
        Object routeDesc = null;
        Object daysArray = null;

        org.json.simple.JSONObject map = null;
        if (item != null) {
            map = (org.json.simple.JSONObject) item;
            routeName = map.get("title");
            if (routeName != null) {
                routeName.toString();
            }

            routeDesc = map.get("description");
            if (routeDesc != null) {
                routeDesc.toString();
            }

            daysArray = map.get("points");
            // A "points" value of any other type throws ClassCastException at this cast.
            this.saveRouteDays((org.json.simple.JSONArray) daysArray);
        }
    }

    // Replaces the stored route with one day per entry of the downloaded route
    private void saveRouteDays(org.json.simple.JSONArray daysArray) {
        // A missing "points" array leaves the stored route untouched.
        if (daysArray != null) {
            RouteTable table = new RouteTable(this.context);
            // Route tables above version 1 carry an app_id column, so only this app's days are
            // removed; on version 1 the whole table is cleared.
            if (table.getVersion() > 1) {
                table.delete("app_id=?", new String[] {appId});
            } else {
                table.delete();
            }

            // The points table's no-argument delete runs only when the table exists, and the
            // database is closed in either case.
            RoutePointsTable pointsTable = new RoutePointsTable(context);
            if (pointsTable.isTableExists()) {
                pointsTable.delete();
            }
            pointsTable.closeDatabase();

            // Rows are named by position, so a route with three day arrays yields "Day 1", "Day 2"
            // and "Day 3", all of type "user".
            for(int i=0; i<daysArray.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("name", "Day " + (i + 1));
                values.put("type", "user");
                if (table.getVersion() > 1) {
                    values.put("app_id", appId);
                }
                table.insert(values);
            }

            table.closeDatabase();

            // Linking reads the new day ids back from the table, so it must run after the inserts
            // and the close above.
            this.linkPointsToRoute(daysArray);
        }
    }

    /**
     * Pairs the i-th day row selected from the route table with the i-th JSON day and saves each
     * of its place ids under that day's id. For example, points [[12,15],[7]] links places 12 and
     * 15 to the first selected id and place 7 to the second.
     */
    private void linkPointsToRoute(org.json.simple.JSONArray daysArray) {
        RoutePointSaveHelper helper = new RoutePointSaveHelper(this.context);

        RouteTable table = new RouteTable(this.context);
        SparseArray<HashMap<String, String>> days;
        if (table.getVersion() > 1) {
            days = table.select(new String[] {"id"}, "app_id=?", new String[] {appId});
        } else {
            days = table.select(new String[] {"id"});
        }
        table.closeDatabase();

        // If the stored day count differs from the downloaded one, no points are linked and the
        // activity stays open.
        if (days.size() == daysArray.size()) {
            for(int i=0; i<daysArray.size(); i++) {
                Object dayPoint = daysArray.get(i);
                String dayId = days.get(i).get("id");
                if (dayPoint != null) {
                    // Each day entry must itself be a JSON array; a null day is skipped, and its
                    // route row stays without points.
                    org.json.simple.JSONArray dayArray = (org.json.simple.JSONArray)dayPoint;
                    for(int j=0; j<dayArray.size(); j++) {
                        Object placeId = dayArray.get(j);
                        if (placeId != null) {
                            helper.saveRoutePoint(placeId.toString(), dayId);
                        }
                    }
                }
            }

            // The screen is closed only after every point has been saved, and only when the
            // adapter runs inside DownloadRouteActivity.
            if (this.context instanceof DownloadRouteActivity) {
                ((DownloadRouteActivity)this.context).finish();
            }
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * No item or id is exposed by position; getView reads items directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DownloadViewHolder holder = new DownloadViewHolder();
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is, so views are looked up again on every call rather than
        // cached.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.route_download_item, parent, false);
        }

        holder.titleView = (TextView)convertView.findViewById(R.id.route_download_item_title);
        holder.descriptionView = (TextView)convertView.findViewById(R.id.route_download_item_desc);
        holder.countView = (TextView)convertView.findViewById(R.id.route_download_item_count);
        holder.openButton = (Button)convertView.findViewById(R.id.route_download_item_open);
        holder.openButton.setBackgroundColor(new ColorsManager(this.context).getTitleColor());

        final Object item = this.items.get(position);
        if (item != null) {
            org.json.simple.JSONObject map = (org.json.simple.JSONObject) item;
            Object title = map.get("title");
            if (title != null) {
                holder.titleView.setText(title.toString());
            }
            Object description = map.get("description");
            if (description != null) {
                holder.descriptionView.setText(description.toString());
            }
            Object daysArray = map.get("points");
            if (daysArray != null) {
                org.json.simple.JSONArray jsonDaysArray = (org.json.simple.JSONArray)daysArray;
                // The count is the number of day arrays, e.g. two arrays show "Total days: 2".
                holder.countView.setText("Total days: " + jsonDaysArray.size());
            }
        }

        holder.openButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RouteTable table = new RouteTable(context);
                // Ensures the select below has a table to read on a first run, before any route
                // has been created.
                table.createTableIfNotExists();
                SparseArray<HashMap<String, String>> days;
                if (table.getVersion() > 1) {
                    days = table.select(new String[] {"id"}, "app_id=?", new String[] {appId});
                } else {
                    days = table.select(new String[] {"id"});
                }
                table.closeDatabase();
                // Any existing day for this app means the download would overwrite the user's
                // route, so the save waits for the dialog's OK; Cancel does nothing.
                if (days.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(context.getString(R.string.your_route_will_deleted));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveDownloadedRoute(item);
                        }
                    });
                    builder.setNegativeButton(context.getString(R.string.default_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    builder.show();
                } else {
                    saveDownloadedRoute(item);
                }
            }
        });

        return convertView;
    }
}
