/*
 * Lists places as rows that the user can add to a route, and shows for each place the route day it
 * already belongs to. The constructor reads the app id and the title color. It also reads one map
 * name, taken from the map of the first item, which every row shows. getView looks up each place
 * by server_id in the route points table and then looks up that day's name in the route table.
 * Tapping a row goes to selectPoint. That method either returns the place's coordinates to the
 * calling activity or warns that the place is already in a route.
 */
package com.beldario.appid1190.map_module.route;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MapList;
import com.beldario.appid1190.database.RoutePointsTable;
import com.beldario.appid1190.database.RouteTable;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.map_module.BaseMapActivity;
import com.beldario.appid1190.map_module.FavoriteHelper;
import com.beldario.appid1190.map_module.MarkerItem;

import java.util.HashMap;
import java.util.Locale;

public class FavoriteRouteAdapter extends BaseAdapter {

    final String tag = "MarkersAdapter";
    Context context;
    MarkerItem[] routes;
    EasyTracker tracker;
    /**
     * Read once; used for the add button and the distance text, and replaced by gray on rows
     * already in a route.
     */
    int titleColor;
    String mapName = "";
    String appId = "";
    FavoriteHelper favoriteHelper;

    public FavoriteRouteAdapter(Context context, MarkerItem[] routes, EasyTracker tracker) {
        this.context = context;
        this.routes = routes;
        this.tracker = tracker;
        titleColor = new ColorsManager(this.context).getTitleColor();

        appId = new Settings().getAppId(context);

        // mapName comes from the first item's map_id only, so it stays empty when routes is null
        // or empty, when the map table is missing, or when no map matches.
        MapList list = new MapList(context, new Settings().getDbFileName(context));
        String mapId = "";
        if (routes != null && routes.length > 0) {
            mapId = routes[0].item.get("map_id");
        }
        if (list.isTableExists() && (mapId != null && !mapId.equals("")) ) {
            SparseArray<HashMap<String, String>> maps = list.select(new String[] {"map_name"}, "map_id=?",
                    new String[] {mapId}, null, null, null, null);
            list.closeDatabase();
            if (maps != null && maps.size() > 0) {
                mapName = maps.get(0).get("map_name");
            }
        }
        list.closeDatabase();

        favoriteHelper = new FavoriteHelper(context);
    }

