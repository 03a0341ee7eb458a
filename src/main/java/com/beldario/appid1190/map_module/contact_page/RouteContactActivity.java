package com.beldario.appid1190.map_module.contact_page;

import android.util.SparseArray;

import com.beldario.appid1190.database.RoutePointsTable;

import java.util.HashMap;

/**
 * Details of a stop of the user's route (row "id" of route_points).
 */
public class RouteContactActivity extends ContactPageActivity {

	@Override
	protected SparseArray<HashMap<String, String>> loadMarkerRows() {
		RoutePointsTable table = new RoutePointsTable(this);
		table.createTableIfNotExists();
		SparseArray<HashMap<String, String>> rows = table.select(RoutePointsTable.allUserColumns, "id=?",
				new String[] { String.valueOf(getIntent().getIntExtra("id", -1)) });
		table.closeDatabase();
		return rows;
	}
}
