/*
 * Keeps a point's favorite status in two places, both keyed by server_id: a row in the user table
 * holding a copy of the point, and a favorite flag on the matching markers-table row. The click
 * listeners set up by the two bind methods read getFavoriteState. They then call insertFavorite,
 * updateFavorite or confirmDelete, whose dialog leads to deleteFavorite. Afterwards
 * refreshButtonIcons and updateBadge redraw the star or label, the map and the count badge. Each
 * database call opens its own table object and closes it before returning.
 */
package com.beldario.appid1190.map_module;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.DbManager;
import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.database.UserTable;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.helper.SubActivity;

import java.util.HashMap;

import org.mapsforge.map.android.view.MapView;

/**
 * Helper class for add and remove from favorite
 *
 */
public class FavoriteHelper {

    final String tag = "FavoriteHelper";

    /**
     * Used for dialogs, resources and database access; refreshButtonIcons casts it to
     * BaseMapActivity whenever it has to reload a map.
     */
    Context context;
    /**
     * Set only when context is a SubActivity; listeners check it for null before sending analytics
     * events.
     */
    SubActivity activity = null;

    public FavoriteHelper(Context context) {
        this.context = context;
        if (this.context instanceof SubActivity) {
            activity = (SubActivity) this.context;
        }
    }

    /**
     * Shows the current favorite count on circleView and does nothing when circleView is null.
     * Outside the map (isMap false), a count of exactly 1 shows the small circle if it was GONE. A
     * count of 0 hides the small circle and brings circleView to the front.
     */
    final void updateBadge(CircleView circleView, CircleSmallView circleSmallView, boolean isMap) {
        if (circleView != null) {
            int favoritesLength = countFavorites();
            // Concatenating with an empty string turns the count into its text; for example, 3
            // becomes "3".
            circleView.setCircleTextWithAnimate("" + favoritesLength);
            if (favoritesLength == 1 && !isMap) {
                if (circleSmallView != null) {
                    if (circleSmallView.getVisibility() == View.GONE) {
                        circleSmallView.showCircle();
                    }
                }
            } else if (favoritesLength == 0 && circleSmallView != null) {
                circleView.bringToFront();
                circleSmallView.hideCircle();
            }
        }
    }

