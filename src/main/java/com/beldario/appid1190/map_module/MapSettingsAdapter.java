/*
 * Builds rows for a map settings list, but only the first row, the map type, gets text and a click
 * handler. Its summary shows the user's stored choice and falls back to the server default.
 * Tapping it opens the type dialog in SettingsClickListener, whose listeners write the preference
 * and refresh this adapter.
 */
package com.beldario.appid1190.map_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyPreferencesManager;

public class MapSettingsAdapter extends BaseAdapter {
    Context context;
    String[] titles;
    MyPreferencesManager preferences;

    public MapSettingsAdapter(Context context, String[] menuTitles) {
        this.context = context;
        this.titles = menuTitles;
        preferences = new MyPreferencesManager(this.context);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.map_settings_item,
                    null);
        TextView title = (TextView) convertView.findViewById(R.id.map_settings_item_title);
        TextView summary = (TextView) convertView.findViewById(R.id.map_settings_item_subtitle);

        int selected;

        // Rows after the first are returned with no text and no listener.
        if (position == 0) {

            selected = preferences.loadIntPreferences("map_setting_type_user");

            // The user preference stores 1 for raster and 2 for vector. Any other value means no
            // choice was made, so the server setting decides, where 0 is raster and anything else
            // is vector.
            if (selected == 1) {
                summary.setText(context.getString(R.string.map_settings_type_raster));
            } else if (selected == 2) {
                summary.setText(context.getString(R.string.map_settings_type_vector));
            } else {
                int defaultMapType = preferences.loadIntPreferences("map_setting_type_server");
                if (defaultMapType == 0) {
                    summary.setText(context.getString(R.string.map_settings_type_raster));
                } else {
                    summary.setText(context.getString(R.string.map_settings_type_vector));
                }
            }

            title.setText(titles[position]);

            // The stored user value, not the fallback shown in the summary, is passed to the
            // dialog to preselect an option.
            convertView.setOnClickListener(new SettingsClickListener(this, selected));
        }

        return convertView;
    }
}
