/*
 * Serves one GalleryFragment per entry of the url array and passes the matching author, name and
 * license as fragment arguments; the other three arrays may be shorter or null without failing.
 */
package com.beldario.appid1190.map_module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.beldario.appid1190.images.GalleryFragment;

/**
 * Pages of MapGalleryActivity: one GalleryFragment per picture url.
 */
class MapGalleryAdapter extends FragmentStatePagerAdapter {
	final String[] urls;
	final String[] authors;
	final String[] names;
	final String[] licenses;

	MapGalleryAdapter(FragmentManager fm, String[] urls, String[] authors, String[] names, String[] licenses) {
		super(fm);
		this.urls = urls;
		this.authors = authors;
		this.names = names;
		this.licenses = licenses;
	}

	/**
	 * Gives an empty string for a null array or a position past its end, e.g. three urls but two
	 * authors gives page 2 an empty author.
	 */
	static String at(String[] array, int position) {
		return (array != null && position < array.length) ? array[position] : "";
	}

	@Override
	public Fragment getItem(int position) {
		GalleryFragment fragment = new GalleryFragment();
		Bundle args = new Bundle();
		args.putString("pic_url", at(urls, position));
		args.putString("pic_author", at(authors, position));
		args.putString("pic_name", at(names, position));
		args.putString("pic_license", at(licenses, position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		// The url array alone sets the page count; a null array means no pages.
		return urls == null ? 0 : urls.length;
	}
}
