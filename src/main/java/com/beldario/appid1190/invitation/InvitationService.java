package com.beldario.appid1190.invitation;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.InvitationTable;

import java.util.HashMap;

/**
 * Daily reminder (started by AlarmReceiver): notifies the user of a saved invitation; the
 * notification opens InvitationMapActivity.
 */
public class InvitationService extends IntentService {
	static final String CHANNEL_ID = "invitations";
	static final int NOTIFICATION_ID = 1190;

	public InvitationService() {
		super("InvitationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		InvitationTable table = new InvitationTable(this);
		table.createTableIfNotExists();
		SparseArray<HashMap<String, String>> rows = table.select(table.ALL_COLUMNS);
		table.closeDatabase();
		if (rows.size() == 0) {
			return;
		}
		// one invitation a day, in turn
		HashMap<String, String> invitation = rows.valueAt((int) (System.currentTimeMillis() / 86400000L % rows.size()));

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.invitation_notification_title), NotificationManager.IMPORTANCE_DEFAULT));
		}
		PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, InvitationMapActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(invitation.get("name") != null ? invitation.get("name")
						: getString(R.string.invitation_notification_title))
				.setContentText(invitation.get("text"))
				.setContentIntent(open)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
