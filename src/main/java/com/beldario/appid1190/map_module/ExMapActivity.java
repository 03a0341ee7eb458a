/*
 * Activity base that keeps the action-bar menu and an optional drawer toggle in step with
 * lifecycle and configuration changes. Subclasses assign actionHelper, which is used only on API
 * 11 and above, where onPostCreate syncs it and menu selections reach it before the switch.
 * onResume rebuilds a menu held in optionsMenu, which nothing here assigns.
 */
package com.beldario.appid1190.map_module;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.map_module.contact_page.ContactActivity;

/**
 * Base activity for map screens. It inflates the action-bar menu, opens ContactActivity from the
 * list action, and calls EasyTracker.getInstance(this) on start and stop.
 */
public class ExMapActivity extends AppCompatActivity{
	  final String logTag = "ExMapActivity";
	  Menu optionsMenu;
	  public ActionBarDrawerToggle actionHelper;

	  @Override
	  public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if (android.os.Build.VERSION.SDK_INT >= 11) {
	      // Unlike the other two uses this has no null check, so on API 11 and above a subclass
	      // must set actionHelper before any configuration change arrives.
	      actionHelper.onConfigurationChanged(newConfig);
	    }
	  }

	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	  	MenuInflater inflater = getMenuInflater();
	  	inflater.inflate(R.menu.map_menu_action_bar_list,menu);
	  	return super.onCreateOptionsMenu(menu);
	  }

	  @Override
	  public void onLowMemory() {
	    Log.d(logTag, "onLowMemory");
	  }

	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	    // Starts true so the contact-list action reports the item as handled; any other id takes
	    // the answer from super.
	    boolean result = true;
	    Log.d(logTag, "press!");
	    if(android.os.Build.VERSION.SDK_INT >= 11) {
	      if (actionHelper != null) {
	        // When actionHelper.onOptionsItemSelected(item) returns true, the switch below is skipped.
	        if (actionHelper.onOptionsItemSelected(item))
	          return true;
	      }
	    }
	    switch (item.getItemId()) {
	      case R.id.map_action_show_list:
	          Intent intent = new Intent(this, ContactActivity.class);
	        startActivity(intent);
	        break;
	      default:
	        result = super.onOptionsItemSelected(item);
	        break;
	    }
	    return result;
	  }

	  @Override
	  protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	    if(android.os.Build.VERSION.SDK_INT >= 11) {
	      if (actionHelper != null) {
	        // Called after super.onPostCreate so the toggle's indicator matches the drawer's
	        // restored open or closed state.
	        actionHelper.syncState();
	      }
	    }
	  }

	  @Override
	  public void onResume() {
	    super.onResume();
	    if (optionsMenu != null) {
	      // Clearing first keeps the re-inflation from adding the menu items a second time.
	      optionsMenu.clear();
	      onCreateOptionsMenu(optionsMenu);
	    }
	  }   
	  
	  @Override
	    public void onStart() {
	      super.onStart();
	      EasyTracker.getInstance(this).activityStart( this);
	    }
	    @Override
	    public void onStop() {
	      super.onStop();
	      // Pairs with activityStart(this) in onStart. Keep the two calls symmetric across the lifecycle.
	      EasyTracker.getInstance(this).activityStop( this);
	    }
	  
}
