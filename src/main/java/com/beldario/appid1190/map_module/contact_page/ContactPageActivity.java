/*
 * Shows one pager page per row that the subclass's loadMarkerRows returns, and holds the state
 * that the pages and helpers read: rows, rating mode, location and gallery answer. onCreate reads
 * the database version first, because the column set and rating mode depend on it. It then loads
 * the markers and only after that attaches the adapter, whose page count is markersCount. When the
 * pager settles on a page, onPageShown records that fragment and requests its gallery. showContact
 * passes the answer on only if that page is still on screen.
 */
package com.beldario.appid1190.map_module.contact_page;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.DbManager;
import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.database.VersionTable;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.helper.SubActivity;
import com.beldario.appid1190.helper.TipLeftRightActivity;
import com.beldario.appid1190.map_module.AddReviewActivity;
import com.beldario.appid1190.map_module.MapActivity;
import com.beldario.appid1190.map_module.PhotoUploadTask;

import java.util.HashMap;

/**
 * Pager of point detail pages (ContactPageFragment). The variants say which rows are shown
 * through loadMarkerRows().
 */
public abstract class ContactPageActivity extends SubActivity {

	/** Gallery and rating counts of a point; the server id is appended. */
	static final String GALLERY_URL = Settings.MAIN_URL + "/map/api/getGallery/server_id/";

	/** Main markers columns; the rating and contact columns exist from version.sqlite 2 on. */
	static final String[] MARKER_COLUMNS = { "id", "icon_url", "name", "latitude", "longitude",
			"more_info_url", "description", "favorite", "map_name", "map_id", "recommended", "user_point",
			"server_id", "country", "city", "address", "gallery", "gallery_author", "author" };
	/**
	 * The base columns plus contact and rating columns; selectMainMarkers uses this set when
	 * sqliteVersion is above 1.
	 */
	static final String[] MARKER_COLUMNS_V2 = { "id", "icon_url", "name", "latitude", "longitude",
			"more_info_url", "description", "favorite", "map_name", "map_id", "recommended", "user_point",
			"server_id", "country", "city", "address", "gallery", "gallery_author", "author", "tel_ext",
			"website", "email", "opening_hours", "descriptionUrl", "descriptionAuthor", "ratingPlus",
			"ratingMinus" };

	/**
	 * Starts empty so the array is never null before loadMarkers runs.
	 */
	public ContactMarker[] markers = new ContactMarker[0];
	/**
	 * Read by ContactPagerAdapter.getCount; equal to markers.length after each loadMarkers.
	 */
	public int markersCount;
	public ViewPager viewPager;
	/**
	 * Last gallery answer for any page, stored even when it is not drawn.
	 */
	public Object galleryResult;
	/** 0: own vote only; 2: server rating counts shown and stored (main DB version above 1). */
	public int ratingMode;
	public ReviewsHelper reviewsHelper;
	public Location myLocation;
	public String photoServerId;
	/** The page on screen. */
	public ContactPageFragment contactFragment;
	ContactPagerAdapter pagerAdapter;
	/**
	 * Stays 0 when the version table or its row is missing.
	 */
	int sqliteVersion;

