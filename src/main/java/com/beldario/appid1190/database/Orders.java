/*
 * Wraps orders; each row records a product_id, icon_url, amount, product_name, price and a sent
 * flag, with product_id and icon_url required.
 */
package com.beldario.appid1190.database;

import android.content.Context;

/**
 * Таблица хранит заказанные товары
 */
public class Orders extends DbManager {

	public Orders(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	public String getCreateTable() {
		return "CREATE TABLE " + getTableName() + " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
				+ "product_id INTEGER NOT NULL , " + "icon_url  NOT NULL , " + "amount INTEGER, "
				+ "product_name , " + "price , " + "sent BOOL)";
	}

	@Override
	public String getTableName() {
		return "orders";
	}
}
