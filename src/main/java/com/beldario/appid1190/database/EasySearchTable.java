/*
 * Wraps easy_search in user_db.sqlite at version 2: the same NOT NULL text columns as the history
 * table plus an is_history flag.
 */
package com.beldario.appid1190.database;

import android.content.Context;

public class EasySearchTable extends DbManager {
	
	/**
	 * Lists all eight columns in create order, suitable as the columns argument to select.
	 */
	public final String[] ALL_COLUMNS = { "_id", "name", "address", "server_id", "latitude", "longitude", "map_id",
		"is_history"};
	
	public EasySearchTable(Context context) {
		super(context, "user_db.sqlite", 2);
	}

	@Override
	public String getCreateTable() {
		return "CREATE TABLE " + getTableName() + " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
				+ "name TEXT NOT NULL , " + "address TEXT NOT NULL, " + "server_id TEXT NOT NULL, "
				+ "latitude TEXT NOT NULL, " + "longitude TEXT NOT NULL, " + "map_id TEXT NOT NULL, "
				+ "is_history BOOL NOT NULL)";
	}

	@Override
	public String getTableName() {
		return "easy_search";
	}

}
