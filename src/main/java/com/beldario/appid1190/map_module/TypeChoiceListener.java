/*
 * Saves the tapped map type at once under map_setting_type_user, before OK is pressed. Option 0
 * stores 1 (raster) and option 1 stores 2 (vector), and other indices store nothing.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;
import android.util.Log;

class TypeChoiceListener implements DialogInterface.OnClickListener {
    final SettingsClickListener parent;

    TypeChoiceListener(SettingsClickListener listener) {
        parent = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        Log.d("", "i= " + which);
        if (which == 0) {
            parent.adapter.preferences.saveIntPreferences("map_setting_type_user", 1);
        } else if (which == 1) {
            parent.adapter.preferences.saveIntPreferences("map_setting_type_user", 2);
        }
    }
}
