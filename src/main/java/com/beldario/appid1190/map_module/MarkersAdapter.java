/*
 * Binds an array of MarkerItem entries to list rows showing name, distance, map name, icon, a
 * recommended badge and share, info and favorite controls. The constructor reads route and
 * favorite counts once to set up the badge and small circle. Row and info taps call back into
 * openItem, which either returns the item to a calling favorites screen or opens its contact page.
 * setMarkers swaps the array and refreshes the list.
 */
package com.beldario.appid1190.map_module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.beldario.appid1190.database.RouteTable;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.map_module.route.FavoriteRouteMapActivity;

import java.util.HashMap;
import java.util.Locale;

public class MarkersAdapter extends BaseAdapter {

    final String tag = "MarkersAdapter";

    Context context;
    MarkerItem markers[];

    int titleColor;

    CircleView badge;
    CircleSmallView smallCircle;

    /**
     * True only when the route table exists and holds at least one row. It suppresses the small
     * circle and is passed to every favorite button.
     */
    boolean hasRoutes = false;

    SparseArray<HashMap<String, String>> routes;

    FavoriteHelper favorites;

    /**
     * getMapName looks an id up here before querying the database. An entry that is null or empty
     * falls through to the query.
     */
    HashMap<String, String> nameCache = new HashMap<>();

    public MarkersAdapter(Context context, MarkerItem markers[], CircleView badge, CircleSmallView smallCircle) {
        this.context = context;
        this.markers = markers;

        ColorsManager colorsManager = new ColorsManager(this.context);
        titleColor = colorsManager.getTitleColor();

        this.badge = badge;
        this.smallCircle = smallCircle;

        RouteTable db = new RouteTable(this.context);

        // Routes are read only if the table exists, so otherwise routes stays null and hasRoutes
        // false.
        if (db.isTableExists()) {
            String[] columns = {"id", "name"};
            routes = db.select(columns, "id ASC");
            if (routes.size() > 0) hasRoutes = true;
        }
        db.closeDatabase();

        favorites = new FavoriteHelper(this.context);

        int favsQuantity = favorites.countFavorites();

        // The badge shows the favorite count as text and vibrates when there are none.
        if (this.badge != null) {
            this.badge.setCircleText("" + favsQuantity);
            if (favsQuantity == 0) this.badge.vibrate();
        }


        // The small circle appears only when favorites exist and no routes do.
        if ((this.smallCircle != null) && (favsQuantity > 0) && !hasRoutes) {
            this.smallCircle.showCircle();
        }
    }

    /**
     * Returns the map_name of the first row matching the id. It returns an empty string for a null
     * or empty id or when no row matches, and it opens and closes the MapList database on each
     * uncached call.
     */
    private String getMapName(String mapId) {

        Log.d(tag, "Map id = " + mapId);

        String mapName = "";

        if ((mapId == null) || mapId.equals("")) return mapName;

        mapName = nameCache.get(mapId);
        if ((mapName != null) && !mapName.equals("")) return mapName;

        Settings settings = new Settings();

        MapList mapListDB = new MapList(context, settings.getDbFileName(context));

        if (mapListDB.isTableExists()) {
            String columnsMapList[] = {"map_name"};

            String where = "map_id=?";
            String[] whereArgs = {mapId};

            SparseArray<HashMap<String, String>> records = mapListDB.select(columnsMapList, where, whereArgs,
                    null, null, null, null);

            if ((records != null) && (records.size() > 0)) {
                HashMap<String, String> map = records.get(0);
                mapName = map.get("map_name");
            }
        }

        mapListDB.closeDatabase();

        return mapName;
    }

    /**
     * The context must be an Activity. In the favorite list or route map screens, the item's
     * latitude, longitude, name and server_id go back as an OK result and the screen closes.
     * Anywhere else the context must be a BaseMapActivity. Coordinates go through Double.valueOf,
     * so a missing or non-numeric value throws.
     */
    void openItem(HashMap<String, String> item) {

        Activity activity = (Activity) context;

        if (activity instanceof FavoriteListActivity || activity instanceof FavoriteRouteMapActivity) {
            Intent intent = new Intent();

            intent.putExtra("latitude", Double.valueOf(item.get("latitude")));
            intent.putExtra("longitude", Double.valueOf(item.get("longitude")));
            intent.putExtra("name", item.get("name"));
            intent.putExtra("search_server_id", item.get("server_id"));

            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            ((BaseMapActivity) context).openContactPage(item);
        }
    }