	/**
	 * Rows of the points to show, one page each.
	 */
	protected abstract SparseArray<HashMap<String, String>> loadMarkerRows();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.contact_page_activity, null, false);
		mDrawer.addView(v, 0);

		sqliteVersion = readSqliteVersion();
		// Version 2 or higher gives rating mode 2 and the V2 columns; 0 or 1 gives mode 0.
		ratingMode = sqliteVersion > 1 ? 2 : 0;
		reviewsHelper = new ReviewsHelper(this);
		myLocation = readLastLocation();

		// Must run before the adapter is attached, because getCount reads markersCount.
		loadMarkers();
		viewPager = (ViewPager) findViewById(R.id.contact_page_activity_pager);
		pagerAdapter = new ContactPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		showTip("tip_contact_page", TipLeftRightActivity.class, TipLeftRightActivity.CONTACT_PAGE);
	}

	void loadMarkers() {
		// loadMarkerRows must return a non-null array, or the size calls throw.
		SparseArray<HashMap<String, String>> rows = loadMarkerRows();
		markers = new ContactMarker[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			// Row order in the array becomes page order.
			markers[i] = new ContactMarker(rows.valueAt(i));
		}
		markersCount = markers.length;
	}

	/**
	 * Selects rows of the main markers table with the columns this database has.
	 */
	protected SparseArray<HashMap<String, String>> selectMainMarkers(String selection, String[] args, String orderBy) {
		// The table is opened for each call and closed right after the select.
		MarkersTable table = new MarkersTable(this, mainDbFileName);
		SparseArray<HashMap<String, String>> rows = table.select(
				sqliteVersion > 1 ? MARKER_COLUMNS_V2 : MARKER_COLUMNS, selection, args, null, null, orderBy, null);
		table.closeDatabase();
		return rows;
	}

	int readSqliteVersion() {
		int version = 0;
		DbManager db = new VersionTable(this, mainDbFileName);
		if (db.isTableExists()) {
			SparseArray<HashMap<String, String>> data = db.select(new String[] { "sqlite" });
			if (data != null && data.size() != 0) {
				// The stored value must parse as an int, or Integer.valueOf throws
				// NumberFormatException.
				version = Integer.valueOf(data.get(0).get("sqlite"));
			}
		}
		// Closed whether or not the table exists.
		db.closeDatabase();
		return version;
	}

	Location readLastLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// GPS is tried first, then the network provider; the result may still be null.
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			// no location permission: distances are not shown
			return null;
		}
	}

	/**
	 * Called by the pager when the page at position is on screen: it becomes contactFragment
	 * and its pictures are requested.
	 */
	void onPageShown(ContactPageFragment fragment, int position) {
		// The pager reports the primary page again on later updates; this check stops the same
		// page from fetching its gallery again.
		if (fragment == contactFragment) {
			return;
		}
		contactFragment = fragment;
		loadGallery(position);
	}

	void loadGallery(int position) {
		String serverId = markers[position].properties.get("server_id");
		// Rows with no server_id, such as user points, send no gallery request.
		if (serverId != null && !serverId.equals("")) {
			new MyTaskGet(this, "ContactPageActivity", position, null).execute(GALLERY_URL + serverId);
		}
	}

	/**
	 * Answer of the gallery request of the page at position.
	 */
	public void showContact(Object result, int position) {
		galleryResult = result;
		// An answer for a page that is no longer shown is kept in galleryResult but not drawn; for
		// example, swiping from page 3 to page 4 before page 3's answer arrives.
		if (contactFragment != null && contactFragment.position == position) {
			contactFragment.showPictures(result);
		}
	}

	public void setScreenTitle(String title) {
		// A null title leaves the current title unchanged.
		if (title == null) {
			return;
		}
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(title);
		}
		setTitle(title);
	}

	public void openReviewsList(ContactPageActivity activity, int position) {
		Intent intent = new Intent(activity, AddReviewActivity.class);
		intent.putExtra("server_id", markers[position].properties.get("server_id"));
		activity.startActivity(intent);
	}

	public void showMarkerOnMap(int position) {
		HashMap<String, String> m = markers[position].properties;
		Intent intent = new Intent(this, MapActivity.class);
		intent.putExtra("server_id", m.get("server_id"));
		intent.putExtra("url", m.get("map_id"));
		intent.putExtra("user_point", m.get("user_point"));
		int offlineMapAccess = myPreferencesManager.loadIntPreferences("offline_map_access");
		String offlineMapPaid = myPreferencesManager.loadStringPreferences("is_offline_map_paid");
		// The offline map is chosen when access is 1 or the paid flag is "0"; access 0 with the
		// flag "1" opens online_map.
		if ((offlineMapAccess == 1) || "0".equals(offlineMapPaid)) {
			intent.putExtra("map_trigger", "offline_map");
		} else {
			intent.putExtra("map_trigger", "online_map");
		}
		// Asks the map to centre on this server_id.
		intent.putExtra("is_need_map_center", true);
		startActivity(intent);
	}

	public void sharePOI(String name) {
		// Uses the page now on screen, not a position argument.
		HashMap<String, String> m = markers[viewPager.getCurrentItem()].properties;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Sends text such as "Cafe (52.1, 13.4)".
		intent.putExtra(Intent.EXTRA_TEXT, name + " (" + m.get("latitude") + ", " + m.get("longitude") + ")");
		startActivity(Intent.createChooser(intent, name));
	}

	/**
	 * Rereads the rows after a rating was stored in the markers table.
	 */
	public void refreshMarkers() {
		// Replaces the markers array; pages that read markers afterwards see the new rows.
		loadMarkers();
	}

	public void onPhotoUploaded() {
		// Reloads the current page's gallery so the new photo appears.
		loadGallery(viewPager.getCurrentItem());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 799: a picture chosen after "add photo"; it is uploaded for photoServerId
		if (requestCode == 799 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			new PhotoUploadTask(this, photoServerId, getFilePath(data.getData()), "")
					.execute(Settings.POST_URL);
		}
		// 5644: the user point was edited
		if (requestCode == 5644 && resultCode == RESULT_OK) {
			refreshMarkers();
			// The pager is told the data changed only after the rows are reread, so pages are
			// rebuilt from the new markers.
			pagerAdapter.notifyDataSetChanged();
		}
	}

	String getFilePath(Uri uri) {
		// The URI path is the fallback when the MediaStore DATA column gives no value.
		String path = uri.getPath();
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	@Override
	public void setActionBarTitle() {
		// The title comes from the "title" extra; if it is absent, the title stays unchanged.
		setScreenTitle(getIntent().getStringExtra("title"));
	}
}
