/*
 * Points the inherited helpers at the airport table of the named database file, supplying no
 * create statement.
 */
package com.beldario.appid1190.database;

import android.content.Context;

public class FlightsCities extends DbManager {

	public FlightsCities(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	public String getCreateTable() {
		return null;
	}

	@Override
	public String getTableName() {
		return "airport";
	}

}
