/*
 * Builds each row of the services list from a JSON array whose elements wrap their fields under a
 * "value" key. getView inflates a fresh row, gives it a grey background when pressed or focused
 * and white otherwise, and fills the title and optional price in the theme title colour. On click
 * it passes the item's url to IntentChooser.
 */
package com.beldario.appid1190.services_module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.IntentChooser;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class UslugiAdapter extends BaseAdapter {

    Context context;
    JSONArray items;
    final String logTag = "UslugiAdapter";

    public UslugiAdapter(Context context, JSONArray items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The row count is the array length; getItem and getItemId return no real data, so rows
        // come only through getView.
        return   items.size();

    }

    @Override
    public Object getItem(int position) {
        return   null;

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.d(logTag, "getView= " + position);

        View view = null;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = li.inflate(R.layout.uslugi_listview_item, null);


        // color state
        StateListDrawable states = new StateListDrawable();

        ShapeDrawable push = new ShapeDrawable(new RectShape());
        push.getPaint().setColor(Color.GRAY);


        states.addState(new int[]{android.R.attr.state_pressed}, push);
        ShapeDrawable focus = new ShapeDrawable(new RectShape());
        focus.getPaint().setColor(Color.GRAY);
        states.addState(new int[]{android.R.attr.state_focused}, focus);

        ShapeDrawable def = new ShapeDrawable(new RectShape());
        def.getPaint().setColor(Color.WHITE);

        // An empty state set matches every state and the first matching entry wins, so this
        // default must be added last or the grey pressed and focused states would never show.
        states.addState(new int[]{}, def);

        // setBackground exists only from API 16, so older devices take the deprecated setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(states);
        } else {
            view.setBackground(states);
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.uslugi_listview_title);
        TextView tvPrice = (TextView) view.findViewById(R.id.uslugi_listview_price);

        // Each element looks like {"value": {"title": ..., "price": ..., "url": ...}}; title and
        // url must be present, since toString is called on them.
        final JSONObject item = (JSONObject) ((JSONObject) items.get(position)).get("value");

        String title = item.get("title").toString();
        tvTitle.setText(title);
        tvTitle.setTextColor(new ColorsManager(context).getTitleColor());

       Object price = item.get("price");

        // Price is optional; without it the price view keeps whatever text the layout gives it.
        if (price != null)
        {
            tvPrice.setText(price.toString());
            tvPrice.setTextColor(new ColorsManager(context).getTitleColor());
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new IntentChooser(context, "static", item.get("url").toString(), "");
            }
        });

        return view;
    }

}
