/*
 * Renders a JSON array of app entries as rows. Each row shows the entry's name and an icon chosen
 * by whether its package is installed, and gets its own click listener.
 */
package com.beldario.appid1190.binder_module;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.Helper;

public class BinderListAdapter extends BaseAdapter {
    Context context;

    org.json.simple.JSONArray apps;

    @Override
    public int getCount() {
        return apps.size();
    }

    /**
     * Items and ids are not exposed; rows are built directly from the apps array by position.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =(LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as it is; only a new row is inflated, and it is inflated
        // without a parent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.binder_listview_item, null);
        }

        org.json.simple.JSONObject item = (org.json.simple.JSONObject)this.apps.get(position);

        Log.d("BinderListAdapter", "item= " + item);

        TextView nameTextView = (TextView)convertView.findViewById(R.id.binder_listview_item_text);
        nameTextView.setText(item.get("name").toString());

        ImageView imageView = (ImageView)convertView.findViewById(R.id.binder_listview_item_icon);

        // Each entry needs "name" and "package" keys. The icon switches between two drawables
        // based on the installed check.
        if (Helper.isPackageInstalled(item.get("package").toString(), this.context)) {
            imageView.setImageResource(R.drawable.abc_cab_background_top_material);
        } else {
            imageView.setImageResource(R.drawable.abc_cab_background_internal_bg);
        }

        // A new listener is set on every bind, so a recycled row always clicks through to the item
        // it currently shows.
        convertView.setOnClickListener(new BinderItemClickListener(this, item));

        return convertView;
    }
}
