/*
 * A caller builds the task with its own activity as context and a type string, then executes it
 * with a URL. onPreExecute shows the optional loader, doInBackground fills the fields json and
 * errorType on the worker thread, and onPostExecute hides the loader and calls startMyActivity on
 * the UI thread. startMyActivity casts context to the class that the type names and passes json to
 * that screen's handler, so each type must be paired with its matching activity. As an AsyncTask,
 * an instance can be executed only once.
 */
package com.beldario.appid1190.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.binder_module.NewBindActivity;
import com.beldario.appid1190.binder_module.RegionBindActivity;
import com.beldario.appid1190.cart_module.CartDeliveryTypeActivity;
import com.beldario.appid1190.catalog_module.ProductPageActivity;
import com.beldario.appid1190.catalog_module.ProductsActivity;
import com.beldario.appid1190.flights.FlightsResultActivity;
import com.beldario.appid1190.flights.FlightsSearchActivity;
import com.beldario.appid1190.map_module.MapActivity;
import com.beldario.appid1190.map_module.SearchActivity;
import com.beldario.appid1190.map_module.contact_page.ContactPageActivity;
import com.beldario.appid1190.map_module.easymap.EasyMapActivity;
import com.beldario.appid1190.map_module.route.DownloadRouteActivity;
import com.beldario.appid1190.news_module.NewsActivity;
import com.beldario.appid1190.services_module.UslugiActivity;
import com.beldario.appid1190.start.StartActivity;
import com.beldario.appid1190.text_module.StaticPageActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Fetches the first URL on a background thread and passes the body to the JSON parser. On the UI
 * thread it then hands the result to the handler chosen by type.
 */
public class MyTaskGet extends AsyncTask<String, Void, Object> {

	/**
	 * Must be the activity class that type names; startMyActivity casts it without checking.
	 */
	Context context;

	/**
	 * Selects the result handler in startMyActivity and decides whether the loader is shown and
	 * whether failures go to analytics.
	 */
	String type;

	/**
	 * Written in doInBackground and read in startMyActivity; it stays null when the fetch or parse
	 * fails.
	 */
	Object json;

	/**
	 * Null when the two-argument constructor is used; every use checks for null.
	 */
	ProgressBar loader;

	String LOG_TAG = "MyTask";

	/**
	 * Read only by the ContactPageActivity handler; 0 unless the four-argument constructor sets
	 * it.
	 */
	int itemPosition = 0;

	/**
	 * 0 by default, 1 after a ParseException or a null body, 2 after IOException.
	 * ClientProtocolException is caught first, so it leaves 0 with json null. Only
	 * AddressSearchFragment receives this value.
	 */
	int errorType;

	Logger log = Helper.getMyLog(MyTaskGet.class.getName());

	/**
	 * Used only to report fetch failures for the StartActivity type.
	 */
	EasyTracker easyTracker;


	public MyTaskGet(Context context, String type, int itemPosition,
					 ProgressBar loader) {
		this.loader = loader;
		this.context = context;
		this.type = type;
		this.itemPosition = itemPosition;
		easyTracker = EasyTracker.getInstance(this.context);
	}

	public MyTaskGet(Context context, String type, ProgressBar loader) {
		this.loader = loader;
		this.context = context;
		this.type = type;

		easyTracker = EasyTracker.getInstance(this.context);
	}

	public MyTaskGet(Context context, String type) {
		this.context = context;
		this.type = type;
		easyTracker = EasyTracker.getInstance(this.context);
	}

