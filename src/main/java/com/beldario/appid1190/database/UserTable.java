/*
 * Wraps a markers table inside user_db.sqlite at version 2. It shares its name with MarkersTable
 * but adds tel_ext, website, email, opening_hours, descriptionUrl and descriptionAuthor columns.
 */
package com.beldario.appid1190.database;

import android.content.Context;

/**
 * Таблица для хранения пользовательских точек в базе данных user_db.sqlite
 */
public class UserTable extends DbManager {

	/**
	 * Twenty-six names in create-statement order, id first; static, so select can use them without
	 * an instance.
	 */
	public static final String[] allUserColumns = { "id", "icon_url", "name", "latitude", "longitude", "more_info_url",
			"description", "favorite", "map_name", "map_id", "recommended", "user_point", "server_id", "country",
			"city", "address", "gallery", "gallery_author", "author", "updated", "tel_ext", "website", "email",
			"opening_hours", "descriptionUrl", "descriptionAuthor" };

	/**
	 * Fixed to user_db.sqlite, the one name for which onCreate runs this create statement.
	 */
	public UserTable(Context context) {
		super(context, "user_db.sqlite", 2);
	}

	@Override
	public String getCreateTable() {
		return "CREATE TABLE " + getTableName() + " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
				+ "icon_url , " + "name NOT NULL , " + "latitude FLOAT NOT NULL, " + "longitude FLOAT NOT NULL, "
				+ "more_info_url, " + "description," + "favorite BOOL, " + "map_name TEXT, " + "map_id INTEGER, "
				+ "recommended BOOL, " + "user_point BOOL, " + "server_id INTEGER, " + "country , " + "city , "
				+ "address, " + "gallery, " + "gallery_author TEXT, " + "author TEXT, " + "updated BOOL, "
				+ "tel_ext TEXT, " + "website, " + "email, " + "opening_hours, " + "descriptionUrl TEXT, "
				+ "descriptionAuthor INTEGER" + ")";
	}

	@Override
	public String getTableName() {
		return "markers";
	}
}
