/*
 * Fragment for searching points of interest by name on a SearchActivity. With empty text it lists
 * map categories, or falls back to the main menu's map entries when there is no category table.
 * Each text change cancels the previous search and starts a background task. That task finds up to
 * 250 matching markers, adds their distances from the last known location, and places up to two
 * matching categories before them. In routing mode the search runs even for empty text and starts
 * as soon as the view is created; pausing resets the activity's search view.
 */
package com.beldario.appid1190.map_module;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MainMenu;
import com.beldario.appid1190.database.MapList;
import com.beldario.appid1190.database.MarkersTable;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.MyPreferencesManager;

import java.util.HashMap;

/**
 * Class to handle POI search
 */
public class SearchPoiFragment extends Fragment {

	/**
	 * Kept across onCreateView calls so that a view left from an earlier creation can be detached
	 * before a new one is inflated.
	 */
	View rootView;
	EditText searchEdit;
	TextView hintView;
	ListView resultsList;
	LinearLayout toolbar;
	ProgressBar loader;
	
	SearchActivity activity;
	
	com.google.analytics.tracking.android.EasyTracker tracker;
	final String logTag = "SearchPoiFragment";
	/** The search last started; a newer text cancels it so its rows never replace the newer ones. */
	AsyncTask<Void, Void, SparseArray<HashMap<String, String>>> searchTask;
	
	public SearchPoiFragment() {

	}
	
	/**
	 * Show default list of categories
	 */
	private void showDefaultList() {
		// Uses the MapList table sorted by map name when that table exists. Otherwise it lists the
		// main menu rows of type "map", sorted by title, through MapMenuAdapter.
		MapList categories = new MapList(activity, activity.mainDbFileName);
		if(categories.isTableExists()) {
			String[] columns = {"map_id", "map_name"};
			SparseArray<HashMap<String, String>> list =
					categories.select(columns, "map_name ASC");
			
			MapListAdapter adapter = new MapListAdapter(activity, list);
			categories.closeDatabase();
			
			resultsList.setAdapter(adapter);
		} else {
			MainMenu mainMenu = new MainMenu(activity, activity.mainDbFileName);
			SparseArray<HashMap<String, String>> list = mainMenu.select(
					new String[] {"title", "button_id"}, "type=?",
					new String[] {"map"}, "title ASC");
			
			MapMenuAdapter adapter = new MapMenuAdapter(activity, list);
			mainMenu.closeDatabase();
			
			resultsList.setAdapter(adapter);
		}
	}
	
