/*
 * Wraps route_points in user_db.sqlite at schema version 2: marker-style columns like UserTable's
 * plus ratingPlus, ratingMinus, route_id, my_order and distance. Only name, latitude and longitude
 * are NOT NULL.
 */
package com.beldario.appid1190.database;

import android.content.Context;

public class RoutePointsTable extends DbManager {

	/**
	 * Thirty-one names matching the create statement in order, id first; static, so it can be
	 * passed to select without an instance.
	 */
	public static final String[] allUserColumns = { "id", "icon_url", "name", "latitude", "longitude", "more_info_url",
			"description", "favorite", "map_name", "map_id", "recommended", "user_point", "server_id", "country",
			"city", "address", "gallery", "gallery_author", "author", "updated", "tel_ext", "website", "email",
			"opening_hours", "descriptionUrl", "descriptionAuthor", "ratingPlus", "ratingMinus", "route_id", "my_order",
			"distance" };

	/**
	 * Version 2 matches the other user_db.sqlite helpers; SQLiteOpenHelper upgrades the shared
	 * file whenever its stored version is lower.
	 */
	public RoutePointsTable(Context context) {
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
				+ "descriptionAuthor INTEGER, " + "ratingPlus INTEGER," + "ratingMinus INTEGER, "
				+ "route_id INTEGER, " + "my_order INTEGER, " + "distance TEXT)";
	}

	@Override
	public String getTableName() {
		return "route_points";
	}
}
