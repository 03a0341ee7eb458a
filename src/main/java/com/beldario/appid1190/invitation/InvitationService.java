/*
 * Runs on the IntentService worker thread. It fetches the invitation list synchronously and, when
 * the answer is a JSON array, replaces the local invitation table with it. It then picks one
 * stored invitation for today and posts a notification that opens InvitationMapActivity. A failed
 * fetch still notifies from the rows saved earlier, and an empty table ends the run with no
 * notification.
 */
package com.beldario.appid1190.invitation;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.InvitationTable;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.Settings;

import java.util.HashMap;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Daily reminder (started by AlarmReceiver): fetches the current invitations into the user table,
 * then notifies the user of a saved one; the notification opens InvitationMapActivity.
 */
public class InvitationService extends IntentService {
	static final String CHANNEL_ID = "invitations";
	static final int NOTIFICATION_ID = 1190;
	static final String INVITATIONS_URL = Settings.MAIN_URL + "/api/getInvitations/lang/"
			+ Locale.getDefault().getLanguage() + "/appId/" + Settings.ID;

	public InvitationService() {
		super("InvitationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The service has its own worker thread, so the list request runs here directly.
		Object fetched = new MyTaskGet(this, "InvitationService").doInBackground(INVITATIONS_URL);
		InvitationTable table = new InvitationTable(this);
		table.createTableIfNotExists();
		// Without an answer the saved invitations stay.
		if (fetched instanceof JSONArray) {
			table.delete();
			for (Object item : (JSONArray) fetched) {
				ContentValues row = new ContentValues();
				// Starts at 1, copying every column but the first from the same-named JSON keys;
				// missing values become empty strings.
				for (int i = 1; i < table.ALL_COLUMNS.length; i++) {
					Object value = ((JSONObject) item).get(table.ALL_COLUMNS[i]);
					row.put(table.ALL_COLUMNS[i], value == null ? "" : value.toString());
				}
				table.insert(row);
			}
		}
		SparseArray<HashMap<String, String>> rows = table.select(table.ALL_COLUMNS);
		table.closeDatabase();
		if (rows.size() == 0) {
			return;
		}
		// one invitation a day, in turn
		HashMap<String, String> invitation = rows.valueAt((int) (System.currentTimeMillis() / 86400000L % rows.size()));

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26 on.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.invitation_notification_title), NotificationManager.IMPORTANCE_DEFAULT));
		}
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, InvitationMapActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The title falls back to the generic string when the invitation has no name.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(invitation.get("name") != null ? invitation.get("name")
						: getString(R.string.invitation_notification_title))
				.setContentText(invitation.get("text"))
				.setContentIntent(open)
				.setAutoCancel(true);
		// The fixed id makes each day's notification replace the previous one if it is still
		// shown.
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
