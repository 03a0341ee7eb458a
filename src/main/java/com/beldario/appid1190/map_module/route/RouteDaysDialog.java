/*
 * Shows a dialog where the user picks a number of days, from 1 to 31, and makes the user's routes
 * in the route table match that count, one route per day. Pressing OK reads the current user
 * routes, filtered by app id when the table version is above 1. It then inserts routes named "Day
 * N" to grow the set, asks before deleting the last routes to shrink it, or creates all of them
 * when none exist. The RouteTable opened on OK stays open until the chosen path finishes, and each
 * path then dismisses the dialog, closes the table and asks a RouteActivity host to refresh its
 * list.
 */
package com.beldario.appid1190.map_module.route;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.RoutePointsTable;
import com.beldario.appid1190.database.RouteTable;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.helper.SubActivity;

import java.util.HashMap;

public class RouteDaysDialog {


    final String logTag = "ShowCreateRoutesDialog";

    /**
     * Starts at 1 to match the picker's minimum, so pressing OK without touching the picker asks
     * for one day.
     */
    int dayCount = 1;
    /**
     * Columns read for each route; the id column is the key the shrink path deletes by.
     */
    final String[] columns = new String[]{"name", "type", "id"};
    /**
     * Read once in the constructor and used both to filter selects and to tag inserted rows when
     * the table version is above 1.
     */
    String appId = "";

    Activity activity;
    
    public RouteDaysDialog(Activity activity) {
        this.activity = activity;
        appId = new Settings().getAppId(activity);
    }

    /**
     * Only a RouteActivity host has a list to refresh; any other activity is left as it is.
     */
    final void reloadRoutes() {
        if (activity instanceof RouteActivity) {
            RouteActivity routeActivity = (RouteActivity) activity;
            routeActivity.refreshRouteList();
        }
    }

    public void showDialog() {

        final Dialog dialog = new Dialog(activity);

        dialog.setTitle(activity.getString(R.string.enter_number_routes));
        dialog.setContentView(R.layout.route_dialog);

        Button dialogButton = (Button) dialog.findViewById(R.id.route_dialog_ok);
        Button cancelDialogButton = (Button) dialog.findViewById(R.id.route_dialog_cancel);

        NumberPicker np = (NumberPicker) dialog.findViewById(R.id.route_dialog_picker);
        // Range is 1 to 31 with no wrap-around, so scrolling past 31 does not jump back to 1.
        np.setMaxValue(31);
        np.setMinValue(1);
        np.setWrapSelectorWheel(false);
        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // remember the newly selected number of days
                dayCount = newVal;
            }
        });

        dialogButton.setOnClickListener(new View.OnClickListener() {
            // Kept as a field so the confirmation's OK handler can replace it with a fresh select
            // after each deletion.
            SparseArray<HashMap<String, String>> routes;

            @Override
            public void onClick(View v) {
                // The analytics event is sent only when the host is a SubActivity.
                if (activity instanceof SubActivity) {
                    SubActivity subActivity  = (SubActivity) activity;
                    subActivity.easyTracker.send(MapBuilder.createEvent("route activity", "routes list", "picker ok press",null).build());
                }
                int i;
                final RouteTable table = new RouteTable(activity);

                // When the version is above 1, routes are filtered by app_id as well; otherwise
                // they are read by type alone.
                if (table.getVersion() > 1) {
                    routes = table.select(columns, "type=? AND app_id=?", new String[]{"user", appId});
                } else {
                    routes = table.select(columns, "type=?", new String[]{"user"});
                }

                // There are three cases by current count. When the count already equals dayCount,
                // none of them matches and the dialog just closes.
                if (routes.size() > 0 && routes.size() < dayCount) {

                    // Growing example: 2 routes and 5 days gives addDays 3 and inserts Day 3, Day
                    // 4 and Day 5. The names use routes.size(), which stays 2 because routes is
                    // not re-read inside the loop.
                    int addDays = dayCount - routes.size();

                    for (i = 0; i < addDays; i++) {
                        ContentValues values = new ContentValues();

                        values.put("name", "Day " + (routes.size() + i + 1));
                        values.put("type", "user");

                        if (table.getVersion() > 1) {
                            values.put("app_id", appId);
                        }

                        table.insert(values);
                    }
                } else if (routes.size() > 0 && routes.size() > dayCount) {

                    // Shrinking asks first. The table stays open until the alert is answered or
                    // cancelled.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("The new number of days is less than the current one. Remove "+(routes.size() - dayCount)+" days?");
                    builder.setPositiveButton(activity.getString(R.string.default_ok), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialogInterface, int which)
                        {
                            // remove the last routes and their points until the chosen count remains
                            int i = 0;
                            // Computed once before the loop because routes shrinks as it is
                            // re-read; for example, 5 routes and 3 days deletes 2.
                            int deleteDays = routes.size() - dayCount;
                            for(i=0; i<deleteDays;i++){
                                // Takes the entry keyed by size minus one, then deletes that route
                                // and every point whose map_id is its id. The points go through a
                                // separate RoutePointsTable that is opened and closed on each
                                // pass.
                                String routeId = routes.get(routes.size()-1).get("id");
                                Log.d(logTag, "Route id= "+routeId);
                                table.delete("id=?", new String[]{routeId});

                                RoutePointsTable routePointsTable = new RoutePointsTable(activity);
                                routePointsTable.delete("map_id=?", new String[]{routeId});
                                routePointsTable.closeDatabase();

                                // Re-reading after each delete lets the next pass see the new last
                                // route.
                                if (table.getVersion() > 1) {
                                    routes = table.select(columns, "type=? AND app_id=?", new String[]{"user", appId});
                                } else {
                                    routes = table.select(columns, "type=?", new String[]{"user"});
                                }
                            }
                            dialog.dismiss();
                            table.closeDatabase();
                            reloadRoutes();
                        }
                    });
                    builder.setNegativeButton(activity.getString(R.string.default_cancel), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialogInterface, int which)
                        {
                            dialog.dismiss();
                            table.closeDatabase();
                            reloadRoutes();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        public void onCancel(DialogInterface dialogInterface)
                        {
                            dialog.dismiss();
                            table.closeDatabase();
                            reloadRoutes();
                        }
                    });
                    builder.show();
                    // Skips the dismiss and close below; the alert's buttons, or Back as Cancel, do
                    // both once the user answers.
                    return;
                } else if (routes.size() == 0) {
                    // With no routes yet, this creates Day 1 through Day dayCount.
                    for (i = 0; i < dayCount; i++) {
                        ContentValues values = new ContentValues();
                        values.put("name", "Day " + (i + 1));
                        values.put("type", "user");

                        if (table.getVersion() > 1) {
                            values.put("app_id", appId);
                        }

                        table.insert(values);
                    }
                }

                // Reached by the grow, create and equal-count paths; the table is closed only
                // after all inserts.
                dialog.dismiss();
                table.closeDatabase();
                reloadRoutes();
            }
        });

        // The table is opened only by OK, so cancelling here has nothing to close.
        cancelDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
