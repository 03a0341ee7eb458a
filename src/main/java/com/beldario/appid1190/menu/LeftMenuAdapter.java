/*
 * Feeds the left menu list. Each row is a left_menu_item view showing an entry's item_name and an
 * icon chosen from its item_type. getView looks entries up in the items SparseArray using the row
 * position as the key.
 */
package com.beldario.appid1190.menu;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldario.appid1190.R;

import java.util.HashMap;

public class LeftMenuAdapter extends BaseAdapter {

    final String logTag = "LeftMenuSqlAdapter";

    Context context;

    /**
     * Stored as given, not copied, so getCount follows the array's current size.
     */
    SparseArray<HashMap<String, String>> items;

    /**
     * These two view fields are overwritten on every getView call and hold only the most recent
     * row's views.
     */
    ImageView iconView;

    TextView titleView;

    public LeftMenuAdapter(Context context,SparseArray<HashMap<String, String>> items){

        this.context = context;

        this.items = items;

    }

    /**
     * Maps each known item type to its grey icon, and any unknown type falls back to the info
     * icon. item_type must not be null, since equals is called on it.
     */
    private int iconForType(String item_type) {
        int iconInt = 0;
        if (item_type.equals("main")) {
            iconInt = R.drawable.ic_home_grey600_24dp;
        } else if (item_type.equals("favorites")) {
            iconInt = R.drawable.ic_favorite_grey600_24dp;
        } else if (item_type.equals("invitation")) {
            iconInt = R.drawable.ic_event_grey600_24dp;
        } else if (item_type.equals("route")) {
            iconInt = R.drawable.ic_explore_grey600_24dp;
        } else if (item_type.equals("link_to_single_guide")) {
            iconInt = R.drawable.ic_file_download_black_24dp;
        } else if (item_type.equals("apps_relations")) {
            iconInt = R.drawable.ic_map_grey600_24dp;
        } else if (item_type.equals("add_company")) {
            iconInt = R.drawable.ic_add_grey600_24dp;
        } else if (item_type.equals("contact_us")) {
            iconInt = R.drawable.ic_mail_grey600_24dp;
        } else if (item_type.equals("settings")) {
            iconInt = R.drawable.ic_settings_grey600_24dp;
        } else if (item_type.equals("premium_access")) {
            iconInt = R.drawable.ic_cake_grey600_24dp;
        } else if (item_type.equals("picture")) {
            iconInt = R.drawable.ic_directions_subway_grey600_24dp;
        } else {
            iconInt = R.drawable.ic_info_grey600_24dp;
        }
        return iconInt;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns no item, and getItemId returns 0 for every row, so list callbacks get no data from
     * the adapter itself.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the recycled row when one is passed; a new row is inflated only when view is
        // null.
        if(view == null){
            view = mInflater.inflate(R.layout.left_menu_item, parent, false);
        }
        // Looked up with position as the key, so the keys must run from 0 to getCount minus one.
        final HashMap<String, String> option = items.get(position);

        String itemType = option.get("item_type");

        titleView = (TextView)view.findViewById(R.id.left_menu_item_title);

        String title = option.get("item_name");

        // A missing item_name leaves the title text unchanged.
        if(title != null) {
            titleView.setText(title);
        }

        iconView = (ImageView)view.findViewById(R.id.left_menu_item_icon);
        int iconId = iconForType(itemType);
        if(iconId == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(iconId);
            iconView.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
