/*
 * Supplies the rows of a list of favorite points; each MarkerItem becomes a row with a title,
 * distance, map name, icon, description, route link and star. The constructor looks up one map
 * name from the first marker's map_id, and every row reuses it. Each getView call queries the
 * route-point, route and user tables for its row and attaches new click listeners. Those listeners
 * call back into openItemDetails, openRouteActivity or openRouteChooser. Tapping a row either
 * returns the point's coordinates to a calling favorites screen or opens the point's contact page.
 */
package com.beldario.appid1190.map_module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MapList;
import com.beldario.appid1190.database.RoutePointsTable;
import com.beldario.appid1190.database.RouteTable;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.map_module.route.FavoriteRouteMapActivity;
import com.beldario.appid1190.map_module.route.RouteActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;

/**
 * Adapter for MarkerItem class
 *
 */
public class FavoriteMarkersAdapter extends BaseAdapter {

    final String tag = "MarkersAdapter";

    FavoriteHelper favoriteHelper;
    Context context;
    /**
     * Set only for a BaseMapActivity context; listeners use it for analytics and skip tracking
     * when it is null.
     */
    BaseMapActivity activity;
    MarkerItem[] markers;

    /**
     * Stays empty when there are no markers, the first marker has no map_id, the map list table is
     * missing or no row matches; rows then show an empty type label.
     */
    String mapName = "";

    /**
     * The colour applied to the distance text when a distance is shown.
     */
    int titleColor;

    public FavoriteMarkersAdapter(Context context, MarkerItem[] markerItems) {
        this.context = context;
        if (this.context instanceof BaseMapActivity) {
            this.activity = (BaseMapActivity) this.context;
        }
        this.markers = markerItems;

        titleColor = new ColorsManager(this.context).getTitleColor();

        MapList mapList = new MapList(this.context, new Settings().getDbFileName(this.context));
        String mapId = "";
        if (markers != null) {
            if (markers.length > 0) {
                // Only the first marker's map_id is used, so every row is labelled with that one
                // map's name.
                mapId = markers[0].item.get("map_id");
            }
        }
        if (mapList.isTableExists() && (mapId != null && !mapId.equals(""))) {

            SparseArray<HashMap<String, String>> result = mapList.select(new String[]{"map_name"}, "map_id=?", new String[]{mapId}, null, null, null, null);
            mapList.closeDatabase();
            if (result != null && result.size() > 0) {
                mapName = result.get(0).get("map_name");
            }
        }

        favoriteHelper = new FavoriteHelper(this.context);
    }

    /**
     * Starts RouteActivity for a result with request code 5444, passing the point's server_id, so
     * the result comes back to the hosting activity. The context must be a FavoriteMapActivity for
     * this cast to succeed.
     */
    void openRouteActivity(final String serverId) {
        Intent routeIntent = new Intent(context, RouteActivity.class);
        routeIntent.putExtra("is_selectable_action", true);
        routeIntent.putExtra("server_id", serverId);
        ((FavoriteMapActivity) context).startActivityForResult(routeIntent, 5444);
    }

    /**
     * Hands the route's map id to IntentChooser under the "route" kind, with an empty string as
     * its last argument.
     */
    final void openRouteChooser(String mapId, String name) {
        new IntentChooser(context, "route", mapId, "");
    }

    /**
     * In FavoriteListActivity or FavoriteRouteMapActivity, the point goes back as a RESULT_OK
     * intent holding latitude, longitude and search_server_id, and that screen closes. From any
     * other screen, the context is cast to BaseMapActivity and the contact page opens.
     */
    void openItemDetails(HashMap<String, String> markerItem) {
        Activity parentActivity = (Activity) context;
        if (parentActivity instanceof FavoriteListActivity || parentActivity instanceof FavoriteRouteMapActivity) {
            Intent data = new Intent();
            // Double.valueOf throws if latitude or longitude is missing or is not a number.
            data.putExtra("latitude", Double.valueOf(markerItem.get("latitude")));
            data.putExtra("longitude", Double.valueOf(markerItem.get("longitude")));
            data.putExtra("search_server_id", markerItem.get("server_id"));
            parentActivity.setResult(Activity.RESULT_OK, data);
            parentActivity.finish();
        } else {
            ((BaseMapActivity) context).openContactPage(markerItem);
        }
    }

