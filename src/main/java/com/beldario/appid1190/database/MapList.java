/*
 * Wraps map_list, whose create statement pairs an autoincrement id with map_id, map_name and
 * map_icon; onCreate runs it only for user_db.sqlite.
 */
package com.beldario.appid1190.database;

import android.content.Context;

public class MapList extends DbManager {

	public MapList(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	public String getCreateTable() {
		return "CREATE TABLE " + getTableName() + " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
				+ "map_id INTEGER , " + "map_name TEXT, " + "map_icon TEXT)";
	}

	@Override
	public String getTableName() {
		return "map_list";
	}
}
