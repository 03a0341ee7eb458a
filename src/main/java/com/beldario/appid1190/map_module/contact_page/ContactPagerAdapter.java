/*
 * Creates one ContactPageFragment per page index, putting only the position in its arguments. The
 * fragment finds its row in the activity's markers by that index, and the page count is the
 * activity's markersCount.
 */
package com.beldario.appid1190.map_module.contact_page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * One ContactPageFragment per marker of the ContactPageActivity.
 */
class ContactPagerAdapter extends FragmentStatePagerAdapter {
	final ContactPageActivity activity;

	ContactPagerAdapter(ContactPageActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		ContactPageFragment fragment = new ContactPageFragment();
		Bundle args = new Bundle();
		// Only the index is stored, so a fragment recreated from saved state still maps to the
		// same row.
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return activity.markersCount;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Reports the current page each time the pager sets it; the activity ignores repeats of
		// the same fragment.
		activity.onPageShown((ContactPageFragment) object, position);
	}
}
