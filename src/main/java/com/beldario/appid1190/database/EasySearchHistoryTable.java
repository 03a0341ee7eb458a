/*
 * Wraps easy_search_history in user_db.sqlite at schema version 2, the one file name for which
 * onCreate runs the create statement; every column but the autoincrement _id is NOT NULL text.
 */
package com.beldario.appid1190.database;

import android.content.Context;

public class EasySearchHistoryTable extends DbManager {
	
	/**
	 * Matches the create statement's column order.
	 */
	public final String[] ALL_COLUMNS = { "_id", "name", "address", "server_id", "latitude", "longitude", "map_id" };

	public EasySearchHistoryTable(Context context) {
		super(context, "user_db.sqlite", 2);
	}

	@Override
	public String getCreateTable() {
		return "CREATE TABLE " + getTableName() + " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
				+ "name TEXT NOT NULL , " + "address TEXT NOT NULL, " + "server_id TEXT NOT NULL, "
				+ "latitude TEXT NOT NULL, " + "longitude TEXT NOT NULL, " + "map_id TEXT NOT NULL)";
	}

	@Override
	public String getTableName() {
		return "easy_search_history";
	}
	
}
