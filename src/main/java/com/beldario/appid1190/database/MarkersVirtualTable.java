/*
 * Builds an FTS4 full-text table over marker names, coordinates and server_id, filled by copying
 * rows from markers in the same database.
 */
package com.beldario.appid1190.database;

import android.content.Context;

/**
 * Виртуальная таблица FTS4 для поиска точек
 */
public class MarkersVirtualTable extends DbManager {

	public MarkersVirtualTable(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	public String getCreateTable() {
		return "CREATE VIRTUAL TABLE IF NOT EXISTS " + getTableName() + " USING fts4 " + "(name NOT NULL"
				+ ", latitude FLOAT NOT NULL"
				+ ", longitude FLOAT NOT NULL" + ", server_id INTEGER" + ", tokenize=unicode61)";
	}

	@Override
	public String getTableName() {
		return "markers_virtual";
	}

	/**
	 * Appends a copy of every markers row, so calling it twice duplicates entries; markers must
	 * exist in this database.
	 */
	public void insertDataToVirtualTable() {
		db.execSQL("INSERT INTO " + getTableName()
				+ " (name, latitude, longitude, server_id) SELECT name, latitude, "
				+ "longitude, server_id FROM markers");
	}
}
