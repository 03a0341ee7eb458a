/*
 * Does the same as the license click handler: a tap calls the fragment's showLicenseDialog and
 * does nothing else.
 */
package com.beldario.appid1190.map_module.contact_page;

import android.view.View;

class LicenseInfoClickListener implements View.OnClickListener {
    final ContactPageFragment contactPageFragment;

    LicenseInfoClickListener(ContactPageFragment contactPageFragment) {
    	this.contactPageFragment = contactPageFragment;
    }

    @Override
    public void onClick(View view) {
        this.contactPageFragment.showLicenseDialog();
      }
    }
