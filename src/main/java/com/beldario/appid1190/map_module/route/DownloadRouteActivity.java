/*
 * Screen that lists routes available for download. Each onResume starts a MyTaskGet request whose
 * URL carries the device language code. onRouteListLoaded takes the resulting JSON array and fills
 * routeList through a DownloadRouteAdapter. onCreate inflates the layout into the drawer and, for
 * Russian, adds an explanatory header row.
 */
package com.beldario.appid1190.map_module.route;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.SubActivity;

import java.util.Locale;

/**
 * Активити через которое скачиваем маршруты
 *
 */
public class DownloadRouteActivity extends SubActivity{

	final String TAG = "DownloadRouteActivity";
	
	/**
	 * Assigned in onCreate, which runs before onResume starts loading.
	 */
	ListView routeList;
	
	ProgressBar progressBar;
	
	private void loadRouteList(){
		String language=Locale.getDefault().getLanguage();
		
		// The progress bar is handed to the task so it can show loading state; it must already be
		// found in onCreate.
		MyTaskGet downloadList = new MyTaskGet(this, TAG,progressBar);
		//И тута через get просим список
		String url="http://guide.example/gid/api/getList/" + "lang/" + language+"/appId/APP_ID";
		downloadList.execute(new String[] {url});
		
	}
	
	private void showEmptyState(){
		
	}
	
	public void onRouteListLoaded(Object object){
		// A null result goes to showEmptyState, which does nothing, so the list keeps its previous
		// contents.
		if(object!=null){
			//Если список есть, то выводим его
			org.json.simple.JSONArray data=(org.json.simple.JSONArray)object;
			DownloadRouteAdapter adapter=new DownloadRouteAdapter(this, data, easyTracker);
			routeList.setAdapter(adapter);
		}else{
			showEmptyState();
		}
	}
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		easyTracker.send(MapBuilder.createEvent("route activity", "download", "download list", null).build());
		
		//Общий макет для Drawer Layout
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View routesRegionLayout = inflater.inflate(
				R.layout.route_download, null, false);
		// Places the route layout first in the shared drawer container.
		mDrawer.addView(routesRegionLayout, 0);
		
		routeList=(ListView) findViewById(R.id.route_download_list);
		// The header is added only for Russian. It is added here, before setAdapter runs in the
		// load callback, which older ListView versions require.
		if(Locale.getDefault().getLanguage().equals("ru")){
			TextView routeHeader=new TextView(this);
			Helper helper=new Helper(this);
			// Converts 16 dp to pixels for equal padding on all sides.
			int padding=(int) helper.dipToPixel(16);
			routeHeader.setPadding(padding, padding, padding, padding);
			routeHeader.setTextColor(this.getResources().getColor(R.color.Black));
			routeHeader.setText("Здесь представлен список Путеводителей доступных для скачивания. После загрузки, Вы сможете отредактировать маршрут, добавив новые дни или точки.");
			routeList.addHeaderView(routeHeader); 
		}
		
		progressBar=(ProgressBar) findViewById(R.id.route_download_progressBar);
	}
	
	public void onResume() {
		// The list is requested again on every resume, not only on first creation.
		super.onResume();
		//Апдейт/Загрузка ...
		loadRouteList();
	}

	/**
	 * Left empty, so the inherited or default title stays.
	 */
	@Override
	public void setActionBarTitle() {
	}

	
	
}
