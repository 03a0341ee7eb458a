package com.beldario.appid1190.map_module.contact_page;

import android.util.SparseArray;

import com.beldario.appid1190.database.UserTable;

import java.util.HashMap;

/**
 * Details of a point tapped on a map (BaseMapActivity.openContactPage): the main markers row
 * with "server_id", otherwise the user's own point "id".
 */
public class NormalContactPageActivity extends ContactPageActivity {

	@Override
	protected SparseArray<HashMap<String, String>> loadMarkerRows() {
		String serverId = getIntent().getStringExtra("server_id");
		SparseArray<HashMap<String, String>> rows = new SparseArray<HashMap<String, String>>();
		if (serverId != null && !serverId.equals("")) {
			rows = selectMainMarkers("server_id=?", new String[] { serverId }, null);
		}
		if (rows.size() == 0) {
			UserTable table = new UserTable(this);
			table.createTableIfNotExists();
			rows = table.select(UserTable.allUserColumns, "id=?",
					new String[] { String.valueOf(getIntent().getIntExtra("id", -1)) });
			table.closeDatabase();
		}
		return rows;
	}
}
