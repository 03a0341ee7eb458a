package com.beldario.appid1190.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.MainMenu;
import com.beldario.appid1190.map_module.BaseMapActivity;
import com.beldario.appid1190.map_module.easymap.EasyMapActivity;
import com.beldario.appid1190.menu.DownloadButton;
import com.beldario.appid1190.start.StartActivity;

import java.io.File;
import java.util.logging.Logger;

/**
 * Helper usage of android.app.DownloadManager
 * 
 */
public class DownloadHelper 
{
	final String LOG_TAG = "DownloadHelper";
	Logger log = Helper.getMyLog(DownloadHelper.class.getName());
	DownloadManager dm;
	Activity activity;
	/**
	 * Map type codes. Any value other than VECTOR_MAP or RASTER_MAP is stored and read under the
	 * DB key.
	 */
	public static final int VECTOR_MAP = 0;
	public static final int RASTER_MAP = 1;
	public static final int DB = 2;
	MyPreferencesManager myPreferencesManager;

	/**
	 * @param a activity used for dialogs and system services
	 */
	public DownloadHelper(Activity a)
	{
		activity = a;
		dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		myPreferencesManager = new MyPreferencesManager(activity);
	}
	
	/**
	 * Register download handlers
	 */
	final void registerFragmentForRightDrawer()
	{
		// Only EasyMapActivity has the right drawer. Other activities are skipped.
		if(activity instanceof EasyMapActivity)
		{
			EasyMapActivity a = (EasyMapActivity) activity;
			a.registerFragmentForRightDrawer();
		}
	}

	/**
	 * Register download handlers
	 */
	final void registerProgressForMapButton()
	{
		if(activity instanceof BaseMapActivity)
		{
			BaseMapActivity a = (BaseMapActivity) activity;
			// With no offline map fragment, no progress is registered.
			if(a.offlineMapFragment != null)
			{
				a.offlineMapFragment.registerDownloadProgress();
			}
		}
	}

	/**
	 * Save enqueue into preferences
	 * 
	 * @param enqueue object from dm.enqueue();
	 * @param mapType VECTOR_MAP, RASTER_MAP or DB
	 */
	private void saveEnqueue(long enqueue, int mapType)
	{
		// Each type keeps one id, so a new download overwrites the id of the previous one of that
		// type.
		if(mapType == VECTOR_MAP)
		{
			Log.d(LOG_TAG, "saved vector enqueue= "+enqueue);
			myPreferencesManager.saveLongPreferences("download_helper_enqueue_vector", enqueue);
		}
		else if(mapType == RASTER_MAP)
		{
			Log.d(LOG_TAG, "saved raster enqueue= "+enqueue);
			myPreferencesManager.saveLongPreferences("download_helper_enqueue_raster", enqueue);
		}
		else
		{
			Log.d(LOG_TAG, "saved db enqueue= "+enqueue);
			myPreferencesManager.saveLongPreferences("download_helper_enqueue_db", enqueue);
		}
	}

