/*
 * Wraps the route table in user_db.sqlite, storing a name, type and app_id per row.
 */
package com.beldario.appid1190.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class RouteTable extends DbManager {

	public RouteTable(Context context) {
		super(context, "user_db.sqlite", 2);
	}

	@Override
	public String getCreateTable() {
		return "CREATE TABLE " + getTableName() + " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
				+ "name TEXT NOT NULL , " + "type TEXT NOT NULL, " + "app_id INTEGER NOT NULL)";
	}

	@Override
	public String getTableName() {
		return "route";
	}

	/**
	 * Replaces the base drop-and-recreate: any version rise, such as 1 to 2, adds app_id with
	 * default 0 so existing rows are kept.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(LOG_TAG, "onUpgrade() called. Old version = " + oldVersion + ", new version = " + newVersion);
		if (newVersion > oldVersion) {
			db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN app_id INTEGER DEFAULT 0");
		}
	}

}
