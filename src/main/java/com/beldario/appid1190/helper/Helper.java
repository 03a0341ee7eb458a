package com.beldario.appid1190.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.beldario.appid1190.start.MainStart;
import com.beldario.appid1190.start.StartActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Class with helpful function
 * 
 */
public class Helper 
{
	final String LOG_TAG = "Helper";
	Context context;

	public Helper(Context context)
	{
		this.context = context;
	}

	/**
	 * int represent type of resolution of the device
	 * 
	 * @param activity link to activity
	 */
	public int checkDeviceType(Activity activity)
	{
		// Returns 10 for a tablet, 7 for a mid-size device, otherwise 0.
		int dt_MID = 7;
		int dt_TABLET = 10;
		int deviceType = 0;

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		final int width = metrics.widthPixels;
		final int height = metrics.heightPixels;
		final float density = metrics.density;

		// This is the shorter screen side in dp, not a diagonal. 1200×1920 px at density 2 gives
		// 600, which returns 0. 800×1280 at density 1 gives 800, which returns 10.
		final float diagonal = Math.min(width / density, height / density);

		if(diagonal > 720) {
			deviceType = dt_TABLET;
		} else if(diagonal > 600) {
			deviceType = dt_MID;
		}

		return deviceType;
	}

	/**
	 * Convert dip to px
	 * 
	 * @param dip value in dip
	 * @return px
	 */
	public float dipToPixel(float dip)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	/**
	 * Try to copy a file
	 * 
	 * @param sourceFile original file
	 * @param destFile new path
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public static void copyFile(File sourceFile, File destFile) throws IOException 
	{
		// FileOutputStream truncates an existing destFile, so the copy replaces its contents.
		if(!destFile.exists()) 
			destFile.createNewFile();
		
		FileChannel source = null;
		FileChannel destination = null;

		try 
		{
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();

			destination.transferFrom(source, 0, source.size());
		} 
		finally 
		{
			if(source != null) 
				source.close();
			
			if(destination != null) 
				destination.close();
		}
	}

	/**
	 * Return height of the window on this device
	 * 
	 * @param c activity context
	 * @return window height
	 */
	public static int getScreenHeight(Context c)
	{
		// c must be an Activity, or the cast throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	/**
	 * Check whether package is installed
	 * 
	 * @param packageName name of needed package 
	 * @param c application context
	 * @return true if installed
	 */
	public static boolean isPackageInstalled(String packageName, Context c)
	{
	    PackageManager pm = c.getPackageManager();
	    boolean installed = false;
	    try
	    {
	    	// NameNotFoundException is the only "not installed" signal. Other exceptions
	    	// propagate.
	    	pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	    	return true;
	    } 
	    catch (PackageManager.NameNotFoundException e) 
	    {
	    	installed = false;
	    }
	    return installed;
	}
	
	/**
	 * Reopen activity with new layout
	 * 
	 * @param c activity context
	 */
	public static void restartActivity(Context c)
	{
		// This opens StartActivity. restartApp opens MainStart instead.
		Intent i = new Intent(c, StartActivity.class);
		c.startActivity(i);
	}
	
	/**
	 * Restart app
	 * 
	 * @param c activity context
	 */
	public static void restartApp(Context c)
	{
		Intent i = new Intent(c, MainStart.class);
		c.startActivity(i);
	}
	
	public static void cleanView(ViewGroup v)
	{
		if(v != null)
		{
			// All children are removed. Any exception is printed and swallowed.
			if(v.getChildCount()>0)
				try
				{
					v.removeViews(0, v.getChildCount());
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * One logger is shared. The className of the first caller names it for every later caller.
	 */
	static Logger log;
	public static Logger getMyLog(String className)
	{
		if(log != null)
		{
			return log;
		}
		else
		{
			log = Logger.getLogger(className);
			
			FileHandler fileHandler = null;
		    
			// Writes to mobotex/log.txt with a 1,000,000-byte limit and one file. On failure, the
			// error is logged and the logger is returned without a file handler.
			try
		    {
		    	// Creating Text File Handler
		    	fileHandler = new FileHandler(Environment.getExternalStorageDirectory()+"/mobotex/log.txt", 1000000, 1);

		        // Creating Text Formatter object
		        SimpleFormatter textFormatter = new SimpleFormatter();

		        // Write log file in text format
		        fileHandler.setFormatter(textFormatter);

		        // Adding handlers to Logger
		        log.addHandler(fileHandler);
		    }   
			catch (SecurityException e) 
		    {
		    	log.log(Level.SEVERE, "SecurityException", e);
		    } 
			catch (IOException e) 
		    {
				 log.log(Level.SEVERE, "IOException", e);
		    }
			    
			return log;
		}
	}
	
	/**
	 * Convert dips to pixels
	 * @param context app context
	 * @param dipValue number in dips
	 * @return in pixels
	 */
	public static float dipToPixels(Context context, float dipValue) 
	{
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}
}
