/*
 * Handles a dialog button that starts picking a photo for the shown object. It logs an analytics
 * event, stores the object's server id on the host activity, then opens a chooser for any app that
 * returns images.
 */
package com.beldario.appid1190.map_module.contact_page;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.analytics.tracking.android.MapBuilder;

class AddPhotoClickListener implements DialogInterface.OnClickListener {
    final ContactPageFragment contactPageFragment;

    AddPhotoClickListener(ContactPageFragment contactPageFragment) {
    	this.contactPageFragment = contactPageFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	this.contactPageFragment.tracker.send(MapBuilder.createEvent("contact page", "photo", "add photo press", null).build());
    	// Stored on the activity before launch, because the picker's result is delivered to the
    	// activity rather than to this fragment.
    	this.contactPageFragment.activity.photoServerId = this.contactPageFragment.serverId;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        this.contactPageFragment.activity.startActivityForResult(
        		Intent.createChooser(intent, "Select Picture"), 799);
      }
    }