    /**
     * Writes the favorite column of each markers-table row with this server_id, so the map data
     * stays in step with the user table.
     */
    private void setFavoriteFlag(String serverId, int favoriteFlag) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("favorite", favoriteFlag);
        MarkersTable markersTable = new MarkersTable(context, new Settings().getDbFileName(context));
        markersTable.update(contentValues, "server_id=?", new String[]{serverId});
        markersTable.closeDatabase();
    }

    /**
     * Deletes the user-table row for this server_id, then sets the markers-table flag to 0.
     */
    void deleteFavorite(HashMap<String, String> item) {
        String serverId = item.get("server_id");
        DbManager dbManager = new UserTable(context);
        dbManager.delete("server_id=?", new String[]{serverId});
        dbManager.closeDatabase();

        setFavoriteFlag(serverId, 0);
    }

    /**
     * Only shows the dialog. The delete runs in FavoriteDeleteConfirmListener when OK is pressed,
     * and Cancel leaves everything unchanged.
     */
    void confirmDelete(HashMap<String, String> item, View view, CircleView circleView, CircleSmallView circleSmallView, boolean isMap) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.default_are_you_sure));
        builder.setPositiveButton(context.getString(R.string.default_ok), new FavoriteDeleteConfirmListener(this, item, view, circleView, circleSmallView, isMap));
        builder.setNegativeButton(context.getString(R.string.default_cancel), new FavoriteDeleteCancelListener(this));
        builder.show();
    }

    final void insertFavorite(HashMap<String, String> item) {
        String serverId = item.get("server_id");

        // Copies every key of item into ContentValues.
        ContentValues contentValues = new ContentValues();
        // Each key of item becomes a user-table column, so its keys must match that table's
        // columns, apart from the ones removed below.
        for (String key : item.keySet()) contentValues.put(key, item.get(key));

        // The stored copy is marked favorite=1, which is the value countFavorites and
        // getFavoriteState look for.
        contentValues.put("favorite", 1);

        //remove extra fields
        contentValues.remove("tel_ext");
        contentValues.remove("website");
        contentValues.remove("email");
        contentValues.remove("opening_hours");
        contentValues.remove("descriptionUrl");
        contentValues.remove("descriptionAuthor");
        contentValues.remove("ratingPlus");
        contentValues.remove("ratingMinus");
        contentValues.remove("description");

        DbManager dbManager = new UserTable(context);
        dbManager.insert(contentValues);
        dbManager.closeDatabase();

        // The markers table is flagged as well, so the map data shows the point as a favorite.
        setFavoriteFlag(serverId, 1);
    }

    /**
     * Used when the point already has a user-table row that is not a favorite. It sets that row's
     * favorite back to 1, matched by server_id, without rewriting its other columns, and then
     * flags the markers table.
     */
    final void updateFavorite(HashMap<String, String> item) {
        String serverId = item.get("server_id");

        ContentValues contentValues = new ContentValues();
        contentValues.put("favorite", 1);

        //remove extra fields
        contentValues.remove("tel_ext");
        contentValues.remove("website");
        contentValues.remove("email");
        contentValues.remove("opening_hours");
        contentValues.remove("descriptionUrl");
        contentValues.remove("descriptionAuthor");
        contentValues.remove("ratingPlus");
        contentValues.remove("ratingMinus");

        DbManager dbManager = new UserTable(context);
        dbManager.update(contentValues, "server_id=?", new String[]{serverId});
        dbManager.closeDatabase();

        setFavoriteFlag(serverId, 1);
    }

    /**
     * Counts the user-table rows whose favorite is "1". The table is created first so that a fresh
     * install can count against it rather than a missing table.
     */
    protected int countFavorites() {
        UserTable dbManager = new UserTable(context);
        dbManager.createTableIfNotExists();
        SparseArray<HashMap<String, String>> favorites = dbManager.select(new String[]{"id"}, "favorite=?", new String[]{"1"});
        dbManager.closeDatabase();
        return favorites.size();
    }

    /**
     * Returns 0 if the point is a favorite, 1 if it is stored but not a favorite, 2 if it is not stored.
     */
    public int getFavoriteState(String serverId) {
        UserTable dbManager = new UserTable(context);
        // Starts at 2 (not stored), which is also the result when the user table does not exist.
        int result = 2;
        if (dbManager.isTableExists()) {
            result = 1;
            SparseArray<HashMap<String, String>> rows;
            String columns[] = {"favorite"};
            String selection = "server_id=?";
            String[] selectionArgs = {serverId};
            Log.d(tag, "server_id= " + serverId);
            rows = dbManager.select(columns, selection, selectionArgs);
            dbManager.closeDatabase();
            // Only the first matching row is read, and any value other than "1" keeps the result
            // at 1. Finding no row at all gives 2.
            if (rows.size() > 0) {
                if (rows.get(0).get("favorite").equals("1")) {
                    result = 0;
                }
            } else {
                result = 2;
            }
        }
        dbManager.closeDatabase();
        return result;
    }

    /**
     * Attaches the contact-page listener. mapView and googleMap are kept in it so that later
     * presses can reload the right map.
     */
    public void bindContactFavoriteButton(View buttonView, HashMap<String, String> item, View mapView, GoogleMap googleMap) {
        String serverId = item.get("server_id");
        buttonView.setOnClickListener(new FavoriteContactClickListener(this, serverId, item, mapView, googleMap));
    }

    /**
     * Attaches the map-list star listener, which carries the badge views and isMap through to
     * updateBadge.
     */
    public void bindMapFavoriteButton(ImageView imageView, HashMap<String, String> item, CircleView circleView, CircleSmallView circleSmallView, boolean isMap) {
        String serverId = item.get("server_id");
        imageView.setOnClickListener(new FavoriteMapClickListener(this, serverId, item, imageView, circleView, circleSmallView, isMap));
    }

    /**
     * Reloads the map given by mapView or googleMap, then makes the button match the stored state.
     * A TextView gets the in-favorite or add-to-favorite text; an ImageView gets the filled or the
     * outlined star.
     */
    public void refreshButtonIcons(String serverId, View buttonView, View mapView, GoogleMap googleMap) {
        // Every branch below casts context to BaseMapActivity. When mapView is neither type and
        // googleMap is null, no branch runs and only the button changes.
        if (mapView instanceof org.osmdroid.views.MapView) {
            ((BaseMapActivity) context).offlineMapDetailFragment.reloadFavorites();
            ((BaseMapActivity) context).offlineMapDetailFragment.redrawOverlays();
        } else if (mapView instanceof MapView) {
            ((BaseMapActivity) context).offlineMapFragment.clearMarkers();
            ((BaseMapActivity) context).offlineMapFragment.reloadMarkers();
            ((BaseMapActivity) context).offlineMapFragment.refreshMap();
            ((BaseMapActivity) context).offlineMapFragment.updateMarkerLayer();
        } else if (googleMap != null) {
            Log.d(tag, "googleMap!=null");
            ((BaseMapActivity) context).onlineMapFragment.reloadMarkers();
            ((BaseMapActivity) context).onlineMapFragment.refreshMap();
            ((BaseMapActivity) context).onlineMapFragment.updateFavoriteLayer();
        }

        // Callers change the database before calling, so after a delete this gives the outlined
        // star or add text, and after an insert or update the filled star or in-favorite text.
        int stateFavorite = getFavoriteState(serverId);

        // A view that is neither an ImageView nor a TextView keeps its current look.
        ImageView imageView = buttonView instanceof ImageView ? (ImageView) buttonView : null;
        TextView textView = buttonView instanceof TextView ? (TextView) buttonView : null;
        if (stateFavorite == 0) {
            if (textView != null) {
                textView.setText(context.getResources().getString(R.string.contact_page_in_favorite));
            } else if (imageView != null) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_grey600_24dp));
            }
        } else {
            if (textView != null) {
                textView.setText(context.getResources().getString(R.string.contact_page_to_favorite_button));
            } else if (imageView != null) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_star_outline_grey600_24dp));
            }
        }
    }

}
