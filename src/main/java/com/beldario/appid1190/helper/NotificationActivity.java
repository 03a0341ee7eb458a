/*
 * Activity that finishes as soon as it is created, so it shows nothing on screen.
 */
package com.beldario.appid1190.helper;

import android.app.Activity;
import android.os.Bundle;


public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
