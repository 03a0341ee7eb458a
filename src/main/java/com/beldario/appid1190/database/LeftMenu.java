/*
 * Points the inherited helpers at left_menu in the caller-named database, with null as its create
 * statement.
 */
package com.beldario.appid1190.database;

import android.content.Context;

public class LeftMenu extends DbManager {

	public LeftMenu(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	public String getCreateTable() {
		return null;
	}

	@Override
	public String getTableName() {
		return "left_menu";
	}
}