    /**
     * Replaces the whole array and asks the list to rebind its visible rows.
     */
    public void setMarkers(MarkerItem markers[]) {
        this.markers = markers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return markers.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused. Its views are looked up again and its listeners replaced for
        // the item at this position.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.contacts_listview_item, parent, false);
        }

        holder.title = (TextView) convertView
                .findViewById(R.id.contacts_listview_title);
        holder.cite = (TextView) convertView
                .findViewById(R.id.contacts_listview_cite);
        holder.type = (TextView) convertView
                .findViewById(R.id.contacts_listview_type);
        holder.icon = (ImageView) convertView
                .findViewById(R.id.contacts_listview_icon);
        holder.openStatus = (TextView) convertView
                .findViewById(R.id.contacts_listview_open);
        holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.contacts_listview_item_main);
        holder.shareButton = (ImageView) convertView.findViewById(R.id.contacts_listview_share);
        holder.onMapButton = (ImageView) convertView.findViewById(R.id.contacts_listview_on_map);
        holder.favoriteButton = (ImageView) convertView.findViewById(R.id.contacts_listview_favorite_button);

        final HashMap<String, String> item = markers[position].item;

        // Each listener captures this position's item map, so a tap on a recycled row acts on the
        // item that row now shows.
        holder.shareButton.setOnClickListener(new ShareClickListener(this, item));

        holder.openStatus.setText(context.getString(R.string.more_info).toUpperCase());
        holder.openStatus.setOnClickListener(new InfoClickListener(this, item));

        // A state of 0 shows the ic_star drawable and any other value shows the outline star.
        // FavoriteHelper then wires the button's clicks.
        int favoriteState = favorites.getFavoriteState(item.get("server_id"));
        if (favoriteState == 0) {
            holder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_grey600_24dp));
        } else {
            holder.favoriteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_grey600_24dp));
        }

        favorites.bindMapFavoriteButton(holder.favoriteButton,
                item, badge, smallCircle, hasRoutes);

        String text;

        String name = item.get("name");
        if (name != null) holder.title.setText(name);

        // A distance of exactly 0 skips the distance text. For US or GB locales the kilometre
        // value is divided by 1.609344, so 5.0 shows as 3.11 with the miles label. Other locales
        // show kilometres with two decimals.
        if (markers[position].distance != 0) {
            String country = Locale.getDefault().getCountry();
            if (country.equals("US") || country.equals("GB")) {
                float mills = (float) (markers[position].distance / 1.609344); //convert to mills
                text = String.format("%.2f", mills) + " "
                        + context.getString(R.string.default_mills);
            } else {
                text = String.format("%.2f", markers[position].distance) + " "
                        + context.getString(R.string.default_kilometers);
            }
            holder.cite.setText(text);
            holder.cite.setTextColor(titleColor);
        }

        String iconUrl = item.get("icon_url");

        // Picasso loads the icon asynchronously with a placeholder. Rows without an icon_url hide
        // the icon view.
        if ((iconUrl != null) && !iconUrl.equals("")) {
            holder.icon.setVisibility(View.VISIBLE);

            com.squareup.picasso.Picasso.with(context).load(iconUrl).placeholder(R.drawable.ic_noimage_small).into(holder.icon);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        holder.type.setText(getMapName(item.get("map_id")));

        holder.recommendedBadge = (ImageView) convertView
                .findViewById(R.id.contacts_listview_recommended);

        String recommended = item.get("recommended");

        // Only the exact string "1" shows the recommended badge.
        if ((recommended != null) && recommended.equals("1")) {
            holder.recommendedBadge.setVisibility(View.VISIBLE);
        } else holder.recommendedBadge.setVisibility(View.GONE);

        convertView.setOnClickListener(new ItemClickListener(this, item));

        return convertView;
    }
}
