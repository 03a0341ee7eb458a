package com.beldario.appid1190.map_module.contact_page;

import android.content.ContentValues;
import android.widget.TextView;

import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.helper.MyTaskPost;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the good/bad rating of a point of the contact page in its markers row and sends it to the
 * server.
 */
public class ReviewsHelper {
	static final String RATING_URL = "http://api.mapserver.example/map/api/saveDataFromApp";

	final ContactPageActivity activity;

	public ReviewsHelper(ContactPageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Rates markers[position]: kind is 0 for good and 1 for bad. The caller already shows the new
	 * count; with markers loaded it is stored in the point's row (ratingPlus or ratingMinus) and
	 * the markers are reread. The rating is posted either way; the answer is shown by the
	 * fragment's showResultDialog (MyTaskPost type "add_rating_to_object").
	 */
	public void addReview(TextView goodText, TextView badText, int position, int kind, int n) {
		String serverId = activity.markers[position].properties.get("server_id");
		if (activity.markersCount > 0) {
			MarkersTable table = new MarkersTable(activity, activity.mainDbFileName);
			ContentValues values = new ContentValues();
			values.put(kind == 0 ? "ratingPlus" : "ratingMinus", (kind == 0 ? goodText : badText).getText().toString());
			table.update(values, "server_id=?", new String[] { serverId });
			table.closeDatabase();
			activity.refreshMarkers();
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "rating"));
		params.add(new BasicNameValuePair("add", kind == 0 ? "1" : "-1"));
		params.add(new BasicNameValuePair("server_id", serverId));
		new MyTaskPost(activity, "add_rating_to_object", params, null).execute(RATING_URL);
	}
}
