package com.beldario.appid1190.map_module.contact_page;

import android.widget.TextView;

import com.beldario.appid1190.helper.MyTaskPost;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the good/bad rating of a point of the contact page to the server.
 */
public class ReviewsHelper {
	static final String RATING_URL = "http://api.mapserver.example/map/api/saveDataFromApp";

	final ContactPageActivity activity;

	public ReviewsHelper(ContactPageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Posts one rating of markers[position]. kind is 0 for good and 1 for bad; the counters
	 * were already updated by the fragment. The answer is shown by the fragment's
	 * showResultDialog (MyTaskPost type "add_rating_to_object").
	 */
	public void addReview(TextView goodText, TextView badText, int position, int kind, int n) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "rating"));
		params.add(new BasicNameValuePair("add", kind == 0 ? "1" : "-1"));
		params.add(new BasicNameValuePair("server_id", activity.markers[position].properties.get("server_id")));
		new MyTaskPost(activity, "add_rating_to_object", params, null).execute(RATING_URL);
	}
}
