/*
 * A dialog button handler with an empty onClick, so a press runs no code of its own; it only keeps
 * the fragment reference.
 */
package com.beldario.appid1190.map_module.contact_page;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final ContactPageFragment contactPageFragment;

    EmptyDialogClickListener(ContactPageFragment contactPageFragment) {
    	this.contactPageFragment = contactPageFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
    
}
