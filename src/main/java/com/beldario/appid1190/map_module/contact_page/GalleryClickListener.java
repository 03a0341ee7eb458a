/*
 * Opens the picture gallery for the shown object. It hands over the fragment's picture URLs,
 * authors, links and licenses as four extras under "pics_" keys.
 */
package com.beldario.appid1190.map_module.contact_page;

import android.content.Intent;
import android.view.View;

import com.beldario.appid1190.map_module.MapGalleryActivity;

class GalleryClickListener implements View.OnClickListener {
    final ContactPageFragment contactPageFragment;

    GalleryClickListener(ContactPageFragment contactPageFragment) {
    	this.contactPageFragment = contactPageFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.contactPageFragment.activity, MapGalleryActivity.class);
        intent.putExtra("pics_urls", this.contactPageFragment.pictureUrls);
        intent.putExtra("pics_authors", this.contactPageFragment.authors);
        // The pictureLinks value travels under the key "pics_names", so the gallery has to read it
        // under that key.
        intent.putExtra("pics_names", this.contactPageFragment.pictureLinks);
        intent.putExtra("pics_licenses", this.contactPageFragment.pictureLicenses);
        // Launched from the host activity with startActivity, so no result comes back to this
        // page.
        this.contactPageFragment.activity.startActivity(intent);
      }
    }