    /**
     * Replaces the array and tells the list to bind all of its rows again.
     */
    public void setMarkers(MarkerItem[] markers) {
        this.markers = markers;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires a non-null markers array; an empty array gives an empty list.
        return markers.length;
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
        // A new holder is filled on every call, and every view is looked up again even when
        // convertView is reused.
        MarkerViewHolder markerViewHolder = new MarkerViewHolder();
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses a recycled row when the list supplies one and inflates a new row only when it
        // does not.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.favorite_markers_adapter, parent, false);

        markerViewHolder.titleView = (TextView) convertView.findViewById(R.id.favorite_markers_adapter_title);
        markerViewHolder.citeView = (TextView) convertView.findViewById(R.id.favorite_markers_adapter_cite);
        markerViewHolder.typeView = (TextView) convertView.findViewById(R.id.favorite_markers_adapter_type);
        markerViewHolder.iconView = (ImageView) convertView.findViewById(R.id.favorite_markers_adapter_icon);
        markerViewHolder.favoriteButton = (ImageView) convertView.findViewById(R.id.favorite_markers_adapter_favorite_button);
        markerViewHolder.editView = (ImageView) convertView.findViewById(R.id.favorite_markers_adapter_edit);
        markerViewHolder.descriptionView = (TextView) convertView.findViewById(R.id.favorite_markers_adapter_description);
        markerViewHolder.descriptionLayout = (LinearLayout) convertView.findViewById(R.id.favorite_markers_adapter_description_layout);
        markerViewHolder.openView = (TextView) convertView.findViewById(R.id.favorite_markers_adapter_open);
        markerViewHolder.shareView = (ImageView) convertView.findViewById(R.id.favorite_markers_adapter_share);


        // This item map is shared with every listener attached below, so each of them acts on this
        // row's point.
        final HashMap<String, String> markerTag = markers[position].item;

        markerViewHolder.shareView.setOnClickListener(new MarkerShareClickListener(this, markerTag));

        String description = markerTag.get("description");
        // The description area is shown only for non-empty text and is hidden otherwise, so a
        // recycled row does not keep an old description.
        if (description != null && !description.equals("")) {
            markerViewHolder.descriptionLayout.setVisibility(View.VISIBLE);
            markerViewHolder.descriptionView.setText(description);
            markerViewHolder.descriptionLayout.setOnClickListener(new MarkerDescriptionClickListener(this, markerTag));
        } else {
            markerViewHolder.descriptionLayout.setVisibility(View.GONE);
        }
        markerViewHolder.editView.setOnClickListener(new MarkerEditClickListener(this, markerTag));

        RoutePointsTable rpTable = new RoutePointsTable(context);
        rpTable.createTableIfNotExists();
        if (rpTable.isTableExists()) {
            String columns[] = new String[]{"map_id"};
            String selection[] = new String[]{markerTag.get("server_id")};
            // Only the first route-point row for this server_id is used to find its route.
            SparseArray<HashMap<String, String>> routePoints = rpTable.select(columns, "server_id=?", selection);
            rpTable.closeDatabase();

            if (routePoints.size() > 0) {
                HashMap<String, String> routeRow = routePoints.get(0);

                RouteTable routeTable = new RouteTable(context);
                // The route-point row's map_id is looked up as an id in the route table.
                SparseArray<HashMap<String, String>> routes = routeTable.select(new String[]{"name"}, "id=?", new String[]{routeRow.get("map_id")});
                routeTable.closeDatabase();
                if (routes.size() > 0) {
                    // The route name is shown in upper case, and pressing it opens that route. A
                    // point in no route, or whose route row is missing, gets the upper-case
                    // no-route text and a press that adds it to a route.
                    markerViewHolder.openView.setText(routes.get(0).get("name").toUpperCase());
                    // The route-point row and the route rows are passed in that order;
                    // MarkerRouteClickListener reads map_id from the first and the route name from
                    // the second.
                    markerViewHolder.openView.setOnClickListener(new MarkerRouteClickListener(this, routeRow, routes));
                } else {
                    markerViewHolder.openView.setText(context.getString(R.string.no_route).toUpperCase());
                    markerViewHolder.openView.setOnClickListener(new MarkerAddPointClickListener(this, markerTag));
                }
            } else {
                markerViewHolder.openView.setText(context.getString(R.string.no_route).toUpperCase());
                markerViewHolder.openView.setOnClickListener(new MarkerAddPointClickListener(this, markerTag));
            }
        }

        // The star's first look comes from the stored state; the listener bound below redraws it
        // after each change.
        if (favoriteHelper.getFavoriteState(markerTag.get("server_id")) == 0) {
            markerViewHolder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_grey600_24dp));
        } else {
            markerViewHolder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_grey600_24dp));
        }

        // The null badge views and isMap false mean that star presses in this list update no
        // badge.
        favoriteHelper.bindMapFavoriteButton(markerViewHolder.favoriteButton, markerTag, null, null, false);

        Object title = markerTag.get("name");
        if (title != null) {
            markerViewHolder.titleView.setText(title.toString());
        }

        // A distance of exactly 0 clears the distance text. US and GB locales show miles.
        // For example, 5.0 km / 1.609344 displays as "3.11".
        if (markers[position].distance != 0.0f) {
            if (Locale.getDefault().getCountry().equals("US") || (Locale.getDefault().getCountry().equals("GB"))) {
                // The distance is treated as kilometres, and 1.609344 is the number of kilometres
                // in one mile.
                float mills = (float) (markers[position].distance / 1.609344);
                // %.2f formats with the default locale, so the decimal separator follows the
                // device settings.
                markerViewHolder.citeView.setText(String.format("%.2f", mills) + " " + context.getString(R.string.default_mills));
            } else {
                markerViewHolder.citeView.setText(String.format("%.2f", markers[position].distance) + " " + context.getString(R.string.default_kilometers));
            }
            markerViewHolder.citeView.setTextColor(titleColor);
        } else {
            markerViewHolder.citeView.setText("");
        }
        String author = markerTag.get("author");
        String iconUrl = markerTag.get("icon_url");
        if (iconUrl != null && !iconUrl.equals("")) {
            markerViewHolder.iconView.setVisibility(View.VISIBLE);
            // Picasso shows the placeholder while it loads the image from icon_url into the row.
            Picasso.with(context).load(iconUrl).placeholder(R.drawable.ic_noimage_small).into(markerViewHolder.iconView);
        } else {
            markerViewHolder.iconView.setVisibility(View.GONE);
        }

        if (mapName != null && !mapName.equals("")) {
            markerViewHolder.typeView.setText(mapName);
        } else {
            markerViewHolder.typeView.setText("");
        }

        if (author != null && author.equals("Yelp")) {
        } else if (author != null && author.equals("Foursquare")) {
        }

        markerViewHolder.recommendedView = (ImageView) convertView.findViewById(R.id.favorite_markers_adapter_recommended);
        String recommended = markerTag.get("recommended");
        // Integer.valueOf throws on a non-numeric value; only the value 1 shows the recommended
        // marker.
        if (recommended != null && Integer.valueOf(recommended) == 1) {
            markerViewHolder.recommendedView.setVisibility(View.VISIBLE);
        } else {
            markerViewHolder.recommendedView.setVisibility(View.GONE);
        }

        // A press on the whole row opens the point's details, while the child views set up above
        // keep their own click handlers.
        convertView.setOnClickListener(new MarkerItemClickListener(this, markerTag));

        return convertView;
    }

}