	/**
	 * Each type has its own if and the type strings are distinct, so at most one branch runs and
	 * an unknown type does nothing. Most handlers receive json as is, including null after a
	 * failure.
	 */
	private void startMyActivity() {

		Log.d(LOG_TAG, "startMyActivity= " + type);

		/** DownloadRouteActivity **/
		if (type.equals("DownloadRouteActivity")) {
			((DownloadRouteActivity) context).onRouteListLoaded(json);
		}

		/** StaticPage **/
		if (type.equals("StaticPageActivity")) {
			((StaticPageActivity) context).showPage(json);
		}

		/** ProductsActivity **/
		if (type.equals("ProductsActivity")) {
			((ProductsActivity) context).showProducts(json);
		}

		/** ProductPageActivity **/
		if (type.equals("ProductPageActivity")) {
			((ProductPageActivity) context).showProduct(json);
		}

		/** NewsActivity **/
		if (type.equals("NewsActivity")) {
			((NewsActivity) context).showNews(json);
		}

		/** BindActivity **/
		if (type.equals("BindActivity")) {
			((NewBindActivity) context).showBindings(json);
		}

		/** UslugiActivity **/
		if (type.equals("UslugiActivity")) {
			((UslugiActivity) context).showItems(json);
		}

		/** MapActivity **/
		if (type.equals("MapActivity")) {
			MapActivity mapActivity = (MapActivity) context;
		}

		/** ContactPageActivity **/
		if (type.equals("ContactPageActivity")) {
			((ContactPageActivity) context).showContact(json,
					itemPosition);
		}

		/** StartActivity **/
		if (type.equals("StartActivity")) {
			((StartActivity) context).installer.install(json);

		}
		if (type.equals("StartActivity_RefreshMap")) {
			StartActivity startActivity = (StartActivity) context;
		}

		/** LeftMenuHelper **/
		if (type.equals("LeftMenuHelper")) {
			MyPreferencesManager mPrefsManager = new MyPreferencesManager(
					context);
			// After a failed fetch json is null and the stored menu is kept.
			if (json != null) {
				mPrefsManager.saveStringPreferences("leftmenu", json.toString());
			}
		}

		/** CartDeliveryTypeActivity **/
		if (type.equals("CartDeliveryTypeActivity")) {
			((CartDeliveryTypeActivity) context).showDeliveryTypes(json);
		}

		/** AddressSearchFragment **/
		if (type.equals("AddressSearchFragment")) {

			((SearchActivity) context).addressSearchFragment.showSearchResult(json,
					errorType);
		}
		// The parsed value is turned back into text with toString(), or null after a failure, and
		// nothing is delivered when the fragment field is null.
		if (type.equals("AddressSearchFragment_Yandex")) {
			SearchActivity searchActivity = (SearchActivity) context;
			if (searchActivity.addressSearchFragment != null) {
				String answer = null;
				if (json != null) {
					answer = json.toString();
				}

				searchActivity.addressSearchFragment.showYandexResult(answer);
			}
		}
		// Same as the Yandex branch, but the text goes to showBingResult.
		if (type.equals("AddressSearchFragment_Bing")) {
			SearchActivity searchActivity = (SearchActivity) context;
			if (searchActivity.addressSearchFragment != null) {
				String answer = null;
				if (json != null) {
					answer = json.toString();
				}

				searchActivity.addressSearchFragment.showBingResult(answer);
			}
		}

		/** Weather Widget **/
		if (type.equals("WeatherWidget")) {
			MainActivity mainActivity = (MainActivity) context;

			mainActivity.showWeather(json);
		}

		/** FlightsSearchActivity **/
		if (type.equals("FlightsSearchActivity_IP")) {
			((FlightsSearchActivity) context).onIpLoaded(json);
		}

		// Differs from FlightsSearchActivity_IP only in the handler it calls.
		if (type.equals("FlightsSearchActivity_IP_START")) {
			((FlightsSearchActivity) context).onStartIpLoaded(json);
		}

		/** FlightsResultActivity **/
		if (type.equals("FlightsResultActivity")) {
			((FlightsResultActivity) context).showFlights(json);
		}

		/** EasyMapActivity **/
		// 0 - Yandex answer, 1 - Bing answer
		if (type.equals("EasyMapActivity_Yandex")) {
			((EasyMapActivity) context).searchHelper.handleSearchResponse(
					json != null ? json.toString() : null, 0);
		}
		if (type.equals("EasyMapActivity_Bing")) {
			((EasyMapActivity) context).searchHelper.handleSearchResponse(
					json != null ? json.toString() : null, 1);
		}

		/** RegionBindActivity **/
		if (type.equals("RegionBindActivity")) {
			((RegionBindActivity) context).onRegionsLoaded(json);
		}

	}

	@Override
	public Object doInBackground(String... urlString) {

		// A new client for each task; its connection manager is shut down at the end of this
		// method.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Only the first URL is used; further arguments are ignored.
		HttpGet httpGet = new HttpGet(urlString[0]);
		Log.d(LOG_TAG, "parse url= " + urlString[0]);

		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity jsonEntity = response.getEntity();

			// BufferedHttpEntity reads the whole body into memory before parsing starts.
			BufferedHttpEntity httpEntity = new BufferedHttpEntity(jsonEntity);
			InputStream inputStream = httpEntity.getContent();
			// No charset is given, so the bytes are decoded with the platform default, which is
			// UTF-8 on Android.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuilder builder = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line, the last one included, gets a trailing newline, which the JSON parser
				// skips as whitespace.
				builder.append(line + "\n");
			}
			inputStream.close();
			String jsonText = builder.toString();

			JSONParser parser = new JSONParser();
			if (jsonText != null) {

				// The parser returns whatever value the text holds, such as a JSONObject,
				// JSONArray, string or number, so handlers receive a plain Object.
				json = parser.parse(jsonText);

			} else {

				errorType = 1;
				log.info("Error. " + "Object is NULL.");

			}
		} catch (ClientProtocolException e) {

			log.log(Level.SEVERE, "ClientProtocolException", e);
			// A failed StartActivity fetch is sent as an analytics event in category start, with
			// action main json and the exception name as label.
			if (type.equals("StartActivity")) {
				easyTracker.send(MapBuilder
						.createEvent("start", "main json", "ClientProtocolException",
								null).build());
			}
		} catch (IOException e) {

			log.log(Level.SEVERE, "IOException", e);
			if (type.equals("StartActivity")) {
				easyTracker.send(MapBuilder.createEvent("start",
						"main json", "IOException", null).build());
			}
			errorType = 2;
		} catch (ParseException e) {

			log.log(Level.SEVERE, "ParseException", e);
			if (type.equals("StartActivity")) {
				easyTracker.send(MapBuilder.createEvent("start",
						"main json", "ParseException", null).build());
			}
			errorType = 1;
		}

		// Reached after success and after each caught exception, since no catch block returns.
		httpClient.getConnectionManager().shutdown();
		// startMyActivity reads the field json, not this return value.
		return json;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Log.d(LOG_TAG, "onPostExecute");
		if (loader != null) {
			// INVISIBLE hides the loader but keeps its layout space.
			loader.setVisibility(View.INVISIBLE);
		}
		// Handlers run here on the UI thread, so they can update views.
		startMyActivity();
	}

	@Override
	protected void onPreExecute() {

		// These two types never show the loader, though onPostExecute still hides it when one was
		// passed.
		if (!type.equals("StartActivity")) {
			if (!type.equals("LeftMenuHelper")) {
				if (loader != null) {
					loader.setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
