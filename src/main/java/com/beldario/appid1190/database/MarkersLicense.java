/*
 * Points the inherited helpers at the author table; its create statement defines untyped authorId,
 * author, authorUrl and license columns after an autoincrement id.
 */
package com.beldario.appid1190.database;

import android.content.Context;

public class MarkersLicense extends DbManager {
	public MarkersLicense(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	public String getCreateTable() {
		return "CREATE TABLE markers (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
				+ "authorId, " + "author, " + "authorUrl, " + "license)";
	}

	@Override
	public String getTableName() {
		return "author";
	}
}
