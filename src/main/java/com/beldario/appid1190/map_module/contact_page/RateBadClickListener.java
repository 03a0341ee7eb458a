package com.beldario.appid1190.map_module.contact_page;

import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;

class RateBadClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	RateBadClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(View view) {
		// Only one rating per object is allowed
		if (this.contactPageFragment.ratingState == 0) {
			this.contactPageFragment.tracker.send(MapBuilder.createEvent("contact page", "rating", "add bad", null).build());
			// A ratingState of 0 means unrated. It is set to -1 and saved under a per-object key,
			// so later taps of either button do nothing. For example, serverId "42" gives the key
			// "contact_page_fragment_is_rated42".
			this.contactPageFragment.ratingState = -1;
			this.contactPageFragment.preferences.saveIntPreferences
			("contact_page_fragment_is_rated" + this.contactPageFragment.serverId, -1);
			// With markers loaded, this shows ratingMinus plus one and stores it in the row
			// matching server_id, so 3 becomes 4. Otherwise it just shows "1".
			if (this.contactPageFragment.activity.markersCount > 0) {
				this.contactPageFragment.badRatingText
				.setText(String.valueOf(this.contactPageFragment.ratingMinus + 1));
			}
			else {
				this.contactPageFragment.badRatingText.setText("1");
			}
			// ReviewsHelper stores the shown count (with markers loaded) and posts the rating in both
			// branches; "add" is "-1" for a bad rating.
			this.contactPageFragment.activity.reviewsHelper.addReview(this.contactPageFragment.goodRatingText,
					this.contactPageFragment.badRatingText, this.contactPageFragment.position, 1, 3);
		}
	}
}
