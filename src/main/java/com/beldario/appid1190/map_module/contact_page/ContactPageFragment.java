/*
 * Shows the detail page of one map marker inside ContactPageActivity, reading every value from
 * activity.markers[position] and filling the title, type, rating counters, address, distance,
 * coordinates, author, action buttons, photo header, contact rows, description and its
 * attribution. onAttach must run before onCreateView because it sets activity and position, which
 * every later lookup uses. The user's own vote is kept in preferences under a key built from the
 * marker's server id, while the displayed counts come from the marker properties. When a gallery
 * download finishes, showPictures reads activity.galleryResult, may write server rating counts
 * into the markers database, and fills the photo header and the photo dialog.
 */
package com.beldario.appid1190.map_module.contact_page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MarkersLicense;
import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.images.LicenseImageView;
import com.beldario.appid1190.map_module.AddUserPointActivity;
import com.beldario.appid1190.map_module.FavoriteHelper;
import com.beldario.appid1190.map_module.MarkerDistanceCalculator;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Marks the class for lint as targeting the Honeycomb API level; the Honeycomb-only calls below
 * are still guarded by SDK_INT checks at runtime.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactPageFragment extends Fragment {

	/**
	 * Host activity, set by the cast in onAttach; it supplies markers, the database file name,
	 * location and helpers.
	 */
	ContactPageActivity activity;
	View view;
	TextView addressText;
	TextView locationText;
	TextView authorText;
	TextView typeText;
	TextView titleText;
	TextView coordinatesText;
	/**
	 * Index into activity.markers, taken from the "position" argument, or 0 when the fragment has
	 * no arguments.
	 */
	int position;
	/**
	 * Filled by showPictures in step with pictureUrls, one slot per gallery entry.
	 */
	String[] pictureLinks;
	LinearLayout addressLayout;
	ImageView showOnMapButton;
	ImageView favoriteButton;
	ImageView shareButton;
	LicenseImageView photoView;
	ImageView addPhotoButton;
	LinearLayout contactContainer;
	TextView descriptionText;
	LinearLayout descriptionContainer;
	TextView telephoneData;
	TextView telephoneTitle;
	TextView emailTitle;
	TextView emailData;
	TextView siteTitle;
	TextView siteData;
	TextView openingHoursTitle;
	TextView openingHoursData;
	TextView descriptionAuthorText;
	TextView descriptionLicenseText;
	MyPreferencesManager preferences;

	ImageView goodImage;
	ImageView badImage;
	TextView goodRatingText;
	TextView badRatingText;
	TextView addReviewText;
	/**
	 * Marker's "server_id" property; it is appended to the preference key, so each marker keeps
	 * its own vote, and a missing id yields a key ending in "null".
	 */
	String serverId;
	int titleColor;
	final String TAG = "ContactPageFragment";
	/**
	 * These four arrays stay null until showPictures runs; they are then parallel, with index j
	 * holding the data of the same gallery picture.
	 */
	String[] pictureUrls = null;
	String[] authors = null;
	String[] pictureLicenses = null;
	String[] authorLinks = null;
	/**
	 * The user's vote for this marker: each good click adds 1 and each bad click subtracts 1, and
	 * the value is saved to preferences after every click.
	 */
	int ratingState = 0;
	Logger log = Helper.getMyLog(ContactPageFragment.class.getName());
	/**
	 * Counts parsed from the marker properties when ratingMode is above 0, then raised locally by
	 * each click.
	 */
	int ratingPlus = 0;
	int ratingMinus = 0;
	/** Tracker object for Google Analytics */
	EasyTracker tracker;

	/**
	 * Creates and shows the license dialog.
	 */
	final void showLicenseDialog() {
		// Dialog and inflater both use the host activity as their context.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		View layout = LayoutInflater.from(activity).inflate(R.layout.license, null);
		TextView tv = (TextView) layout.findViewById(R.id.license_text);
		// Makes links in the license text clickable instead of plain text.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		builder.setView(layout);
		// Buttons
		// OK opens the image chooser; the chosen picture is uploaded by the activity (result 799)
		builder.setPositiveButton(getString(R.string.default_ok), new AddPhotoClickListener(this));
		// Empty listener: the button only closes the dialog, which AlertDialog does by itself
		// after any button press.
		builder.setNegativeButton(getString(R.string.default_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Update title
	 */
	protected void updateTitle() {
		// If the marker has no name, the title keeps its current text; titleText must already be
		// found, so onCreateView calls this after findViewById.
		Object name = activity.markers[position].properties.get("name");
		if (name != null) {
			titleText.setText(name.toString());
		}

	}

	/**
	 * Shows pictures
	 * 
	 * @param object
	 */
	public void showPictures(Object object) {
		log.info("Download pics for object finished");
		// The argument is only checked for null; the data itself is read from
		// activity.galleryResult. A null view means onCreateView has not run, so the widgets used
		// below would be null.
		if ((object == null) || (view == null))
			return;
		org.json.simple.JSONObject result = (org.json.simple.JSONObject) activity.galleryResult;
		org.json.simple.JSONArray picsArray = (org.json.simple.JSONArray) result.get("gallery");
		Log.d(TAG, "result= " + result);
		log.info("picsArray= " + picsArray);

		// Server rating counts are copied to the local markers table only in rating mode 2 or
		// higher; this method does not change the visible counters.
		if (activity.ratingMode > 1) {
			Object ratingPlusNew = result.get("rating_plus");
			Object ratingMinusNew = result.get("rating_minus");
			Object serverId = result.get("id");

			MarkersTable markersTable = new MarkersTable(activity, activity.mainDbFileName);
			ContentValues cv = new ContentValues();
			// Empty or missing counts are left out of the ContentValues, so those columns keep
			// their stored values.
			if ((ratingPlusNew != null) && !ratingPlusNew.toString().equals(""))
				cv.put("ratingPlus", ratingPlusNew.toString());
			if ((ratingMinusNew != null) && !ratingMinusNew.toString().equals(""))
				cv.put("ratingMinus", ratingMinusNew.toString());
			// The update runs only with a server id. Example: rating_plus 5, rating_minus "" and
			// id 42 update only ratingPlus to "5" on rows whose server_id is "42". The database is
			// closed either way.
			if ((serverId != null) && !serverId.toString().equals(""))
				markersTable.update(cv, "server_id=?",
						new String[] { serverId.toString() });
			markersTable.closeDatabase();
		}

		// An empty or missing gallery leaves the arrays and the photo header unchanged.
		if ((picsArray != null) && (picsArray.size() > 0)) {
			pictureUrls = new String[picsArray.size()];
			authors = new String[picsArray.size()];
			pictureLicenses = new String[picsArray.size()];
			pictureLinks = new String[picsArray.size()];
			authorLinks = new String[picsArray.size()];
			for (int j = 0; j < picsArray.size(); j++) {
				org.json.simple.JSONObject picObject = (org.json.simple.JSONObject) picsArray.get(j);
				// A null entry returns at once, leaving later slots null and the header not set.
				if (picObject == null)
					return;
				Object url = picObject.get("picture_url");
				if (url != null) {
					pictureUrls[j] = url.toString();
				} else
					pictureUrls[j] = "";
				Object author = picObject.get("author");
				if (author != null) {
					authors[j] = author.toString();
				} else
					authors[j] = "";
				Object pictureLicense = picObject.get("pictureLicense");
				if (pictureLicense != null) {
					pictureLicenses[j] = pictureLicense.toString();
				} else
					pictureLicenses[j] = "";
				Object authorLinkTemp = picObject.get("authorLink");
				if (authorLinkTemp != null) {
					authorLinks[j] = authorLinkTemp.toString();
				} else
					authorLinks[j] = "";
				Object picLink = picObject.get("picLink");
				if (picLink != null) {
					pictureLinks[j] = picLink.toString();
				} else
					pictureLinks[j] = "";
			}
			// Only the first picture is loaded into the header; the amount label shows the size of
			// the whole gallery.
			if ((pictureUrls[0] != null) && !pictureUrls[0].equals("")) {
				photoView.setImageByUrl(pictureUrls[0]);
			}
			// License links shown on the header belong to the first picture as well.
			photoView.showLicenseInfo(authorLinks[0], pictureLinks[0], pictureLicenses[0]);
			photoView.setImageScaleType(0);
			photoView.setPhotoAmount(picsArray.size() + "");
			// This replaces the listener set in onCreateView with the same check.
			photoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// pictureUrls is assigned above before this listener is set, so here it is
					// never null.
					if (pictureUrls.length > 0) {
						// Create and show dialog with uploaded photos
						PhotosDialog dialog = new PhotosDialog(activity, pictureUrls, ContactPageFragment.this);
						dialog.setTitle(getString(R.string.i18n_uploaded_photos));
						dialog.show();
					}
				}
			});

		}
	}

	/**
	 * Only the exact string "success" shows the thank-you text; any other value shows "Error".
	 */
	public void showResultDialog(String result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (result.equals("success"))
			builder.setMessage(getString(R.string.default_thank_you));
		else
			builder.setMessage("Error");
		// Empty listener: the OK button just closes the dialog.
		builder.setPositiveButton(getString(R.string.default_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// The cast ties this fragment to ContactPageActivity; any other host throws
		// ClassCastException here.
		activity = (ContactPageActivity) context;
		Bundle args = getArguments();
		if (args != null)
			position = args.getInt("position");
		else
			position = 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Called only after setHasOptionsMenu(true), which onCreateView calls at its end.
		inflater.inflate(R.menu.contact_page_fragment, menu);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
	 * android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.info("onCreateView  ContactPageFragment");
		// Send information to Google Analytics about loading this view
		tracker = EasyTracker.getInstance(activity);
		tracker.send(MapBuilder.createEvent("contact page", // Category
				"loads counter", // Action
				"loads", // Label
				null)
				.build());

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		view = inflater.inflate(R.layout.contact_page_fragment, container, false);
		preferences = new MyPreferencesManager(activity);

		addressText = (TextView) view.findViewById(R.id.contact_page_address);
		titleText = (TextView) view.findViewById(R.id.contact_page_title);
		addressLayout = (LinearLayout) view.findViewById(R.id.contact_page_address_layout);

		updateTitle();

		// Alias of the marker's property map, used for several lookups below.
		HashMap<String, String> m = activity.markers[position].properties;

		// Used later as the text color of the distance.
		titleColor = new ColorsManager(activity).getTitleColor();
		serverId = m.get("server_id");

		// TYPE
		typeText = (TextView) view.findViewById(R.id.contact_page_type);
		typeText.setText(new MarkerDistanceCalculator().getTypeName(activity, serverId));
		// Uses the pager's current item rather than this fragment's position, so a fragment
		// created for a neighbouring page still sets the title of the visible page.
		activity.setScreenTitle(activity.markers[activity.viewPager.getCurrentItem()].properties.get("name"));

		/** ---------------- Rating [begin] ------------------ */
		goodImage = (ImageView) view.findViewById(R.id.contact_page_fragment_rating_good_image);
		badImage = (ImageView) view.findViewById(R.id.contact_page_fragment_rating_bad_image);
		goodRatingText = (TextView) view.findViewById(R.id.contact_page_fragment_rating_good);
		badRatingText = (TextView) view.findViewById(R.id.contact_page_fragment_rating_bad);
		// Read information from preferences
		ratingState = preferences.loadIntPreferences("contact_page_fragment_is_rated" + serverId);
		// A stored vote leaves the buttons as the clicks below left them.
		goodImage.setEnabled(ratingState >= 0 && ratingState < 2);
		// Example: state 0 enables both buttons, 1 enables only good, -1 enables only bad, and 2
		// or -2 enables neither.
		badImage.setEnabled(ratingState <= 0 && ratingState > -2);
		// With rating mode above 0 the stored server counts are shown; otherwise only the user's
		// own vote is shown.
		if (activity.ratingMode > 0) {
			String plus = m.get("ratingPlus");
			if ((plus != null) && !plus.equals("")) {
				// A non-numeric value makes Integer.valueOf throw NumberFormatException.
				ratingPlus = Integer.valueOf(plus);
				// A count of zero is shown as "-".
				if (ratingPlus != 0)
					goodRatingText.setText(ratingPlus + "");
				else
					goodRatingText.setText("-");
			}
			String minus = m.get("ratingMinus");
			if ((minus != null) && !minus.equals("")) {
				ratingMinus = Integer.valueOf(minus);
				if (ratingMinus != 0)
					badRatingText.setText(minus + "");
				else
					badRatingText.setText("-");
			}
		} else {
			// Only states 1 and -1 show a "1"; states 2 and -2 leave both counters as the layout
			// defines them.
			if (ratingState == 1)
				goodRatingText.setText("1");
			else if (ratingState == -1)
				badRatingText.setText("1");
		}
		goodImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "-" branch below can only be reached when ratingPlus was -1 before this
				// click.
				ratingPlus += 1; // add 1 to numbers of reviews
				String rP = "0";
				if (ratingPlus != 0)
					rP = ratingPlus + "";
				else
					rP = "-";
				// Show text
				goodRatingText.setText(rP);
				// Hands both counter views and this marker's position to the activity's reviews
				// helper.
				activity.reviewsHelper.addReview(goodRatingText, badRatingText, position, 0, 3);
				// Example: from state 0 a click gives 1 and disables bad; a second click gives 2
				// and disables good, so at most two good votes fit.
				ratingState++;
				preferences.saveIntPreferences("contact_page_fragment_is_rated" + serverId, ratingState);
				if (ratingState >= 3) {
					goodImage.setEnabled(false);
					badImage.setEnabled(false);
				} else if (ratingState == 1)
					badImage.setEnabled(false);
				else if (ratingState == 2)
					goodImage.setEnabled(false);
			}
		});
		badImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ratingMinus += 1;// add 1 to numbers of reviews
				String rM;
				if (ratingMinus != 0)
					rM = ratingMinus + "";
				else
					rM = "-";
				badRatingText.setText(rM);
				activity.reviewsHelper.addReview(goodRatingText, badRatingText, position, 1, 3);
				// This mirrors the good button: at -1 good is disabled, at -2 bad is disabled too, and
				// from -3 on both stay disabled.
				ratingState--;
				preferences.saveIntPreferences("contact_page_fragment_is_rated" + serverId, ratingState);
				if (ratingState <= -3) {
					goodImage.setEnabled(false);
					badImage.setEnabled(false);
				} else if (ratingState == -2)
					badImage.setEnabled(false);
				else if (ratingState == -1)
					goodImage.setEnabled(false);
			}
		});

		// Tapping the text opens the reviews list for this marker through the activity.
		addReviewText = (TextView) view.findViewById(R.id.contact_page_fragment_add_review);
		addReviewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Open Activity for adding reviews
				activity.openReviewsList(activity, position);
			}
		});
		/** ---------------- Rating [end] ------------------ */

		Object address = activity.markers[position].properties.get("address");
		// trim() makes a whitespace-only address count as empty, which hides the whole address
		// row.
		if ((address != null) && !address.toString().trim().equals("")) {
			addressLayout.setVisibility(View.VISIBLE);
			addressText.setText(address.toString());
		} else {
			addressLayout.setVisibility(View.GONE);
		}

		// LOCATION
		locationText = (TextView) view.findViewById(R.id.contact_page_location);
		// Coordinates
		String latitudeText = activity.markers[position].properties.get("latitude");
		String longitudeText = activity.markers[position].properties.get("longitude");

		// Without a known user location the distance text keeps its layout default.
		if (activity.myLocation != null) {
			double latitude = 0;
			double longitude = 0;
			// A missing coordinate stays 0, so the distance is then measured to latitude or
			// longitude 0.
			if ((latitudeText != null) && !latitudeText.equals(""))
				latitude = Double.valueOf(latitudeText);
			if ((longitudeText != null) && !longitudeText.equals(""))
				longitude = Double.valueOf(longitudeText);
			// The provider string only labels this Location object; no provider is queried.
			Location pointLocation = new Location("network");
			pointLocation.setLatitude(latitude);
			pointLocation.setLongitude(longitude);
			// distanceTo returns meters, which the next line turns into kilometers.
			float distance = activity.myLocation.distanceTo(pointLocation);
			distance = distance / 1000;
			// Show location with measure in kilometers or mills depending on
			// country
			if (Locale.getDefault().getCountry().equals("US") || Locale.getDefault().getCountry().equals("GB")) {
				// Converts kilometers to miles at 1.609344 km per mile. Example: 5000 m becomes
				// 5.0 km, then 3.1069, shown as "3.11"; "%.2f" follows the default locale, so the
				// decimal mark may be a comma.
				distance = (float) (distance / 1.609344);
				locationText.setText(String.format("%.2f", distance) + " "
						+ activity.getString(R.string.default_mills));
			} else {
				locationText.setText(String.format("%.2f", distance) + " "
						+ activity.getString(R.string.default_kilometers));
			}
			locationText.setTextColor(titleColor);
		}

		// Coordinates
		coordinatesText = (TextView) view.findViewById(R.id.contact_page_coordinates);
		coordinatesText.setText(latitudeText + ", " + longitudeText);

		// Author
		authorText = (TextView) view.findViewById(R.id.contact_page_author);
		authorText.setMovementMethod(LinkMovementMethod.getInstance());
		Object author = activity.markers[position].properties.get("author");
		// An "openstreetmap.org" author leaves the view as the layout defines it; a "Foursquare"
		// author is set but hidden.
		if ((author != null) && !author.toString().equals("openstreetmap.org")) {
			if (author.toString().equals("Foursquare"))
				authorText.setVisibility(View.GONE);
			else
				authorText.setVisibility(View.VISIBLE);
			authorText.setText(author.toString());
		}
		String galleryAuthor = m.get("gallery_author");
		if (galleryAuthor != null) {

		}

		/** ---------------- "SHOW ON MAP" BUTTON [begin] -------------- */
		showOnMapButton = (ImageView) view.findViewById(R.id.contact_page_fragment_show_on_map);
		showOnMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity switches to the map for this marker's index.
				activity.showMarkerOnMap(position);
			}
		});
		/** ---------------- "SHOW ON MAP" BUTTON [end] -------------- */

		/** ---------------- "SHARE" BUTTON [begin] -------------- */
		shareButton = (ImageView) view.findViewById(R.id.contact_page_fragment_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the marker by its name only.
				activity.sharePOI(activity.markers[position].properties.get("name"));
			}
		});
		/** ---------------- "SHARE" BUTTON [end] -------------- */

		/** ---------------- Favorite BUTTON [begin] -------------- */
		favoriteButton = (ImageView) view.findViewById(R.id.contact_page_fragment_favorite);
		// Icons are refreshed from the marker id first, then the click behaviour is bound with the
		// full property map.
		FavoriteHelper favoriteHelper = new FavoriteHelper(activity);
		favoriteHelper.refreshButtonIcons(activity.markers[position].properties.get("id"),
				favoriteButton, null, null);
		favoriteHelper.bindContactFavoriteButton(favoriteButton, activity.markers[position].properties, null, null);
		/** ---------------- Favorite BUTTON [end] -------------- */

		/** ---------------- PHOTO IMAGEVIEW [begin] -------------- */
		photoView = (LicenseImageView) view.findViewById(R.id.contact_page_fragment_license_imageview);

		int width = 0;
		Display display = activity.getWindowManager().getDefaultDisplay();

		// Set height ImageView depending on width of screen in pixels
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Before Honeycomb getSize does not exist, so the deprecated getWidth is used.
			width = display.getWidth(); // deprecated
		} else {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		}
		// Height is two thirds of the screen width. Example: 1080 px wide gives 720 px high.
		Double height = Double.valueOf((width + 0.0) / 1.5);
		// RelativeLayout params require the photo view's parent in the layout to be a
		// RelativeLayout.
		RelativeLayout.LayoutParams properties = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height.intValue());
		photoView.setLayoutParams(properties);

		// Before showPictures runs, pictureUrls is null and a tap does nothing.
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Open gallery if there are photos
				if ((pictureUrls != null) && (pictureUrls.length > 0)) {
					PhotosDialog dialog = new PhotosDialog(activity, pictureUrls, ContactPageFragment.this);
					dialog.setTitle(getString(R.string.i18n_uploaded_photos));
					dialog.show();
				}
			}
		});
		/** ---------------- Photo IMAGEVIEW [end] -------------- */

		/** ---------------- ADD PHOTO BUTTON [begin] -------------- */
		addPhotoButton = (ImageView) view.findViewById(R.id.contact_page_fragment_add_photo);
		// Adding a photo always starts with the license dialog; the upload flow begins from its OK
		// button.
		addPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLicenseDialog();
			}
		});
		/** ---------------- ADD PHOTO BUTTON [end] -------------- */

		/** ---------------- C O N T A C T [begin] -------------- */
		contactContainer = (LinearLayout) view.findViewById(R.id.contact_page_fragment_contact_container);
		telephoneTitle = (TextView) view.findViewById(R.id.contact_page_fragment_telephone_title);
		telephoneData = (TextView) view.findViewById(R.id.contact_page_fragment_telephone_data);
		emailTitle = (TextView) view.findViewById(R.id.contact_page_fragment_email_title);
		emailData = (TextView) view.findViewById(R.id.contact_page_fragment_email_data);
		siteTitle = (TextView) view.findViewById(R.id.contact_page_fragment_site_title);
		siteData = (TextView) view.findViewById(R.id.contact_page_fragment_site_data);
		openingHoursData = (TextView) view.findViewById(R.id.contact_page_fragment_opening_hours_data);
		openingHoursTitle = (TextView) view.findViewById(R.id.contact_page_fragment_opening_hours_title);

		String telephone = activity.markers[position].properties.get("tel_ext");
		String email = activity.markers[position].properties.get("email");
		String site = activity.markers[position].properties.get("website");
		String openingHours = activity.markers[position].properties.get("opening_hours");

		// The whole contact block is hidden only when all four values are missing or empty.
		if (((telephone == null) || telephone.equals(""))
				&& ((email == null) || email.equals("")) && ((site == null) || site.equals(""))
				&& ((openingHours == null) || openingHours.equals(""))) {
			contactContainer.setVisibility(View.GONE);
		} else {
			contactContainer.setVisibility(View.VISIBLE);
			// Each row is made visible only when its value is present; otherwise it keeps the
			// visibility set in the layout.
			if ((telephone != null) && !telephone.equals("")) {
				telephoneTitle.setVisibility(View.VISIBLE);
				telephoneData.setVisibility(View.VISIBLE);
				telephoneData.setText(telephone);
			}
			if ((email != null) && !email.equals("")) {
				emailTitle.setVisibility(View.VISIBLE);
				emailData.setVisibility(View.VISIBLE);
				emailData.setText(email);
			}
			if ((site != null) && !site.equals("")) {
				siteTitle.setVisibility(View.VISIBLE);
				siteData.setVisibility(View.VISIBLE);
				siteData.setText(site);
			}
			if ((openingHours != null) && !openingHours.equals("")) {
				// "; " is replaced before ";" so no line starts with a space. Example: "Mo-Fr
				// 09-18; Sa 10-14" becomes two lines.
				openingHours = openingHours.replaceAll("; ", "\n");
				openingHours = openingHours.replaceAll(";", "\n");
				openingHoursTitle.setVisibility(View.VISIBLE);
				openingHoursData.setVisibility(View.VISIBLE);
				openingHoursData.setText(openingHours);
			}
		}
		/** ---------------- C O N T A C T [end] -------------- */

		/** ---------------- DESCRIPTION [begin] -------------- */
		descriptionContainer = (LinearLayout) view.findViewById(R.id.contact_page_fragment_description_container);
		descriptionText = (TextView) view.findViewById(R.id.contact_page_fragment_description);
		String description = activity.markers[position].properties.get("description");

		// A missing or empty description hides its container.
		if ((description == null) || description.equals("")) {
			descriptionContainer.setVisibility(View.GONE);
		} else {
			descriptionContainer.setVisibility(View.VISIBLE);
			descriptionText.setText(description);
		}
		/** ---------------- DESCRIPTION [end] -------------- */

		/** ---------------- SHOW TERMS OF USE FOR DESCRIPTION [begin] -------------- */
		descriptionAuthorText = (TextView) view.findViewById(R.id.contact_page_fragment_description_author);
		descriptionLicenseText = (TextView) view.findViewById(R.id.contact_page_fragment_description_license);

		String authorId = activity.markers[position].properties.get("descriptionAuthor");
		String descriptionUrl = activity.markers[position].properties.get("descriptionUrl");
		// Attribution needs both an author id and a source URL; if either is missing, both lines
		// are hidden.
		if (((authorId == null) || authorId.equals(""))
				|| ((descriptionUrl == null) || descriptionUrl.equals(""))) {
			descriptionAuthorText.setVisibility(View.GONE);
			descriptionLicenseText.setVisibility(View.GONE);
		} else {
			// Looks up the author row in the license table of the main database by author id.
			MarkersLicense markersLicense = new MarkersLicense(activity, activity.mainDbFileName);
			String[] columns = { "author", "authorUrl", "license" };
			SparseArray<HashMap<String, String>> authors = markersLicense.select(columns,
					"authorId=?", new String[] { authorId });

			if ((authors != null) && (authors.size() > 0)) {
				// SparseArray.get takes a key, so this reads the entry stored under key 0.
				HashMap<String, String> hashMapAuthor = authors.get(0);

				descriptionAuthorText.setMovementMethod(LinkMovementMethod.getInstance());
				// Builds an HTML link from the description URL and the author name; Html.fromHtml
				// renders it, and LinkMovementMethod makes it clickable.
				String authorObject = "<a href=\"" + descriptionUrl + "\">"
						+ hashMapAuthor.get("author") + "</a>";
				descriptionAuthorText.setText(Html.fromHtml(authorObject));

				descriptionLicenseText.setMovementMethod(LinkMovementMethod.getInstance());
				String licenseObject = hashMapAuthor.get("license");
				// The license value is treated as HTML, so links in it become clickable.
				descriptionLicenseText.setText(Html.fromHtml(licenseObject));
				descriptionAuthorText.setVisibility(View.VISIBLE);
				descriptionLicenseText.setVisibility(View.VISIBLE);
			}
		}
		/** ---------------- SHOW TERMS OF USE FOR DESCRIPTION [end] -------------- */

		this.setHasOptionsMenu(true);

		return view;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the private child fragment manager of the support Fragment to null through
			// reflection; if that field is missing, the error is rethrown as a RuntimeException
			// during detach.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Handle presses on the action bar items<br>
	 * Appears a different action bar for different versions of OS
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "press!");
		// Below Honeycomb no item is handled here, yet the method still returns true.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			switch (item.getItemId()) {
				case R.id.map_action_edit_point:
					// The edit screen gets the marker's name, description and id. It is started
					// through the activity, so result 5644 goes to the activity's
					// onActivityResult, not to this fragment.
					Intent i = new Intent(activity, AddUserPointActivity.class);
					i.putExtra("name", activity.markers[position].properties.get("name"));
					i.putExtra("description", activity.markers[position].properties.get("description"));
					i.putExtra("id", activity.markers[position].properties.get("id"));
					activity.startActivityForResult(i, 5644);
					break;

				default:
					return super.onOptionsItemSelected(item);
			}
		}
		// True tells the framework that the edit item was handled here.
		return true;
	}
}
