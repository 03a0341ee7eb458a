/*
 * Shows a grid of picture thumbnails built from four string-array extras and sends an analytics
 * event each time the screen is created. The adapter is attached only when the URL array is
 * non-empty, so otherwise the grid stays blank.
 */
package com.beldario.appid1190.images;

import android.os.Bundle;
import android.widget.GridView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.SubActivity;

public class ImagesGridViewActivity extends SubActivity {

	final String tag = "ImagesGridViewActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.images_grid_activity);
		super.loadLeftMenu();
		// Runs in every onCreate, so a recreated screen counts as another load.
		EasyTracker.getInstance(this).send(MapBuilder.createEvent("image grid", "loads counter", "loads", null).build());
		GridView gridview = (GridView) findViewById(R.id.images_grid_activity_grid);

		String[] pics_urls = getIntent().getStringArrayExtra("pics_urls");
		String[] pics_authors = getIntent().getStringArrayExtra("pics_authors");
		String[] pics_names = getIntent().getStringArrayExtra("pics_names");
		String[] pics_licenses = getIntent().getStringArrayExtra(
				"pics_licenses");

		// The other three arrays may be null; the adapter then only refuses to open the gallery
		// when authors is missing or empty.
		if (pics_urls != null && pics_urls.length > 0) {
			gridview.setAdapter(new ImagesGridAdapter(ImagesGridViewActivity.this,
					pics_urls, pics_authors, pics_names, pics_licenses));
		}
	}

	/**
	 * Left empty, so this screen sets no action bar title.
	 */
	@Override
	public void setActionBarTitle() {

	}
}
