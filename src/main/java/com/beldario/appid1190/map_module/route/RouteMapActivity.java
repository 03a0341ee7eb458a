/*
 * Shows one route's points on a map and in a list, lets the user add points from favorites or from
 * attraction maps, and shows the route's total length with estimated driving and walking times.
 * Points are read from RoutePointsTable for the current mapId in ascending my_order. A picker
 * activity started with request code 464 returns a server id. That point's row is found in
 * MarkersTable, or else in UserTable, and copied into RoutePointsTable with the next order value,
 * and then distances are recalculated. recalculateDistances registers distanceReceiver and starts
 * CalcRouteService; the completion broadcast reloads the list, the header times and the map
 * fragments, then unregisters the receiver.
 */
package com.beldario.appid1190.map_module.route;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MapList;
import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.database.RoutePointsTable;
import com.beldario.appid1190.database.UserTable;
import com.beldario.appid1190.database.VersionTable;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.helper.TipRightCornerActivity;
import com.beldario.appid1190.map_module.BaseMapActivity;
import com.beldario.appid1190.map_module.CircleSmallView;
import com.beldario.appid1190.map_module.CircleView;

import java.text.DecimalFormat;
import java.util.HashMap;

public class RouteMapActivity extends BaseMapActivity {

    final String logTag = "RouteMapActivity";

    /**
     * Header views of the list; they stay null until onLocationReady inflates the header, so every
     * writer checks them for null first.
     */
    TextView distanceText;
    TextView carTimeText;
    TextView footTimeText;
    ProgressDialog progressDialog;
    BroadcastReceiver orderReceiver;
    BroadcastReceiver distanceReceiver;
    public final String routeName = "Route";
    /**
     * Null until onLocationReady finds at least one point; onActivityResult uses null to decide
     * whether the list must be built instead of reloaded.
     */
    RouteDayAdapter routeAdapter;
    /**
     * Holds the last shown source picker so that tapping an item can close it before the next
     * screen opens.
     */
    AlertDialog sourceDialog = null;

    public RouteMapActivity() {
        // The constructor runs before any lifecycle method, so mapType already holds "Route" when
        // the base activity's onCreate runs.
        mapType = routeName;
    }

