/*
 * Inflates the gallery layout into the drawer supplied by SubActivity and fills a ViewPager with
 * the four parallel picture arrays from the launching intent, one page per url, opening at the
 * requested index.
 */
package com.beldario.appid1190.map_module;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.SubActivity;

/**
 * Full-screen photos of a point, one GalleryFragment per picture, starting at "pic_position".
 */
public class MapGalleryActivity extends SubActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.map_gallery_activity, null, false);
		mDrawer.addView(v, 0);

		ViewPager pager = (ViewPager) findViewById(R.id.map_gallery_activity_pager);
		pager.setAdapter(new MapGalleryAdapter(getSupportFragmentManager(),
				getIntent().getStringArrayExtra("pics_urls"),
				getIntent().getStringArrayExtra("pics_authors"),
				getIntent().getStringArrayExtra("pics_names"),
				getIntent().getStringArrayExtra("pics_licenses")));
		// A missing "pic_position" opens the first picture.
		pager.setCurrentItem(getIntent().getIntExtra("pic_position", 0));
	}

	/**
	 * Overridden with no body, so this screen sets no action bar title of its own.
	 */
	@Override
	public void setActionBarTitle() {
	}
}
