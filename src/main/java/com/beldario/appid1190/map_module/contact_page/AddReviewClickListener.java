/*
 * Opens the review screen for the shown object after logging an analytics event, passing the
 * object's server id as the "server_id" extra.
 */
package com.beldario.appid1190.map_module.contact_page;

import android.content.Intent;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1190.map_module.AddReviewActivity;

class AddReviewClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	AddReviewClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(View view) {
		contactPageFragment.tracker.send(MapBuilder.createEvent("contact page", "review", "add review press", null).build());
		Intent intent = new Intent(this.contactPageFragment.activity, AddReviewActivity.class);
		intent.putExtra("server_id", this.contactPageFragment.serverId);
		// Started through the fragment, so the result comes back to the fragment's
		// onActivityResult with request code 1846.
		this.contactPageFragment.startActivityForResult(intent, 1846);
	}
}