	/**
	 * Begin download with dm.enqueue
	 * 
	 * @param totalBytes file size
	 * @param filePath url
	 * @param fileName name of storing file
	 * @param wifiOnly restrict download to Wi-Fi connection
	 * @param map VECTOR_MAP, RASTER_MAP or DB
	 */
	final void startDownload(float totalBytes, String filePath, String fileName, boolean wifiOnly, int map)
	{
		// compare file to map folder and remove it
		File to = new File(Environment.getExternalStorageDirectory()+"/mobotex/"+fileName);
		// The old file is deleted first so the download lands under fileName. It is removed even
		// if the space check below then stops the download.
		if(to.exists())
			to.delete();

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Both factors are widened to long first. For example, 4096-byte blocks × 1,000,000 blocks
		// = 4,096,000,000, which is more than int can hold.
		long bytesAvailable=(long)stat.getBlockSize()*(long)stat.getAvailableBlocks();
		// Whole megabytes, truncated: 1,572,864 bytes gives 1.
		long freeSpace = bytesAvailable/(1024*1024);

		if(bytesAvailable < totalBytes)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Example: totalBytes 5,242,880 shows "5.00 Mb". The default locale may print a comma
			// as the decimal separator.
			builder.setMessage(activity.getString(R.string.map_no_space_1) + String.format("%.2f", totalBytes/(1024*1024f))+" Mb, "
					+ activity.getString(R.string.map_no_space_2) + freeSpace +" Mb");
			// OK only closes the dialog. Nothing is enqueued.
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{

				}
			});
			builder.show();	
		}
		else
		{
			// start actually download process
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(filePath));
			request.setDestinationInExternalPublicDir("/mobotex/",fileName);

			if(wifiOnly)
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);

			request.setTitle(activity.getString(R.string.app_name));
			long enqueue = dm.enqueue(request);

			// The id must be saved before showProgress starts polling, because that thread reads
			// it from preferences.
			saveEnqueue(enqueue, map);
		}
	}

	/**
	 * Begin download depend on connection and according to GUI
	 * 
	 * @param totalBytes file size
	 * @param filePath url
	 * @param fileName name of storing file
	 * @param map VECTOR_MAP, RASTER_MAP or DB
	 */
	public void beginDownload(final float totalBytes, final String filePath, final String fileName, final int map, boolean needWifi)
	{
		// connect to Wi-Fi?
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = (cm!=null)? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI): null;
		// The prompt appears only when Wi-Fi is needed and known to be disconnected. If cm or
		// wifiInfo is null, a download that needs Wi-Fi goes ahead restricted to it.
		if(needWifi==true && wifiInfo!=null && wifiInfo.isConnected()==false)
		{
			AlertDialog.Builder b = new AlertDialog.Builder(activity);
			b.setMessage(activity.getString(R.string.default_no_wifi));
			b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// The user accepted another network, so the Wi-Fi restriction is dropped.
					startDownload(totalBytes, filePath, fileName, false, map);
					registerProgressForMapButton();
					registerFragmentForRightDrawer();
				}
			});
			b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Cancel re-checks the offline map state so the map screen shows that no
					// download is running.
					if(activity instanceof BaseMapActivity)
					{
						BaseMapActivity a = (BaseMapActivity) activity;
						a.checkOfflineMap();

						if(a.offlineMapDetailFragment != null && a.offlineMapDetailFragment.contentView!=null)
							a.offlineMapDetailFragment.refresh();
					}					
				}
			});
			b.show();
		}
		else
		{
			// The download is restricted to Wi-Fi only when needWifi is true.
			startDownload(totalBytes, filePath, fileName, needWifi, map);
			registerProgressForMapButton();
			registerFragmentForRightDrawer();
		}
	}

	/**
	 * @return android global download manager
	 */
	public DownloadManager getDownloadManager()
	{
		return dm;
	}

	/**
	 * Receive enqueue object from preferences
	 * 
	 * @param mapType VECTOR_MAP, RASTER_MAP or DB
	 * @return enqueue
	 */
	public long getEnqueue(int mapType)
	{
		// Unknown types fall back to the DB key, as in saveEnqueue.
		if(mapType == VECTOR_MAP)
			return myPreferencesManager.loadLongPreferences("download_helper_enqueue_vector");
		else if(mapType == RASTER_MAP)
			return myPreferencesManager.loadLongPreferences("download_helper_enqueue_raster");
		else
			return myPreferencesManager.loadLongPreferences("download_helper_enqueue_db");
	}

	// this value is true while downloading is actually in progress
	public boolean downloading=false;

	/**
	 * Show current download progress in the map menu and in download button
	 * 
	 * @param progressBar to show download progress
	 * @param textProgress text equals to progress percents
	 * @param downloadButton download button image inside map menu
	 * @param map VECTOR_MAP, RASTER_MAP or DB
	 * @return download thread
	 */
	public Thread showProgress(final ProgressBar progressBar, final TextView textProgress, final DownloadButton downloadButton, final int map)
	{
		// This polls once per second on a background thread. It stops on success or failure, when
		// the id is no longer known, or when downloading is set to false.
		Thread t = new Thread (new Runnable()
		{
			public void run()
			{
				downloading = true;

				while(downloading)
				{
					SystemClock.sleep(1000);
					DownloadManager.Query q = new DownloadManager.Query();
					// The id is read again on every tick, so a newer download of the same type is
					// followed.
					long enqueue = getEnqueue(map);
					
					Log.d(LOG_TAG, "enqueue = "+enqueue);
					
					q.setFilterById(enqueue); 

					Cursor cursor = dm.query(q); 

					// An empty cursor means the download manager no longer knows this id, for
					// example after stopDownload removed it.
					if(cursor.moveToFirst())
					{
						final int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					
						// STATUS_SUCCESSFUL or STATUS_FAILED ends the loop here. Other statuses keep
						// it polling.
						final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
						if(status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED)
							downloading=false;

						// Long math keeps downloaded × 100 from overflowing int above about 21 MB.
						// Example: 3,000,000 of 12,000,000 gives 25.
						final int p = (int)((long)bytes_downloaded*(long)100/(long)bytes_total);

						// Views are touched only on the UI thread.
						activity.runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								// Once downloaded equals total, none of the views are updated.
								if(downloadButton!=null && bytes_downloaded!=bytes_total)
									downloadButton.setTypeWithProgress("cancel", p);
								if(progressBar!=null && bytes_downloaded!=bytes_total)
									progressBar.setProgress(p);
								if(textProgress!=null && bytes_downloaded!=bytes_total)
									textProgress.setText(p+"%");
							}
						});
						
					}
					else
					{
						downloading=false;
					}
					// The cursor is closed on every tick, including the one that ends the loop.
					cursor.close();
				}
			}
		});

		t.start();
		return t;	
	}

	/**
	 * Begins download of SQLite database
	 * 
	 * @param t - tracker for analytics events
	 * @param totalBytes file size
	 * @param databaseURL file download url
	 */
	public void startDownloadSQLite(EasyTracker t, final float totalBytes, String databaseURL)
	{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long bytesAvailable=(long)stat.getBlockSize()*(long)stat.getAvailableBlocks();
		long freeSpace = bytesAvailable/(1024*1024);
		// Twice the file size must be free. For example, a 50 MB database needs 100 MB.
		float actualSpace = totalBytes*2;

		if(bytesAvailable < actualSpace)
		{
			// заранее проверяем свободное место
			String pathToDatabaseDirectory = activity.getDatabasePath("user_db.sqlite").getParent();		
			File needCheckMainSQLite = new File(pathToDatabaseDirectory, "main.sqlite");
			
			MainMenu mainMenuDatabase = new MainMenu(activity, new Settings().getDbFileName(activity));
			
			// The app starts with the old content only if main.sqlite exists, is non-empty, and
			// has its table, and the caller is StartActivity. Otherwise it shows a dialog and then
			// closes.
			if(needCheckMainSQLite.exists()==true && 
					needCheckMainSQLite.length()>0 && 
					activity instanceof StartActivity &&
					mainMenuDatabase.isTableExists())
			{
				// если таблица существует, то запускаем приложение со старой версией контента
				Log.d(LOG_TAG, "to.length()= "+needCheckMainSQLite.length());
				
				t.send(MapBuilder.createEvent("start", "db updater",
						 "start download - no free space have database", null).build());
				 
				((StartActivity)activity).launchMainActivity();
			}
			else
			{
				// если нет — выкидываем диалог с сообщением через activity
				// затем закрываем программу
				t.send(MapBuilder.createEvent("start", "db updater",
						 "start download - no free space no database", null).build());
				 
		    	AlertDialog.Builder b = new AlertDialog.Builder(activity);
		    	b.setMessage(activity.getString(R.string.map_no_space_1) + String.format("%.2f", totalBytes*2/(1024*1024f))+" Mb, "
						+ activity.getString(R.string.map_no_space_2) + freeSpace +" Mb");

		    	b.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
		    		
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// StartActivity's receiver is unregistered before finishing.
						if(activity instanceof StartActivity)
							activity.unregisterReceiver(((StartActivity)activity).downloadReceiver);
						
						activity.finish();
					}
				});

		    	b.show();
		    }
			
			// The database is closed in both branches, after launchMainActivity or show has been
			// called.
			mainMenuDatabase.closeDatabase();
		}
		else
		{
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(databaseURL));
			// The file name is fixed and there is no Wi-Fi restriction. The id goes under the same
			// DB key that getEnqueue(DB) reads.
			request.setDestinationInExternalPublicDir("/mobotex/","main.sqlite");
			request.setTitle(activity.getString(R.string.app_name));
			
			long enqueue = dm.enqueue(request);
			myPreferencesManager.saveLongPreferences("download_helper_enqueue_db", enqueue);
		}
	}

	/**
	 * Stop downloading in progress and display Download button
	 * 
	 * @param map type VECTOR_MAP or RASTER_MAP
	 */
	public void stopDownload(int map)
	{
		// Clearing the flag lets the polling thread exit after its current tick. remove() cancels
		// the download and deletes any partial file.
		downloading = false;
		dm.remove(getEnqueue(map));
	}
}
