/*
 * Opens a single-choice dialog titled with the first settings title and listing raster and vector.
 * TypeChoiceListener saves a tap and SettingsOkListener refreshes the adapter.
 */
package com.beldario.appid1190.map_module;

import android.app.AlertDialog;
import android.view.View;

import com.beldario.appid1190.R;

class SettingsClickListener implements View.OnClickListener {
    final MapSettingsAdapter adapter;
    final int selectedType;

    SettingsClickListener(MapSettingsAdapter settingsAdapter, int type) {
        adapter = settingsAdapter;
        selectedType = type;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle(adapter.titles[0]);

        final String[] rasterVector = {adapter.context.getString(R.string.map_settings_type_raster),
                adapter.context.getString(R.string.map_settings_type_vector)};
        // Stored types 1 and 2 become indices 0 and 1. A stored 0 gives -1, which leaves no option
        // checked.
        int selected = selectedType - 1;
        builder.setSingleChoiceItems(rasterVector, selected,
                new TypeChoiceListener(this)
        );
        builder.setPositiveButton("OK", new SettingsOkListener(this));
        builder.show();
    }
}
