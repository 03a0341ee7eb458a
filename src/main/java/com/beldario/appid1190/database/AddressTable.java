/*
 * Points DbManager's query, insert, update and delete helpers at addr_search and supplies no
 * create statement.
 */
package com.beldario.appid1190.database;

import android.content.Context;

public class AddressTable extends DbManager {

	public AddressTable(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	public String getCreateTable() {
		return null;
	}

	@Override
	public String getTableName() {
		return "addr_search";
	}
}