    /**
     * Checks whether the user has at least one favorite point
     * @return true if there are favorite points
     */
    private boolean hasFavoritePoints() {
        // Only the id column is fetched because just the row count matters; the database is closed
        // before the count is checked.
        boolean result = false;
        UserTable userTable = new UserTable(this);
        String columns[] = { "id" };
        String selection = "favorite=?";
        String[] selectionArgs = { "1" };
        SparseArray<HashMap<String, String>> cursor = userTable.select(columns, selection, selectionArgs);
        userTable.closeDatabase();
        if (cursor.size() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Add a point from favorites, or offer to go to attractions if there are no favorites
     */
    final void addFromFavorites() {
        // если в избранном нет точек - предлагаем перейти к достопримечательностям
        if (!hasFavoritePoints()) {
            // No favorites: the dialog's OK button only records an event, while its negative
            // button opens the attractions map.
            easyTracker.send(MapBuilder.createEvent("route activity", "add", "add from favorites, action bar press, no points in favorites", null).build());
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setMessage(getString(R.string.add_at_least_one_point_to_favorites));
            adb.setPositiveButton(getString(R.string.default_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            easyTracker.send(MapBuilder.createEvent("route activity", "add", "add from favorites, action bar press, no points in favorites, ok pressed", null).build());
                        }

                    }
            );
            adb.setNegativeButton(getString(R.string.go_to_attractions), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // получаем id карты достопримечательностей
                            MapList mapListTable = new MapList(RouteMapActivity.this, mainDbFileName);
                            String columns[] = {
                                    "map_id",
                                    "map_name"
                            };
                            // The attractions map is the map list row with type_id 4; the first
                            // matching row's id and name go to IntentChooser, and if there is no
                            // such row the dialog simply closes.
                            String selection = "type_id=?";
                            String[] selectionArgs = {"4"};
                            SparseArray<HashMap<String, String>> cursor = mapListTable.select(columns, selection,
                                    selectionArgs);
                            mapListTable.closeDatabase();
                            if (cursor.size() > 0) {
                                easyTracker.send(MapBuilder.createEvent("route activity", "add", "add from favorites, action bar press, no points in favorites, go to attractions", null).build());
                                new IntentChooser(RouteMapActivity.this, "map", cursor.get(0).get("map_id"), cursor.get(0).get("map_name"));
                            }
                        }
                    }
            );
            adb.show();
        } else {
            easyTracker.send(MapBuilder.createEvent("route activity", "add", "add from favorites, action bar press", null).build());
            // With favorites present, the favorites picker opens for a result; map_trigger is
            // "offline_map" with full access and "online_map" otherwise.
            Intent addFromFavorites = new Intent(RouteMapActivity.this, FavoriteRouteMapActivity.class);
            if (hasFullAccess) addFromFavorites.putExtra("map_trigger", "offline_map");
            else addFromFavorites.putExtra("map_trigger", "online_map");
            // Request code 464 is shared with addFromAttractions, so onActivityResult handles a
            // point picked from either source the same way.
            startActivityForResult(addFromFavorites, 464);
        }
    }

    /**
     * Получить следующий порядок обхода
     * @return макс порядок обхода + 1, или 0 если точек нет
     */
    private int nextOrder() {
        // Returns 0 for a route with no rows, so the first point gets order 0.
        int order = 0;
        // получаем макс порядок обхода
        RoutePointsTable routePointsTable = new RoutePointsTable(this);
        String columns[] = {
                "my_order"
        };
        String selection = "map_id=?";
        String[] selectionArgs = { mapId };
        SparseArray<HashMap<String, String>> cursor = routePointsTable.select(columns, selection, selectionArgs);
        routePointsTable.closeDatabase();
        if (cursor.size() != 0) {
            int res = 0;
            for (int i = 0; i < cursor.size(); i++) {
                HashMap<String, String> item = cursor.get(i);
                // A row whose my_order is missing or not a number counts as 0. Example: orders 0,
                // 1 and 3 give 3 + 1 = 4; a single row with order 0 gives 1.
                int tempValue = 0;
                try {
                    tempValue = Integer.parseInt(item.get("my_order"));
                } catch (Exception e) {}
                if (tempValue > res) {
                    res = tempValue;
                }
            }
            order = res + 1;
        }
        return order;
    }

    /**
     * Start route calculation
     */
    private void startRouteCalc() {
        // Without a mapId no service is started, so no completion broadcast follows.
        if (mapId != null) {
            Intent calcIntent = new Intent(RouteMapActivity.this, CalcRouteService.class);
            calcIntent.putExtra("mapId", mapId);
            startService(calcIntent);
        }
    }

    /**
     * Show tips if need
     */
    private void showTip() {
        showTip("tip_routes_key_add_point", TipRightCornerActivity.class, TipRightCornerActivity.ADD_POINT_FROM_FAVORITE);
    }

    final void addFromAttractions(String typeId, String title) {
        easyTracker.send(MapBuilder.createEvent("route activity", "add", "add from attractions, action bar press", null).build());
        Intent addFromAttractions = new Intent(this, AttractionsRouteMapActivity.class);
        // The stored trigger is passed on as it is; only when it is empty does the full-access
        // fallback below pick the trigger.
        String trigger = myPreferencesManager.loadStringPreferences("map_trigger_for_add_point_to_route");
        if (trigger.equals("")) {
            // если тригера почему либо нет- все равно обработаем, входя по full access
            if (hasFullAccess) addFromAttractions.putExtra("map_trigger", "offline_map");
            else addFromAttractions.putExtra("map_trigger", "online_map");
        } else {
            addFromAttractions.putExtra("map_trigger", trigger);
        }
        // type_id and title come from the row tapped in showSourceDialog, so the picker opens on
        // that map type with its name.
        addFromAttractions.putExtra("type_id", typeId);
        addFromAttractions.putExtra("title", title);
        startActivityForResult(addFromAttractions, 464);
    }

    /**
     * Get distance & show in textviews
     */
    protected void showDistanceAndTimes() {
        // The distance is recomputed from the database on every call rather than cached, so it
        // reflects the latest distance values.
        String distance = getTotalDistance();
        if (distanceText != null) {
            distanceText.setText(distance + " km.");
        }

        String carTime;
        String footTime;
        double distanceKm = 0;
        try {
            // DecimalFormat follows the device locale and may write a comma as the decimal
            // separator, so it is turned back into a dot before parsing. If parsing fails, distanceKm stays
            // 0 and both times show "-:--".
            distanceKm = Double.parseDouble(distance.replace(",", "."));
        } catch (Exception e) {}
        if (distanceKm != 0) {
            //расстояние проезжаем со средней скоростью: 40 км/ч на машине, 5 км/ч пешком
            double carMinutes = distanceKm / 40 * 60;
            double footMinutes = distanceKm / 5 * 60;
            // The cast binds to carMinutes before the division, so minutes are truncated first.
            // Example: 12.5 km gives 18.75 car minutes, shown as "0:18", and 150 foot minutes,
            // shown as "2:30".
            carTime = String.format("%d:%02d", (int) carMinutes / 60, (int) carMinutes % 60);
            footTime = String.format("%d:%02d", (int) footMinutes / 60, (int) footMinutes % 60);
        } else {
            carTime = "-:--";
            footTime = "-:--";
        }
        if (carTimeText != null) carTimeText.setText(carTime);
        if (footTimeText != null) footTimeText.setText(footTime);
    }

    /**
     * Get distance btw points
     * @return total distance in km, formatted
     */
    public String getTotalDistance() {
        // Sums the distance column of every row of the current route and divides by 1000, so
        // stored distances are treated as meters.
        RoutePointsTable routePointsTable = new RoutePointsTable(RouteMapActivity.this);
        if (routePointsTable.isTableExists()) {
            SparseArray<HashMap<String, String>> cursor = routePointsTable.select(
                    new String[] {
                            "id",
                            "distance"
                    }, "map_id=?", new String[] {
                    mapId
            });
            routePointsTable.closeDatabase();

            if (cursor != null) {
                // Общая дистанция
                Double allDistance = 0.0;

                for (int i = 0; i < cursor.size(); i++) {
                    HashMap<String, String> cursorMap = cursor.get(i);

                    // A missing or unparseable distance (a leg the calculation could not route)
                    // adds nothing; the other rows are still summed.
                    try {
                        allDistance = Double.parseDouble(cursorMap.get("distance")) + allDistance;
                    } catch (Exception e) {}
                }
                // "#.##" keeps at most two decimals and drops trailing zeros. Example: 1500 + 2350
                // = 3850 gives "3.85", 2000 gives "2", and a sum of 0 gives "0", the value
                // onCreate tests for.
                return new DecimalFormat("#.##").format(allDistance/1000);
            }
        }
        routePointsTable.closeDatabase();
        // Also returned when the route table does not exist, so the caller cannot tell a missing
        // table from a zero-length route.
        return "0";
    }

    @Override
    protected BaseAdapter getListAdapter() {
        return routeAdapter;
    }

    @Override
    protected void onLocationReady(Location location, CircleView circleView, CircleSmallView smallView) {
        // The list and its header are built only when there is at least one point; with none,
        // routeAdapter stays null.
        if (mapPoints != null && mapPoints.size() > 0) {
            routeAdapter = new RouteDayAdapter(RouteMapActivity.this, mapPoints);
            if (listView != null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // The header is inflated without a parent; its layout comes from the ListView once
                // it is added as a header.
                View headerView = inflater.inflate(R.layout.route_listview_header, null, false);
                // The header views are assigned before showDistanceAndTimes, because that method only
                // writes into views that are not null.
                distanceText = (TextView) headerView.findViewById(R.id.route_listview_header_distance);
                carTimeText = (TextView) headerView.findViewById(R.id.route_listview_header_car);
                footTimeText = (TextView) headerView.findViewById(R.id.route_listview_header_foot);
                showDistanceAndTimes();
                // The header is added before setAdapter, which ListView requires on older platform
                // versions.
                listView.addHeaderView(headerView);
                hideButtons();
                layoutRouteButton(1);
                listView.setAdapter(routeAdapter);
            }
        }
    }

    @Override
    protected void showMarkerInfo(HashMap<String, String> item, RelativeLayout infoWindow, View view, GoogleMap googleMap) {
        if (mapController != null) mapController.showMarkerInfo(item, infoWindow, view, googleMap, mapPoints);
    }

    @Override
    protected void initMapView() {
        if (mapController != null) mapController.reset();
    }

    @Override
    protected SparseArray<HashMap<String, String>> getPointsData() {
        // mapPoints is replaced only when the table exists; otherwise it keeps its previous value,
        // which is returned.
        RoutePointsTable routePointsTable = new RoutePointsTable(this);
        if (routePointsTable.isTableExists()) {
            // Rows come back sorted by my_order, so the list and map follow the order stored for
            // the route.
            mapPoints = routePointsTable.select(RoutePointsTable.allUserColumns, "map_id=?",
                    new String[] {
                            mapId
                    }, null, null, "my_order ASC", null);
        }
        routePointsTable.closeDatabase();
        // The list fragment is refreshed after mapPoints changes so that it shows the new rows.
        if (listFragment != null) listFragment.refresh();
        return mapPoints;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(logTag, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Only a successful return from one of the two pickers is handled here, and data is read
        // without a null check.
        if (requestCode == 464 && resultCode == RESULT_OK) {
            // получаем id на сервере добавленной точки
            String markerServerId = data.getStringExtra("search_server_id");

            easyTracker.send(MapBuilder.createEvent("route activity", "route item list", "add point success, serverId="
                    + markerServerId + ", mapId=" + mapId + " for " + getString(R.string.app_name), null).build());

            // The schema version is the "sqlite" value of the first VersionTable row; it stays 0
            // when the table or the row is missing.
            int version = 0;
            VersionTable versionTable = new VersionTable(RouteMapActivity.this, mainDbFileName);
            if (versionTable.isTableExists()) {
                SparseArray<HashMap<String, String>> versions = versionTable.select(new String[] { "sqlite" });
                if (versions != null && versions.size() != 0) {
                    HashMap<String, String> item = versions.get(0);
                    version = Integer.valueOf(item.get("sqlite"));
                }
            }
            versionTable.closeDatabase();

            // With version 1 or lower, the picked point is not added and nothing else happens.
            if (version > 1) {
                String[] columnsToSelect = {
                        "latitude",
                        "longitude",
                        "name",
                        "icon_url",
                        "server_id",
                        "more_info_url",
                        "favorite",
                        "id",
                        "map_id",
                        "author",
                        "gallery_author",
                        "gallery",
                        "user_point",
                        "address",
                        "description",
                        "tel_ext",
                        "website",
                        "email",
                        "opening_hours",
                        "descriptionAuthor",
                        "descriptionUrl",
                        "ratingPlus",
                        "ratingMinus"
                };
                // вставленная точка находится в общей таблице
                MarkersTable markers = new MarkersTable(this, mainDbFileName);
                // The picked point is looked up by server id in the shared markers table first;
                // user points are searched only when no marker matches.
                SparseArray<HashMap<String, String>> mapPoint = markers.select(columnsToSelect, "server_id=?", new String[]{
                        markerServerId
                });
                markers.closeDatabase();
                if (mapPoint != null && mapPoint.size() > 0) {

                    // Converts the row map into ContentValues entry by entry (a map written to a
                    // Parcel no longer reads back as ContentValues since Android 10).
                    ContentValues contentToInsert = new ContentValues();
                    for (java.util.Map.Entry<String, String> entry : mapPoint.get(0).entrySet()) contentToInsert.put(entry.getKey(), entry.getValue());

                    Intent currentIntent = this.getIntent();
                    if (currentIntent != null && currentIntent.getStringExtra("url") != null) {
                        // The route id is the launching intent's "url" extra, written to both
                        // map_id and route_id over any map_id copied from the marker row; the
                        // point is added after the current last order.
                        contentToInsert.put("map_id", currentIntent.getStringExtra("url"));
                        contentToInsert.put("route_id", contentToInsert.getAsString("map_id"));
                        contentToInsert.put("my_order", nextOrder());
                        // запись в базу и рефрешим экраны
                        RoutePointsTable routePointsTable = new RoutePointsTable(this);
                        routePointsTable.insert(contentToInsert);
                        routePointsTable.closeDatabase();
                        // An existing list only reloads its items. For the first point of a route
                        // the points are loaded and the list is built through onLocationReady.
                        if (routeAdapter != null) {
                            routeAdapter.reloadItems();
                        } else {
                            getPointsData();
                            onLocationReady(locationTracker.getLastLocation(), null, null);
                        }
                        // The new point adds a leg, so distances are recalculated and the header
                        // is refreshed when the broadcast arrives.
                        recalculateDistances();
                    }

                } else {
                    UserTable userTable = new UserTable(this);
                    // User points are searched only when UserTable reports version 1 or higher;
                    // otherwise the picked point is not added.
                    if (userTable.getVersion() >= 1) {
                        String sel = "server_id=?";
                        String[] selArgs = {
                                markerServerId
                        };
                        SparseArray<HashMap<String, String>> mapPointList = userTable.select(UserTable.allUserColumns, sel, selArgs);
                        if (mapPointList != null && mapPointList.size() > 0) {

                            ContentValues contentToInsert = new ContentValues();
                            for (java.util.Map.Entry<String, String> entry : mapPointList.get(0).entrySet()) contentToInsert.put(entry.getKey(), entry.getValue());

                            Intent currentIntent = this.getIntent();
                            if (currentIntent != null
                                    && currentIntent.getStringExtra("url") != null) {
                                // Same route id, route_id and order handling as for a marker
                                // point.
                                contentToInsert.put("map_id", currentIntent.getStringExtra("url"));
                                contentToInsert.put("route_id", contentToInsert.getAsString("map_id"));
                                contentToInsert.put("my_order", nextOrder());
                                // запись в базу
                                RoutePointsTable routePointsTable = new RoutePointsTable(this);
                                routePointsTable.insert(contentToInsert);
                                routePointsTable.closeDatabase();

                                // Same reload or first build as for a marker point.
                                if (routeAdapter != null) {
                                    routeAdapter.reloadItems();
                                } else {
                                    getPointsData();
                                    onLocationReady(locationTracker.getLastLocation(), null, null);
                                }

                                recalculateDistances();
                            }
                        }
                    }
                    userTable.closeDatabase();
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, since the base activity sets up the views and state that the
        // code below relies on.
        super.onCreate(savedInstanceState);

        // показываем подсказку, если она еще не показывалась
        showTip();

        // реализуем перерисовку карты после расчета порядка
        orderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // On completion the list reloads and distances are recalculated only if the list
                // exists; in both cases the receiver unregisters itself and the progress dialog
                // closes.
                if (action.equals("com.beldario.CALC_MARKERS_ORDER_COMPLETE")) {
                    // Завершили расчет, перерисовываем список и пересчитываем дистанцию
                    Log.d(logTag, "Закончили расчет порядка обхода точек");
                    if (routeAdapter != null) {
                        routeAdapter.reloadItems();
                        recalculateDistances();
                    }
                    if (orderReceiver != null) unregisterReceiver(orderReceiver);
                    progressDialog.dismiss();
                }
                if (action.equals("com.beldario.CALC_MARKERS_ORDER_ERROR")) {
                    // во время расчета произошла ошибка: удаляем ресивер и прогресс диалог
                    if (orderReceiver != null) unregisterReceiver(orderReceiver);
                    progressDialog.dismiss();
                }
            }
        };

        distanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Other actions are ignored; only this completion action is in the filter that
                // recalculateDistances registers.
                if (action.equals("com.beldario.CALC_DISTANCE_BTW_MARKERS_COMPLETE")) {
                    // расчет завершен
                    Log.d(logTag, "Закончили расчет расстояния между точками");
                    // The list and header times are refreshed only when the list already exists;
                    // before that there is nothing to update.
                    if (routeAdapter != null) {
                        routeAdapter.reloadItems();
                        showDistanceAndTimes();
                    }
                    // Each map fragment that exists is refreshed so the map draws the newly
                    // calculated legs.
                    if (offlineMapFragment != null) offlineMapFragment.refresh();
                    if (offlineMapDetailFragment != null) offlineMapDetailFragment.refresh();
                    if (onlineMapFragment != null) onlineMapFragment.refresh();
                    // The receiver removes itself after one completion. recalculateDistances registers
                    // it again for each new calculation.
                    if (distanceReceiver != null) unregisterReceiver(distanceReceiver);
                }
            }
        };

        // Если расстояние равно нулю, значит еще нет сохраненных точек, нужно расчет
        String distanceRoute = getTotalDistance();
        Log.d(logTag, "allDistance= " + distanceRoute);
        // getTotalDistance also returns "0" when the table is missing or every stored distance is
        // zero, empty or not a number, so such routes are recalculated each time the screen opens.
        if(distanceRoute.equals("0")) {
            // запускаем расчет расстояния
            Log.d(logTag, "Начали расчет расстояния");
            // Both receivers are created above, so distanceReceiver is not null when this
            // registers it.
            recalculateDistances();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        // The menu from the resource is added before the base class adds its own items.
        inflater.inflate(R.menu.route_items, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the add item is handled here; every other item, including home, goes to the
            // base activity.
            case R.id.route_add:
                showSourceDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still registered when the screen closes before the calculation's broadcast comes.
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which is the case after the completion broadcast already removed it or
            // when no calculation was started.
            unregisterReceiver(distanceReceiver);
        } catch (IllegalArgumentException e) {}
    }

    @Override
    public void setActionBarTitle() {
        // Актионбар
        if (getIntent().getStringExtra("title") == null) {
            final ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(getString(R.string.routes));
            }
        }
    }

    public void showSourceDialog() {

        // Map types 4 and 3 are the attraction sources, passed as the two selection arguments of
        // the OR query.
        final String[] mapsType = { "4", "3"};
        // получаем имена карт
        MapList mapListTable = new MapList(RouteMapActivity.this, mainDbFileName);
        String columns[] = {
                "map_name",
                "type_id"
        };
        String selection = "type_id=? OR type_id=?";
        SparseArray<HashMap<String, String>> cursor = mapListTable.select(columns, selection, mapsType);
        mapListTable.closeDatabase();
        // Favorites always take slot 0, so map row i sits at index i + 1. Example: two maps give
        // ["favorite", map0, map1], and tapping index 2 reads cursor row 1.
        final String[] sources = new String[cursor.size() + 1];
        for (int i = 0; i < sources.length; i++) {
            if (i == 0) sources[0] = getString(R.string.default_favorite);
            else sources[i] = cursor.get(i - 1).get("map_name");
        }

        // может быть несколько источников (избранное и/или любое количество attractions)
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(getString(R.string.default_source));
        // -1 leaves no item preselected, so the first tap acts as the choice.
        adb.setSingleChoiceItems(sources, -1, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                // Position 0 goes to favorites, and any other position goes to the attractions
                // picker with the clicked map's type and its name as the title.
                if (sourceDialog != null) sourceDialog.dismiss();
                if (pos == 0) {
                    addFromFavorites();
                } else {
                    // The type and name of the tapped map are passed on; the same row drives both
                    // the label and the query.
                    addFromAttractions(cursor.get(pos - 1).get("type_id"), sources[pos]);
                }
            }
        });
        // The shown dialog is stored so that the click listener above can dismiss it.
        sourceDialog = adb.show();
    }

    public void recalculateDistances() {
        // Регистрируем BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.beldario.CALC_DISTANCE_BTW_MARKERS_COMPLETE");
        // The receiver is registered before the service starts so that a quick completion
        // broadcast is not missed; it unregisters itself after one completion, so each
        // recalculation registers it again.
        registerReceiver(distanceReceiver, intentFilter);

        // Запускаем расчет расстояния
        startRouteCalc();
    }
}
