/*
 * Wraps main_menu; the create statement, run only for user_db.sqlite, leaves icon_url, title, type
 * and url untyped, so SQLite keeps each value's own type.
 */
package com.beldario.appid1190.database;

import android.content.Context;

public class MainMenu extends DbManager {

	public MainMenu(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	public String getCreateTable() {
		return "CREATE TABLE " + getTableName() + " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
				+ "icon_url, " + "title, " + "type, " + "url, " + "buttons_order INTEGER, " + "button_id INTEGER, "
				+ "updated BOOL)";
	}

	@Override
	public String getTableName() {
		return "main_menu";
	}

}
