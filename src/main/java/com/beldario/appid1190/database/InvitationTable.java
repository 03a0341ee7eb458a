/*
 * Wraps the invitation table in user_db.sqlite at schema version 2; besides the autoincrement _id,
 * all eight columns are NOT NULL text, so inserts must supply each one.
 */
package com.beldario.appid1190.database;

import android.content.Context;

public class InvitationTable extends DbManager {

	/**
	 * Nine names, _id first, in create-statement order.
	 */
	public final String[] ALL_COLUMNS = { "_id", "text", "server_id", "pic_url", "phone", "name", "latitude",
			"longitude", "map_id" };

	public InvitationTable(Context context) {
		super(context, "user_db.sqlite", 2);
	}

	@Override
	public String getCreateTable() {
		return "CREATE TABLE " + getTableName() + " (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
				+ "text TEXT NOT NULL , " + "server_id TEXT NOT NULL , " + "pic_url TEXT NOT NULL, "
				+ "phone TEXT NOT NULL, " + "name TEXT NOT NULL, " + "latitude TEXT NOT NULL, "
				+ "longitude TEXT NOT NULL, " + "map_id TEXT NOT NULL)";
	}

	@Override
	public String getTableName() {
		return "invitation";
	}
}
