package com.beldario.appid1190.map_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.AddressVirtualTable;
import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.network.address_search.BingResultParser;
import com.beldario.appid1190.network.address_search.YandexResultParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Address tab of SearchActivity: offline search in addr_search_virtual (or the markers'
 * addresses), online search with the Yandex geocoder, then Bing.
 */
public class AddressSearchFragment extends Fragment {

	static final String YANDEX_URL = "http://geocode-maps.yandex.ru/1.x/?format=json&spn=5,5&results=2";
	static final String BING_URL = "http://dev.virtualearth.net/REST/v1/Locations/?key=YOUR_BING_MAPS_KEY&maxResults=2";

	SearchActivity activity;
	String query = "";
	EasyTracker tracker;
	CheckBox onlineCheckBox;
	CheckBox offlineCheckBox;
	EditText searchEdit;
	AddressSearchHelper searchHelper;
	ProgressBar loader;
	TextView hintView;
	ListView resultsList;
	AlertDialog onlineDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (SearchActivity) activity;
		tracker = EasyTracker.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.address_search_fragment, container, false);
		searchEdit = (EditText) view.findViewById(R.id.address_search_edit);
		onlineCheckBox = (CheckBox) view.findViewById(R.id.address_search_online);
		offlineCheckBox = (CheckBox) view.findViewById(R.id.address_search_offline);
		loader = (ProgressBar) view.findViewById(R.id.address_search_loader);
		hintView = (TextView) view.findViewById(R.id.address_search_hint);
		resultsList = (ListView) view.findViewById(R.id.address_search_list);
		searchHelper = new AddressSearchHelper(this);

		offlineCheckBox.setChecked(true);
		offlineCheckBox.setBackgroundColor(getResources().getColor(R.color.Lavender));
		onlineCheckBox.setChecked(false);
		onlineCheckBox.setBackgroundColor(Color.WHITE);
		onlineCheckBox.setOnClickListener(new AddressOnlineCheckListener(this));
		offlineCheckBox.setOnClickListener(new AddressOfflineCheckListener(this));
		searchEdit.addTextChangedListener(new AddressTextWatcher(this));
		searchEdit.setOnFocusChangeListener(new AddressFocusChangeListener(this));
		searchEdit.setOnEditorActionListener(new AddressEditorActionListener(this));
		return view;
	}

	/**
	 * Rows of addr_search_virtual matching the query (full-text prefix match).
	 */
	static SparseArray<HashMap<String, String>> readAddressesFromTable(AddressSearchFragment fragment,
			AddressVirtualTable table) {
		return table.select(new String[] { "name", "msa_address", "latitude", "longitude", "server_id" },
				"addr_search_virtual MATCH ?", new String[] { fragment.query + "*" }, null, null, null, "100");
	}

	/**
	 * Without the address table: the points whose address contains the query.
	 */
	SparseArray<HashMap<String, String>> getDefaultList() {
		MarkersTable table = new MarkersTable(activity, activity.mainDbFileName);
		SparseArray<HashMap<String, String>> list = table.select(
				new String[] { "name", "address", "latitude", "longitude", "server_id" },
				"address LIKE ?", new String[] { "%" + query + "%" }, null, null, null, "100");
		table.closeDatabase();
		return list;
	}

	void showNoResults() {
		searchHelper.clearResults();
		hintView.setText(getString(R.string.address_search_nothing_found));
		hintView.setVisibility(View.VISIBLE);
		// offered once at a time, not again for every typed letter
		if (offlineCheckBox.isChecked() && (onlineDialog == null || !onlineDialog.isShowing())) {
			onlineDialog = new AlertDialog.Builder(activity)
					.setMessage(getString(R.string.address_search_ask_online))
					.setPositiveButton(getString(R.string.default_ok), new AddressDialogConfirmListener(this))
					.setNegativeButton(getString(R.string.default_cancel), new AddressDialogCancelListener(this))
					.show();
		}
	}

	void searchOffline() {
		new AddressLoadTask(this).execute();
	}

	void searchOnline() {
		hintView.setVisibility(View.GONE);
		Location location = activity.locationProvider.getLastLocation();
		String url = YANDEX_URL + "&lang=" + Locale.getDefault().getLanguage() + "&geocode=" + encode(query);
		if (location != null) {
			url += "&ll=" + location.getLongitude() + "," + location.getLatitude();
		}
		new MyTaskGet(activity, "AddressSearchFragment", loader).execute(url);
	}

	static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * Answer of the online search (the Yandex geocoder); errorType is 1 for a bad answer and 2
	 * when the server was not reached.
	 */
	public void showSearchResult(Object result, int errorType) {
		if (result == null) {
			showNoResults();
		} else {
			showYandexResult(result.toString());
		}
	}

	/**
	 * Yandex geocoder answer; without a hit the Bing geocoder is asked.
	 */
	public void showYandexResult(String answer) {
		ArrayList<AddressResult> results = null;
		if (answer != null) {
			results = new YandexResultParser().parseYandexAddress(answer);
		}
		if (results != null && results.size() > 0) {
			searchHelper.showAddresses(results);
		} else {
			new MyTaskGet(activity, "AddressSearchFragment_Bing", loader).execute(BING_URL + "&query=" + encode(query));
		}
	}

	public void showBingResult(String answer) {
		ArrayList<AddressResult> results = null;
		if (answer != null) {
			results = new BingResultParser().parseBingAddress(answer);
		}
		if (results != null && results.size() > 0) {
			searchHelper.showAddresses(results);
		} else {
			showNoResults();
		}
	}

	MarkerItem[] withDistances(SparseArray<HashMap<String, String>> rows) {
		return new MarkerDistanceCalculator(new MyPreferencesManager(activity))
				.calculateDistances(activity.locationProvider.getLastLocation(), rows);
	}
}
