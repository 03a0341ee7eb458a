/*
 * Pressing OK only makes the settings list rebind, so the first row's summary reads the saved map
 * type again.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;

class SettingsOkListener implements DialogInterface.OnClickListener {
    final SettingsClickListener parent;

    SettingsOkListener(SettingsClickListener listener) {
        parent = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.adapter.notifyDataSetChanged();
    }
}
