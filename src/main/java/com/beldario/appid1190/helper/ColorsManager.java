package com.beldario.appid1190.helper;

import android.content.Context;
import android.graphics.Color;

import org.json.simple.JSONArray;

/**
 * Class make helpful working with colors and save last selected title color
 * 
 */
public class ColorsManager 
{
	final static String LOG_TAG = "ColorsManager";
	Context context;

	public ColorsManager(Context applicationContext)
	{
		context = applicationContext;
	}
	
	/**
	 * Take array of three numbers and put it into Color
	 * 
	 * @param rgb - array of three numbers like 120, 12, 99
	 * @param transparent 0 - 255
	 * @return color value
	 */
	public static int getColorByArray(Object rgb, int transparent)
	{
		// Only the first three elements are read. Each must print as an integer, or
		// Integer.valueOf throws NumberFormatException. An rgb that is not a JSONArray throws
		// ClassCastException.
		JSONArray array = (JSONArray) rgb;
		return Color.argb(
				transparent, 
				Integer.valueOf(array.get(0).toString()), 
				Integer.valueOf(array.get(1).toString()), 
				Integer.valueOf(array.get(2).toString())
				);
	}
	
	/**
	 * Create black color with needed transparent
	 * 
	 * @param transparent numeric value of black transparent
	 * @return color as argb
	 */
	public static int getDarkColorWithAlpha(int transparent)
	{
		return Color.argb(
				transparent,
				0,
				0,
				0
				);
	}

	/**
	 * Get the last selected color of title
	 * 
	 * @return int color
	 */
	public int getTitleColor() 
	{
		// Zero means "not loaded yet", so a saved color of 0 is read again from preferences on
		// every call and reported as Color.BLUE.
		if(titleColor!=0)
			return titleColor;
		else
		{
			titleColor = new MyPreferencesManager(context).loadIntPreferences("titleColor");
			// When nothing is saved, the field stays 0 and the blue default is not cached.
			return titleColor==0 ? Color.BLUE : titleColor;
		}
	}

	/**
	 * Save title color
	 * 
	 * @param titleColor new title color
	 */
	public void setTitleColor(int titleColor) 
	{
		this.titleColor = titleColor;
		new MyPreferencesManager(context).saveIntPreferences("titleColor", this.titleColor);
	}

	// last tittle color
	int titleColor = 0;
}
