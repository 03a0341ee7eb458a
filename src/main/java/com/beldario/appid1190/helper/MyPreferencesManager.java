package com.beldario.appid1190.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Wraps the default SharedPreferences. Loads return false, 0 or "" for missing keys, and every
 * save commits at once.
 */
public class MyPreferencesManager {
	Context context;
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	
	/**
	 * constructor
	 * 
	 * @param _context
	 *            - context
	 * 
	 */
	public MyPreferencesManager(Context _context) {
		this.context = _context;
		settings = PreferenceManager.getDefaultSharedPreferences(this.context);
		// One editor is reused, so each save also commits anything left pending in it.
		editor = settings.edit();
	}

	/**
	 * retur boolean preference whith stored key
	 * 
	 * 
	 */
	public boolean loadBooleanPreferences(String key) {
		return settings.getBoolean(key, false);
	}

	/**
	 * return float preference whith stored key
	 * 
	 * 
	 */
	public float loadFloatPreferences(String key) {
		return settings.getFloat(key, 0);
	}

	/**
	 * return int preference whith stored key
	 * 
	 * 
	 */
	public int loadIntPreferences(String key) {
		return settings.getInt(key, 0);
	}

	/**
	 * return Long preference whith stored key
	 * 
	 * 
	 */
	public long loadLongPreferences(String key) {
		return settings.getLong(key, 0);
	}

	/**
	 * return String preference whith stored key
	 * 
	 * 
	 */
	public String loadStringPreferences(String key) {
		// A missing key gives "" rather than null.
		return settings.getString(key, "");
	}
	/**
	 * return String Set preference whith stored key
	 * 
	 * 
	 */
	public Set<String> loadStringSet(String key) {
		// Returns null for a missing key. The returned set must not be modified in place; copy it
		// first.
		return settings.getStringSet(key, null);
	}

	/**
	 * save boolean preference whith stored key
	 * 
	 * 
	 */
	public void saveBooleanPreferences(String key, boolean value) {
		editor.putBoolean(key, value);
		// commit writes synchronously on the calling thread. Its boolean result is ignored.
		editor.commit();
	}

	/**
	 * save float preference whith stored key
	 * 
	 * 
	 */
	public void saveFloatPreferences(String key, float value) {
		editor.putFloat(key, value);
		editor.commit();
	}

	/**
	 * save int preference whith stored key
	 * 
	 * 
	 */
	public void saveIntPreferences(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * save Long preference whith stored key
	 * 
	 * 
	 */
	public void saveLongPreferences(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * save String preference whith stored key
	 * 
	 * 
	 */
	public void saveStringPreferences(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * save String Set preference whith stored key
	 * 
	 * 
	 */
	public void saveStringSet(String key, Set<String> value) {
		editor.putStringSet(key, value);
		editor.commit();
	}

	

}
