/*
 * Subclasses inherit the menu, title and colour handling, and a tap on the cart button goes
 * through onOptionsItemSelected to IntentChooser with type busket. The drawer toggle is optional,
 * and every use of it is guarded by a null check and an API level 11 check. The title is set once
 * from onCreate, while the colour is applied again on every onResume.
 */
package com.beldario.appid1190.helper;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.menu.BasketButton;

/**
 * Base activity that sets the action bar title and colour, adds the cart button, forwards events
 * to the drawer toggle, and starts and stops EasyTracker around the visible lifetime.
 */
public class MyActivity extends AppCompatActivity {

	/**
	 * Holds the menu given to onCreateOptionsMenu; it stays null until the system calls that
	 * method.
	 */
	Menu menu;

	/**
	 * Subclasses with a drawer assign this before onPostCreate; it stays null for those without.
	 */
	protected ActionBarDrawerToggle mDrawerToggle;

	final String LOG_TAG = "MyActivity";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		if (android.os.Build.VERSION.SDK_INT >= 11 && mDrawerToggle != null)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setActionBarTitle();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.menu = menu;

		// The cart action is inflated only when Settings reports a non-zero show-cart value;
		// otherwise the menu is left as given.
		if (new Settings().getShowCart(this) != 0) {

			getMenuInflater().inflate(R.menu.main_activity_actions, this.menu);
			MenuItem buttonItem = this.menu.findItem(R.id.action_menu);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				// BasketButton replaces the item's view only on API 11 and up.
				buttonItem.setActionView(new BasketButton(this));
			}
		}

		return super.onCreateOptionsMenu(this.menu);
	}

	@Override
	public void onLowMemory() {
		Log.d(LOG_TAG, "onLowMemory");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean isProcessed = true;
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			// The toggle gets the first chance at every item, so a home tap it handles never
			// reaches the switch below.
			if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
		}

		switch (item.getItemId()) {
		case R.id.action_menu:
			// Opens the cart; with null params no url extra is added.
			new IntentChooser(this, "busket", null, "");
			break;

		default:
			// Items this class does not handle go to the superclass, whose result is returned.
			isProcessed = super.onOptionsItemSelected(item);
			break;
		}
		return isProcessed;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState runs after the subclass's onCreate has finished, so the toggle's icon matches
		// the drawer's restored open or closed state.
		if (android.os.Build.VERSION.SDK_INT >= 11 && mDrawerToggle != null)
			mDrawerToggle.syncState();
	}

	@Override
	public void onResume() {
		super.onResume();

		ActionBar mActionBar = getSupportActionBar();

		ColorsManager mColorsManager = new ColorsManager(this);

		if (mActionBar != null) {

			if (android.os.Build.VERSION.SDK_INT >= 11) {
				mActionBar.setBackgroundDrawable(
						new ColorDrawable(mColorsManager.getTitleColor()));
				// The up arrow is enabled on every screen built on this class; its tap reaches
				// onOptionsItemSelected as the home item.
				mActionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public void setActionBarTitle() {
		String title = getIntent().getStringExtra("title");
		// A title extra, even an empty one, leaves the bar title untouched here; only a missing
		// extra gets the default_main string.
		if (title == null) {
			ActionBar mActionBar = getSupportActionBar();
			if (mActionBar != null) {
				mActionBar.setTitle(getString(R.string.default_main));
			}
		}

	}

}
