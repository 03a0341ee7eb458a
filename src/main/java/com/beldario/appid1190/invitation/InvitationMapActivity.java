/*
 * Lists the invitations stored locally in the invitation table, each as a two-line item of name
 * and text. A tap opens MapActivity with the row's server_id, its map_id as url, the online_map
 * trigger and a request to center the map. The rows are read once in onCreate and copied into
 * invitations, and the database is closed before the list is built.
 */
package com.beldario.appid1190.invitation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.InvitationTable;
import com.beldario.appid1190.helper.SubActivity;
import com.beldario.appid1190.map_module.MapActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The invitations (events) saved in the user table "invitation"; a tap shows the place on the
 * map.
 */
public class InvitationMapActivity extends SubActivity {

	ArrayList<HashMap<String, String>> invitations = new ArrayList<HashMap<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.standart_listview, null, false);
		mDrawer.addView(v, 0);
		// The data is local, so the loader of the shared list layout is hidden at once.
		findViewById(R.id.standart_listview_loader).setVisibility(View.GONE);

		InvitationTable table = new InvitationTable(this);
		// Creating the table first lets the screen open before InvitationService has ever filled
		// it, showing an empty list.
		table.createTableIfNotExists();
		SparseArray<HashMap<String, String>> rows = table.select(table.ALL_COLUMNS);
		table.closeDatabase();
		for (int i = 0; i < rows.size(); i++) {
			// Copied into a list because the adapter and the click handler both index by position.
			invitations.add(rows.valueAt(i));
		}

		ListView listView = (ListView) findViewById(R.id.standart_listview_listview);
		listView.setAdapter(new SimpleAdapter(this, invitations, android.R.layout.simple_list_item_2,
				new String[] { "name", "text" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> invitation = invitations.get(position);
				Intent intent = new Intent(InvitationMapActivity.this, MapActivity.class);
				intent.putExtra("server_id", invitation.get("server_id"));
				intent.putExtra("url", invitation.get("map_id"));
				intent.putExtra("map_trigger", "online_map");
				intent.putExtra("is_need_map_center", true);
				startActivity(intent);
			}
		});
	}

	@Override
	public void setActionBarTitle() {
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		if (ab != null && getIntent().getStringExtra("title") != null) {
			ab.setTitle(getIntent().getStringExtra("title"));
		}
	}
}