    /**
     * The lookup is by server_id alone, so a place already in any day counts as added. A new place
     * ends the activity with RESULT_OK and extras "latitude", "longitude" (as floats) and
     * "search_server_id". It expects numeric coordinate strings and an Activity context.
     */
    private void selectPoint(final HashMap<String, String> item) {
        if (context instanceof BaseMapActivity) {
            ((BaseMapActivity)context).saveMapTriggerForRoute();
        }
        RoutePointsTable pointsTable = new RoutePointsTable(context);
        SparseArray<HashMap<String, String>> days = pointsTable.select(new String[] {
                        "id"},
                "server_id=?", new String[] {item.get("server_id")});

        if (days.size() == 0) {
            tracker.send(MapBuilder.createEvent("route activity", "add", "add from list", null).build());
            Intent data = new Intent();
            data.putExtra("latitude", Float.valueOf(item.get("latitude")));
            data.putExtra("longitude", Float.valueOf(item.get("longitude")));
            data.putExtra("search_server_id", item.get("server_id"));
            Activity activity = (Activity)context;
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            // The already-added dialog only informs the user; OK closes it and the activity stays
            // open.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.point_already_added_to_route));
            builder.setPositiveButton(context.getString(R.string.default_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }

    /**
     * Replaces the whole array and redraws the list; getCount reads routes.length, so the array
     * must not be null.
     */
    public void setRoutes(MarkerItem[] routes) {
        this.routes = routes;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return routes.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteViewHolder holder = new FavoriteViewHolder();
        LayoutInflater inflate = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.favorite_route_adapter, parent, false);
        }

        holder.titleView = (TextView)convertView.findViewById(R.id.favorite_route_adapter_title);
        holder.citeView = (TextView)convertView.findViewById(R.id.favorite_route_adapter_cite);
        holder.typeView = (TextView)convertView.findViewById(R.id.favorite_route_adapter_type);
        holder.iconView = (ImageView)convertView.findViewById(R.id.favorite_route_adapter_icon);
        holder.addButton = (TextView)convertView.findViewById(R.id.favorite_route_adapter_add);
        holder.routeNumberView = (TextView)convertView.findViewById(R.id.favorite_route_adapter_route_number);

        final HashMap<String, String> item = this.routes[position].item;

        holder.addButton.setBackgroundColor(titleColor);

        Object title = item.get("name");
        if (title != null) {
            holder.titleView.setText(title.toString());
        }

        // A distance of exactly zero hides the text instead of showing "0.00".
        if (this.routes[position].distance != 0) {
            // Miles for US and UK locales, kilometers elsewhere
            if ((Locale.getDefault().getCountry().equals("US") ||
                    Locale.getDefault().getCountry().equals("GB"))) {
                // Kilometers are divided by 1.609344 to give miles, e.g. 10 km shows "6.21".
                // "%.2f" uses the default locale, so some locales show a comma as the decimal
                // separator.
                float distance = (float)(this.routes[position].distance / 1.609344);
                holder.citeView.setText(String.format("%.2f", distance) + " " +
                        this.context.getString(R.string.default_mills));
            } else {
                holder.citeView.setText(String.format("%.2f", this.routes[position].distance) + " " +
                        this.context.getString(R.string.default_kilometers));

            }
            holder.citeView.setTextColor(titleColor);
        } else {
            holder.citeView.setText("");
        }

        RoutePointsTable pointsTable = new RoutePointsTable(this.context);
        // Makes sure the table exists so the per-row select works before any point has been saved.
        pointsTable.createTableIfNotExists();
        SparseArray<HashMap<String, String>> days = pointsTable.select(new String[] {"map_id"},
                "server_id=?", new String[] {item.get("server_id")});
        // A point's "map_id" holds the id of its route day, which is used below to fetch that
        // day's name.
        if (days.size() > 0) {
            HashMap<String, String> dayPoint = days.get(0);

            SparseArray<HashMap<String, String>> map;
            RouteTable routeTable = new RouteTable(this.context);
            // The scoping choice is based on the points table's version, but it is applied to the
            // route table query.
            if (pointsTable.getVersion() > 1) {
                map = routeTable.select(new String[] {"name"},
                        "id=? AND app_id=?", new String[]{dayPoint.get("map_id"), appId});

            } else {
                map = routeTable.select(new String[] {"name"},
                        "id=?", new String[]{dayPoint.get("map_id")});
            }
            routeTable.closeDatabase();
            // SparseArray.get returns null for a missing key, so an empty select result reaches
            // the no-route branch.
            HashMap<String, String> addedMap = map.get(0);
            // A deleted day, or one of another app_id (the upgrade gives old days 0), counts as no route.
            if (addedMap != null) {
                holder.routeNumberView.setText(addedMap.get("name").toUpperCase());
                holder.addButton.setText(addedMap.get("name").toUpperCase());
                // A row already in a route shows the day name, e.g. "DAY 2", on a gray button;
                // other rows show the add label on the title color.
                holder.addButton.setBackgroundColor(Color.GRAY);
            } else {
                holder.routeNumberView.setText(this.context.getString(R.string.no_route).toUpperCase());
                holder.addButton.setText(this.context.getString(R.string.default_add));
            }
        } else {
            holder.routeNumberView.setText(this.context.getString(R.string.no_route).toUpperCase());
            holder.addButton.setText(this.context.getString(R.string.default_add));
        }
        pointsTable.closeDatabase();

        String iconUrl = item.get("icon_url");
        // Picasso shows the placeholder while the icon loads; rows without an icon URL hide the
        // image.
        if (iconUrl != null && !iconUrl.equals("")) {
            holder.iconView.setVisibility(View.VISIBLE);
            com.squareup.picasso.Picasso.with(this.context).
                    load(iconUrl).
                    placeholder(R.drawable.ic_noimage_small).
                    into(holder.iconView);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        if (mapName != null && !mapName.equals("")) {
            holder.typeView.setText(mapName);
        } else {
            holder.typeView.setText("");
        }

        // The listener captures this row's item, so a recycled view gets a fresh listener on every
        // bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPoint(item);
            }
        });

        return convertView;
    }
}
