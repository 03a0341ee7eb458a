package com.beldario.appid1190.map_module.easymap;

import android.content.ContentValues;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.AddressVirtualTable;
import com.beldario.appid1190.database.EasySearchHistoryTable;
import com.beldario.appid1190.database.EasySearchTable;
import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.database.MarkersVirtualTable;
import com.beldario.appid1190.map_module.MapItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search of the easy map toolbar: history, maps by name, markers, addresses and the online
 * geocoder, one after the other (MapSearchLoader$1..$7); the found items are listed in the
 * activity's results container.
 */
public class MapSearchLoader {

    /**
     * At most this many markers and addresses are listed for a query.
     */
    static final String SEARCH_LIMIT = "10";

    final EasyMapActivity activity;

    final ArrayList<MapItem> items = new ArrayList<MapItem>();

    final int apiLevel = Build.VERSION.SDK_INT;

    /**
     * The text wanted in the results; empty for the history.
     */
    String query = "";

    /**
     * The text of the running search (history, maps, markers, addresses, geocoder), null when
     * none runs. A text typed meanwhile is searched when it ends, so results never mix.
     */
    String runningQuery;

    boolean geocoderAsked;

    boolean waitingForGeocoder;

    MapSearchLoader(EasyMapActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the last chosen results (or the default maps when there is no history).
     */
    void loadHistory() {
        search("");
    }

    /**
     * Searches maps, then markers, then addresses, then the online geocoder; an empty text shows
     * the history.
     */
    void search(String text) {
        query = text != null ? text.trim() : "";
        if (runningQuery == null) {
            startSearch();
        }
    }

    void startSearch() {
        runningQuery = query;
        geocoderAsked = false;
        items.clear();
        if (runningQuery.equals("")) {
            new MapSearchLoader$2(this).execute();
        } else {
            new MapSearchLoader$4(this, runningQuery).execute();
        }
    }

    void onMapSearchFinished(String text) {
        if (!text.equals(query)) {
            startSearch();
            return;
        }
        new MapSearchLoader$5(this, text).execute();
    }

    void onMarkerSearchFinished(String text) {
        if (!text.equals(query)) {
            startSearch();
            return;
        }
        new MapSearchLoader$6(this, text).execute();
    }

    /**
     * Keeps the current items in the easy_search table; MapSearchLoader$1 then lists them (or
     * refreshes the search when refresh is true).
     */
    void onItemsLoaded(boolean refresh) {
        EasySearchTable easySearchTable = new EasySearchTable(activity);
        easySearchTable.createTableIfNotExists();
        easySearchTable.delete();
        easySearchTable.closeDatabase();
        new MapSearchLoader$1(this, refresh).execute();
    }

    /**
     * Lists the items; after the offline results of a text the online geocoder is asked once.
     */
    void onItemsSaved() {
        if (!runningQuery.equals(query)) {
            startSearch();
            return;
        }
        showItems();
        if (!runningQuery.equals("") && !geocoderAsked) {
            geocoderAsked = true;
            waitingForGeocoder = true;
            activity.searchAddressOnline(runningQuery);
            return;
        }
        runningQuery = null;
    }

    /**
     * Raw geocoder answer (0 Yandex, 1 Bing; null when both failed); its hits near the map centre
     * are added to the items.
     */
    public void handleSearchResponse(String responseText, int type) {
        waitingForGeocoder = false;
        new MapSearchLoader$7(this, responseText, type).execute();
    }

    void showItems() {
        // Results that arrive after the search was closed are not shown.
        if (activity.searchController.searchInactive) {
            return;
        }
        activity.resultsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (MapItem item : items) {
            View row = inflater.inflate(R.layout.map_search_loader, activity.resultsContainer, false);
            TextView title = (TextView) row.findViewById(R.id.map_search_loader_title);
            TextView address = (TextView) row.findViewById(R.id.map_search_loader_address);
            title.setText(item.getName());
            if (item.getAddress() != null && !item.getAddress().equals("") && !item.getAddress().equals(item.getName())) {
                address.setText(item.getAddress());
            } else {
                address.setVisibility(View.GONE);
            }
            row.setOnClickListener(new MapSearchLoader$3(this, item.getName(), item.getAddress(), item.getServerId(),
                    item.getMapId(), String.valueOf(item.getLatitude()), String.valueOf(item.getLongitude())));
            activity.resultsContainer.addView(row);
        }
        if (items.size() == 0 && !query.equals("")) {
            View row = inflater.inflate(R.layout.map_search_loader, activity.resultsContainer, false);
            ((TextView) row.findViewById(R.id.map_search_loader_title)).setText(R.string.easy_map_nothing_found);
            row.findViewById(R.id.map_search_loader_address).setVisibility(View.GONE);
            activity.resultsContainer.addView(row);
        }
        activity.resultsContainer.setVisibility(View.VISIBLE);
        activity.resultsContainer.bringToFront();
    }

    /**
     * Remembers the chosen result in the search history and shows it on the map.
     */
    void onItemClicked(String title, String address, String serverId, String mapId, String latitude, String longitude) {
        EasySearchHistoryTable historyTable = new EasySearchHistoryTable(activity);
        historyTable.createTableIfNotExists();
        ContentValues values = new ContentValues();
        values.put("name", title != null ? title : "");
        values.put("address", address != null ? address : "");
        values.put("server_id", serverId != null ? serverId : "");
        values.put("latitude", latitude != null ? latitude : "0");
        values.put("longitude", longitude != null ? longitude : "0");
        values.put("map_id", mapId != null ? mapId : "");
        historyTable.insert(values);
        historyTable.closeDatabase();

        double lat = 0.0D;
        double lon = 0.0D;
        try {
            lat = Double.parseDouble(latitude);
            lon = Double.parseDouble(longitude);
        } catch (NumberFormatException e) {
            // no coordinates: the result is shown by its server id or map id
        }
        activity.showSearchResult(title, address, serverId, mapId, lat, lon);
    }

    /**
     * Markers whose name contains the query (as typed or with a capital first letter).
     */
    SparseArray<HashMap<String, String>> searchMarkers(String text, MarkersTable markersTable) {
        String capitalized = text.substring(0, 1).toUpperCase() + text.substring(1);
        return markersTable.select(new String[]{"name", "latitude", "longitude", "server_id"},
                "name LIKE ? OR name LIKE ?", new String[]{"%" + text + "%", "%" + capitalized + "%"},
                null, null, null, SEARCH_LIMIT);
    }

    /**
     * Full-text search for languages whose words the FTS tokenizer splits: every word of the query
     * as a prefix.
     */
    SparseArray<HashMap<String, String>> searchMarkersSupportedLanguage(String text, MarkersVirtualTable markersVirtualTable) {
        return markersVirtualTable.select(new String[]{"name", "latitude", "longitude", "server_id"},
                "name MATCH ?", new String[]{toPrefixQuery(text)}, null, null, null, SEARCH_LIMIT);
    }

    /**
     * Other languages: substring search on the virtual table.
     */
    SparseArray<HashMap<String, String>> searchMarkersOtherLanguage(String text, MarkersVirtualTable markersVirtualTable) {
        String capitalized = text.substring(0, 1).toUpperCase() + text.substring(1);
        return markersVirtualTable.select(new String[]{"name", "latitude", "longitude", "server_id"},
                "name LIKE ? OR name LIKE ?", new String[]{"%" + text + "%", "%" + capitalized + "%"},
                null, null, null, SEARCH_LIMIT);
    }

    /**
     * Full-text search over every column of addr_search_virtual.
     */
    SparseArray<HashMap<String, String>> searchAddresses(String text, AddressVirtualTable addressVirtualTable) {
        return addressVirtualTable.select(new String[]{"name", "msa_address", "latitude", "longitude", "server_id"},
                "addr_search_virtual MATCH ?", new String[]{toPrefixQuery(text)}, null, null, null, SEARCH_LIMIT);
    }

    /**
     * Without the address table the markers' address column is searched; it is returned under the
     * key msa_address.
     */
    SparseArray<HashMap<String, String>> searchAddressesWithoutVirtualTable(String text) {
        MarkersTable markersTable = new MarkersTable(activity, activity.mainDbFileName);
        String capitalized = text.substring(0, 1).toUpperCase() + text.substring(1);
        SparseArray<HashMap<String, String>> rows = markersTable.select(
                new String[]{"name", "address", "latitude", "longitude", "server_id"},
                "address LIKE ? OR address LIKE ?", new String[]{"%" + text + "%", "%" + capitalized + "%"},
                null, null, null, SEARCH_LIMIT);
        markersTable.closeDatabase();
        for (int i = 0; i < rows.size(); i++) {
            rows.valueAt(i).put("msa_address", rows.valueAt(i).get("address"));
        }
        return rows;
    }

    /**
     * "main str" becomes "main*" "str*" (every word as a prefix); quotes are dropped so the text
     * cannot break the MATCH syntax.
     */
    static String toPrefixQuery(String text) {
        StringBuilder builder = new StringBuilder();
        for (String word : text.replace("\"", " ").trim().split("\\s+")) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append('"').append(word).append("*\"");
        }
        return builder.toString();
    }
}
