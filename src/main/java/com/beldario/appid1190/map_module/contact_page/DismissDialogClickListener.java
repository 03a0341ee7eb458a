/*
 * A dialog button handler whose onClick does nothing, so a press has no effect beyond what the
 * dialog itself does.
 */
package com.beldario.appid1190.map_module.contact_page;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final ContactPageFragment contactPageFragment;

    DismissDialogClickListener(ContactPageFragment contactPageFragment) {
    	this.contactPageFragment = contactPageFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      }
    }
