/*
 * Points the inherited helpers at the version table of the named database and returns no create
 * statement.
 */
package com.beldario.appid1190.database;

import android.content.Context;

public class VersionTable extends DbManager {

	public VersionTable(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	public String getCreateTable() {
		return null;
	}

	@Override
	public String getTableName() {
		return "version";
	}

}
