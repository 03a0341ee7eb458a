/*
 * Screen listing map categories. onCreate inflates the layout into the side drawer and fills the
 * list from the map list table in the database file named by Settings, ordered by map name. The
 * options menu adds an item that opens AddYourCompanyActivity; other menu items go to the parent's
 * handling.
 */
package com.beldario.appid1190.map_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MapList;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.helper.SubActivity;

import java.util.HashMap;

public class CategoriesListActivity extends SubActivity {
	
	/**
	 * Each row carries map_id and map_name; the adapter gets the whole SparseArray returned by
	 * select.
	 */
	private void loadCategories() {
		
		ListView categoriesListView = (ListView)findViewById(R.id.categories_list_listview);
		Settings settings = new Settings();
		String dbFileName = settings.getDbFileName(this);
		MapList mapListTable = new MapList(this, dbFileName);
		String [] mapListAttributes = {
				"map_id",
				"map_name"
		};
		// The order string sorts rows by map_name in ascending order.
		SparseArray <HashMap<String, String> > categoriesList = mapListTable.select(mapListAttributes, "map_name ASC");
		CategoriesListAdapter categoriesListViewAdapter = 
				new CategoriesListAdapter(this, categoriesList);
		// Closed after the adapter is built; the rows are already held in the SparseArray of maps.
		mapListTable.closeDatabase();
		categoriesListView.setAdapter(categoriesListViewAdapter);

	}

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.categories_list, null, false);
        mDrawer.addView(v, 0);
        
        // Loaded only here, so the list is not reloaded when the user comes back from the
        // add-company screen.
        loadCategories();
        
    }

    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Inflate the menu; this adds items to the action bar if it is present.
    	getMenuInflater().inflate(R.menu.categories, menu);
    	return super.onCreateOptionsMenu(menu);
    }

    
    private void openAddCompanyScreen() {
		Intent intent = new Intent(this, AddYourCompanyActivity.class);
		startActivity(intent);
	}
    
    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Handle item selection
    	boolean result = true;
    	// The add item opens the company form and consumes the event with true; any other id goes
    	// to super, whose answer is returned.
    	switch (item.getItemId()) {
    	case R.id.categories_add:
    		openAddCompanyScreen();
    		break;
    	default:
    		result = super.onOptionsItemSelected(item);
    		break;
    	}
    	return result;
    }

	@Override
	public void setActionBarTitle() {
	}

}
