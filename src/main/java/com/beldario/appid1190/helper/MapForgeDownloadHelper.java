/*
 * Adds nothing to DownloadHelper; it only passes the Activity to its constructor.
 */
package com.beldario.appid1190.helper;

import android.app.Activity;

public class MapForgeDownloadHelper extends DownloadHelper {

	public MapForgeDownloadHelper(Activity context) {
		super(context);
	}

}
