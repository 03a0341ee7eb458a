/*
 * IntentService that takes a map id from the intent and walks that map's route points in my_order.
 * For each point it stores the walking distance to the next point in the distance column, then
 * broadcasts completion. routeDistance loads a GraphHopper graph from offline map files on first
 * use. When loading or routing fails, it returns an empty string, which is stored as is. After the
 * loop, the last point's distance is set to 0.
 */
package com.beldario.appid1190.map_module.route;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;

import com.graphhopper.GHRequest;
import com.graphhopper.GraphHopper;
import com.beldario.appid1190.database.RoutePointsTable;
import com.beldario.appid1190.helper.MyPreferencesManager;

import java.io.File;
import java.util.HashMap;

/**
 * Сервис для рассчета расстояния между маркерами
 *  Для каждой точки считаем расстояние до следующей, последней записываем 0.
 *  Если не удалось посчитать, то оставляем пустым
 */
public class CalcRouteService extends IntentService {

	final String TAG="CalcRouteService";
	
	public CalcRouteService(){
		super("CalcRouteService");
	}
	
	final String vehicle="Foot";
	/**
	 * Null until the first routeDistance call loads it; it is then reused for every remaining pair
	 * in this service instance.
	 */
	GraphHopper graphHopper;
	
	/**
	 * Returns GraphHopper's route distance as a string, or an empty string when the graph cannot
	 * be loaded or routing throws.
	 */
	private String routeDistance(double fromLat, double fromLong, double toLat, double toLong){
		if(graphHopper==null){
			try{
				//Инициализируем
				loadGraph();
			}catch(Exception e){
				Log.d(TAG, "Неудалось подключить карту");
				return "";
			}
		}
		Log.d(TAG, "fromLat= "+fromLat);
		Log.d(TAG, "fromLon= "+fromLong);
		Log.d(TAG, "toLat= "+toLat);
		Log.d(TAG, "toLon= "+toLong);
		String distance="";
		try{
			// Uses bidirectional Dijkstra with turn instructions off, since only the total
			// distance is read.
			GHRequest req = new GHRequest(fromLat, fromLong, toLat,
					toLong).setAlgorithm("dijkstrabi").putHint("instructions", false).putHint("douglas.minprecision", 1);
			distance = String.valueOf(graphHopper.route(req).getDistance());
		}catch(Exception e){
			Log.d(TAG, "Ошибка при прокладке маршрута");
			return "";
		}
		return distance;
	}
	
	private void loadGraph(){
		MyPreferencesManager settings = new MyPreferencesManager(this);
		String offlineMapName = settings.loadStringPreferences("offline_map_name");
		// The stored preference names a zip file; the extension is stripped to get the graph name,
		// so "city.zip" becomes "city".
		offlineMapName = offlineMapName.replace(".zip", "");
		this.graphHopper = new GraphHopper().forMobile();
		this.graphHopper.setCHShortcuts("fastest");
		File file=null;
		// Because vehicle is fixed to "Foot", the folder is always the "<name>-gh" subfolder under
		// external storage.
		if ("car".equals(vehicle)) {
			Log.d(TAG, "Auto");
			file=new File(Environment.getExternalStorageDirectory(), "/mobotex/");
		} else{
			Log.d(TAG, "Foot");
			file=new File(Environment.getExternalStorageDirectory(), "/mobotex/"+offlineMapName+"-gh/");
		}
		// The graph is loaded from a path named after the map inside that folder.
		graphHopper.load(new File(file, offlineMapName).getAbsolutePath());
        Log.d(TAG, "found graph " + graphHopper.getGraph().toString()
                + ", nodes:" + graphHopper.getGraph().getNodes());
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		Log.d(TAG, "Начинаем расчет расстояния");
		String mapId = intent.getStringExtra("mapId");
		// Without a mapId extra, nothing is computed and no broadcast is sent.
		if (mapId != null) {
			RoutePointsTable table=new RoutePointsTable(this);
			// Sorting by my_order ascending makes "next" follow the route order.
			SparseArray<HashMap<String,String>> routePoints=table.select(new String[]{"name", "id", "latitude", "longitude"}, "map_id=?", new String[]{mapId}, "my_order ASC");
			for(int routePoint=0;routePoint<routePoints.size();routePoint++){
				HashMap<String,String> currentPoint=routePoints.get(routePoint);
				HashMap<String,String> nextPoint;
				// The last point pairs with index 0, so three points give the pairs 0→1, 1→2 and
				// 2→0.
				if(routePoint+1<routePoints.size())//Текущая не последняя
					nextPoint=routePoints.get(routePoint+1);
				else
					nextPoint=routePoints.get(0);
				//Считаем расстояние
				String distance=this.routeDistance(Double.valueOf(currentPoint.get("latitude")), Double.valueOf(currentPoint.get("longitude")), Double.valueOf(nextPoint.get("latitude")), Double.valueOf(nextPoint.get("longitude")));
				ContentValues values = new ContentValues();
				values.put("distance", distance);
				Log.d(TAG, "От "+currentPoint.get("name"));
				Log.d(TAG, "до "+nextPoint.get("name"));
				Log.d(TAG, "расстояние равно= "+distance);
				// Each point's row is updated by id; a failed route writes an empty distance.
				table.update(values, "id=?", new String[]{currentPoint.get("id")});
			}
			
			// Runs after the loop, replacing the wrap-around distance computed for the last point
			// with 0.
			if(routePoints.size()>0){
				HashMap<String,String> lastPoint=routePoints.get(routePoints.size()-1);
				ContentValues values = new ContentValues();
				values.put("distance", 0);
				table.update(values, "id=?", new String[]{lastPoint.get("id")});
			}
			// The table is closed before the broadcast, which is sent even when the map has no
			// points.
			table.closeDatabase();
			
			//Рассылаем сообщение о завершении расчета
			this.sendBroadcast(new Intent("com.beldario.CALC_DISTANCE_BTW_MARKERS_COMPLETE"));
			
		}
	}

}
