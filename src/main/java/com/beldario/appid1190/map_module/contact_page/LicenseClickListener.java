/*
 * A click handler that only calls the fragment's showLicenseDialog, so the dialog's content and
 * behaviour live in the fragment.
 */
package com.beldario.appid1190.map_module.contact_page;

import android.view.View;

class LicenseClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	LicenseClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(View view) {
		this.contactPageFragment.showLicenseDialog();
	}
}