	/**
	 * Search, calculate distances and show result
	 * @param query Text that user typed
	 */
	final void search(final String query) {
		// Cancelling with false does not interrupt a query that is already running. AsyncTask then
		// calls onCancelled instead of onPostExecute, so the older task never sets its rows on the
		// list.
		if(searchTask != null) {
			searchTask.cancel(false);
			loader.setVisibility(View.GONE);
		}
		// Empty text with any searchMode other than "routing", including null, only shows the
		// default list and starts no task.
		if(query.equals("") &&
				(activity.searchMode == null || 
				(activity.searchMode !=  null && !activity.searchMode.equals("routing")))) {
			showDefaultList();
		} else {
			AsyncTask<Void, Void, SparseArray<HashMap<String, String>>> task =
					new AsyncTask<Void, Void, SparseArray<HashMap<String, String>>>() {
				protected SparseArray<HashMap<String, String>> searchInBackground(Void... v) {           	
					Log.d(logTag, "Start search");
					
					// Both the lowercased text and the same text with its first letter uppercased
					// are matched. For example, "CAFE" gives "cafe" and "Cafe".
					String newQuery = query.toLowerCase();
					String newQueryUpper = "";
					// Empty text, reachable only in routing mode, leaves the capitalized variant
					// empty. Both patterns then become "%%", which matches every name.
					if(!newQuery.equals("")) {
						newQueryUpper = newQuery.substring(0, 1).toUpperCase() + newQuery.substring(1);
						Log.d(logTag, "newQuery= " + newQueryUpper);
					}
					
					Log.d(logTag, "Start search markers");
					MarkersTable markersTable = new MarkersTable(activity, activity.mainDbFileName);
					String[] columns = {"latitude", "longitude", "name",
							"icon_url", "server_id", "more_info_url",
							"favorite", "id", "map_id"};
					// Both name patterns are wrapped in % so they match anywhere in the name;
					// "250" is passed as the cap on marker rows.
					SparseArray<HashMap<String, String>> tempResult = markersTable.select(columns,
							"name LIKE ? OR name LIKE ?",
								new String[] {"%" + newQuery + "%", "%" + newQueryUpper + "%"}, null, null, null, "250");
					
					markersTable.closeDatabase();
					
					MyPreferencesManager preferencesManager = new MyPreferencesManager(activity);
					MarkerDistanceCalculator distanceCalculator =
							new MarkerDistanceCalculator(preferencesManager);
					// Each MarkerItem carries a marker's row map and its distance from the
					// activity's last known location.
					MarkerItem[] result = distanceCalculator.calculateDistances(
							activity.locationProvider.getLastLocation(),
							tempResult);
					
					Log.d(logTag, "Start search categories");
					SparseArray<HashMap<String, String>> categories
						= new SparseArray<HashMap<String, String>>();
					MapList categoriesTable = new MapList(activity, activity.mainDbFileName);
					// Categories are searched when the table exists and no search mode is set, or
					// for any non-routing mode whatever isTableExists returned. Routing mode gets
					// markers only. At most two categories are taken.
					if((categoriesTable.isTableExists() && activity.searchMode == null) ||
							(activity.searchMode != null && !activity.searchMode.equals("routing"))) {
						String[] categoryColumns = {"map_name", "map_id"};
						categories = categoriesTable.select(categoryColumns,
								"map_name LIKE ? OR map_name LIKE ?", 
								new String[] {"%" + newQuery + "%", "%" + newQueryUpper + "%"}, null, null, null, "2");
					}
					// The category table is closed whether or not it was queried.
					categoriesTable.closeDatabase();
					
					// the points follow the categories with their distances, also when no category matches
					int itemsAmount = categories.size();
					// Markers are appended after the categories with keys itemsAmount + i. For
					// example, with 2 categories the first marker gets key 2, so keys stay
					// contiguous from 0.
					for(int i = 0; i < result.length; i++) {
						HashMap<String, String> map = result[i].item;
						// The distance is written into the marker's own row map as a string, so
						// the adapter reads it like any other column.
						map.put("distance", "" + result[i].distance);
						categories.append(itemsAmount + i, map);
					}
					
					return categories;
		        }
		        // Runs on the UI thread. An empty result removes the adapter, so no stale rows
		        // remain visible.
		        protected void showResults(SparseArray<HashMap<String, String>> result) {
		            loader.setVisibility(View.GONE);
		            	Log.d(logTag, "result.size()= " + result.size());
		            	if(result.size() > 0) {
		            		SearchResultsAdapter adapter = 
		            			new SearchResultsAdapter(activity, result);
		            		resultsList.setAdapter(adapter);
		            	} else {
		            		resultsList.setAdapter(null);
		            	}
		        }
		    	
		    	@Override
				protected void onPreExecute() {
		    		Log.d(logTag, "Loader is VISIBLE 1");
		    		loader.setVisibility(View.VISIBLE);
		    		Log.d(logTag, "Loader is VISIBLE 2");
		        }

		    	@Override
				protected SparseArray<HashMap<String, String>> doInBackground(Void... param) {
		            return searchInBackground(param);
		        }

		    	@Override
				protected void onPostExecute(SparseArray<HashMap<String, String>> result) {
		    		showResults(result);
		        }
		    };
		    // Stored before the task starts so that the next search call can cancel it.
		    searchTask = task;
		    
			  // From Honeycomb on, plain execute runs tasks one at a time. The thread pool
			  // executor lets a new search start while an older one is still finishing its query.
			  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				  task.executeOnExecutor(
						  AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			  } else {
				  task.execute();
			  }
			
			// Empty text gets here only in routing mode. The default list shows at once and is
			// replaced when this task's results arrive, unless a newer search cancels it first.
			if(query.equals("")) {
				showDefaultList();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(logTag, "onAttach");
		// The host must be a SearchActivity; any other activity makes this cast throw
		// ClassCastException.
		this.activity = (SearchActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(logTag, "onCreateView");
		tracker = com.google.analytics.tracking.android.EasyTracker.getInstance(activity);
		tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "poi search", "loads", null).build());
		
		// Inflate the layout for this fragment
		if (rootView != null) {
		    // Detaches the view left from an earlier creation so that it has no parent when the
		    // fragment is shown again.
		    ViewGroup parent = (ViewGroup) rootView.getParent();
		    if (parent != null)
		        parent.removeView(rootView);
		}
	    // An InflateException is swallowed, leaving rootView at its earlier value or null. When it
	    // is null, no views are wired and null is returned.
	    try {
	    	rootView = inflater.inflate(R.layout.search_poi, container, false);
	    } catch (InflateException e) {
	    	
	    }
	    
	    if(rootView != null) {
	    	searchEdit = (EditText) rootView.findViewById(R.id.search_poi_edit_text);
			// Same Done handling as the address field: hides the soft keyboard and consumes only
			// the Done action.
			searchEdit.setOnEditorActionListener( 
			   new EditText.OnEditorActionListener() {
			    @Override
			    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			        boolean handled = false;
			        
			        if (actionId == EditorInfo.IME_ACTION_DONE) {
			        	InputMethodManager imm = (InputMethodManager)
		    	    		activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    	    	imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		    	    	
			            handled = true;
			        }
			        
			        return handled;
			    }
			});
		   
		   searchEdit.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
					
				}
			
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}
	
				public void onTextChanged(CharSequence s, int start,
										int before, int count) {
					// Analytics sends the text when it reaches four characters and a start event
					// at its first character.
					if(s.length() == 4) {	            		
	            		tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "poi search by name", s.toString(), null).build());
	            	}
	            	
	            	if(s.length() == 1) {	            		
	            		tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "poi search by name", "start search", null).build());
	            	}
					// Every change reruns the search, including clearing the text. Outside routing
					// mode, an empty field brings the default list back.
					search(s.toString());
				} 
			});
		   
		   resultsList = (ListView) rootView.findViewById(R.id.search_poi_listview);
		   hintView = (TextView) rootView.findViewById(R.id.search_poi_hint);
		   loader = (ProgressBar) rootView.findViewById(R.id.search_poi_loader);
		   toolbar = (LinearLayout) rootView.findViewById(R.id.search_poi_toolbar);
		   ColorsManager colorsManager = new ColorsManager(activity);
		   toolbar.setBackgroundColor(colorsManager.getTitleColor());
		   
		   // In routing mode start the search right away
		   if(activity.searchMode != null && activity.searchMode.equals("routing")) {
			   search("");
		   } else {
			   // Other modes open on the default list until the user types.
			   showDefaultList();
		   }
	    }
	   
	    return rootView;
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Resets the activity's search view only when an activity has been attached.
		if(activity != null)
			activity.resetSearchView();
	}
}
