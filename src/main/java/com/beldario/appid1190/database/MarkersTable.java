/*
 * Wraps the markers table with nineteen columns after the autoincrement id; only name, latitude
 * and longitude are NOT NULL. The create statement runs only when the database name is
 * user_db.sqlite.
 */
package com.beldario.appid1190.database;

import android.content.Context;

public class MarkersTable extends DbManager {

	public MarkersTable(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	public String getCreateTable() {
		return "CREATE TABLE " + getTableName() + " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
				+ "icon_url , " + "name NOT NULL , " + "latitude FLOAT NOT NULL, " + "longitude FLOAT NOT NULL, "
				+ "more_info_url, " + "description," + "favorite BOOL, " + "map_name TEXT, " + "map_id INTEGER, "
				+ "recommended BOOL, " + "user_point BOOL, " + "server_id INTEGER, " + "country , " + "city , "
				+ "address, " + "gallery, " + "gallery_author TEXT, " + "author TEXT, " + "updated BOOL)";
	}

	@Override
	public String getTableName() {
		return "markers";
	}
}
