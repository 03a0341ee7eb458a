/*
 * Holds the app's fixed server addresses, app id and feature switches, and builds request URLs and
 * database file names from them. The instance methods append the app id to the base URLs, choose
 * between an id-specific and a generic database file, and cache the cart setting in a static
 * field.
 */
package com.beldario.appid1190.helper;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class Settings {
	public static final String MAIN_URL = "http://main.appmaker.example";
	public static final String MAIN_URL2 = "http://api.appmaker.example";
	public static final String APP_RELATIONS = "/appsRelations/api/getList/module/35561/v/1/";
	public static final String DELIVERY_TYPE_URL = "http://delivery.appmaker.example/api/json.php?option=get_delivery_condition&app_id=";
	public static final String ID = "1190";
	/**
	 * Built once when the class loads, so it carries the device language of that moment; a later
	 * locale change is not reflected here or in left_menu.
	 */
	public static final String CENTER_MENU = "/api.php?action=getMainMenu&lang="+Locale.getDefault().getLanguage()+"&appId=";
	public static final String MAP_SKU = "offline_map_access1190";

	public static final String left_menu = MAIN_URL+"/api/getLeftMenu"+"/lang/"+Locale.getDefault().getLanguage()+"/appId/";

	public static final String POST_URL = "http://main.appmaker.example/map/api/saveDataFromApp";
	public static final String ANALYTICS_FOR_SERVICES = "UA-XXXXXXXX-X";

	public static final int USER_DB_VERSION = 2;  // users db version

	// ================ setting for different app type ==========================
	public static final int MENU_TYPE = 1;
	public static final boolean SHOW_OFFLINE_MAP = true;

	public static final boolean isEasyMap = true;
	public static final boolean isLoadImagesFromWeb = true;
	public static final boolean isSingle = false;          // is Single guide

	public static final boolean isSecurityStart = false;
	public static final boolean isUserCanChangeId = false;

	
	
	public String getCenterMenuUrl(Context context) {
		return (MAIN_URL2 + CENTER_MENU + ID);
	}
	
	//gets db file name by app ID
	public String getDbFileName(Context context) {
		// Only the parent directory of the user database path is used, to look for the main
		// database beside it.
		String path = context.getDatabasePath("user_db.sqlite").getParent();
		File f = new File(path+"/main" + getAppId(context) + ".sqlite");
		// Example: with id 1190, an existing main1190.sqlite gives "main1190.sqlite"; otherwise
		// the generic "main.sqlite" is returned.
		if(f.exists()){
			return ("main" + getAppId(context) + ".sqlite");
		} else {
			return("main.sqlite");
		}

	}
	
	/**
	 * Returns the id-specific name without checking the disk.
	 */
	public String getDbFileNameIfDbNotExisting(Context context) {
		return ("main" + getAppId(context) + ".sqlite");
	}
	
	
	public String getLeftMenuUrl(Context context) {
		return left_menu + ID;
	}
	
	public String getDeliveryTypeUrl(Context context) {
		return DELIVERY_TYPE_URL + ID;
	}
	
	public String getAppId(Context context) {
		return ID;
	}

	/**
	 * -1 means the value has not been loaded yet.
	 */
	public static int showCart = -1;

	public int getShowCart(Context context) {
		// After the first load the cached value is returned for the life of the process, unless
		// the stored value is itself -1, which forces a reload on every call.
		if(showCart != -1) { return showCart; }
		showCart = (new MyPreferencesManager(context)).loadIntPreferences("showCart");
		return showCart;	
	}

}
