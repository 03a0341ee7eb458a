/*
 * Fills the left drawer list from the LeftMenu table, ordered by button_index, and styles the
 * list. The context must be an Activity that contains the left_drawer list, since it is cast and
 * searched directly.
 */
package com.beldario.appid1190.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.widget.ListView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.LeftMenu;
import com.beldario.appid1190.helper.Settings;

import java.util.HashMap;

public class LeftMenuBinder {


    SparseArray<HashMap<String, String>> menuItems;

    public LeftMenuBinder() {}

    public void populateLeftMenu(Context context) {
        Activity activity = (Activity)context;
        ListView menuList = (ListView) activity.findViewById(R.id.left_drawer);
        if (menuList!=null) {
            LeftMenu table = new LeftMenu(context,new Settings().getDbFileName(context));
            if(table.isTableExists()) {
                // The select runs once, and the result is cached on this binder, so later calls
                // reuse the same items even if the table has changed.
                if (menuItems == null) {
                    menuItems = table.select(new String[]{"item_name", "item_type", "item_url", "button_id"}, "button_index ASC");
                }
                // An empty table sets no adapter, but the list still gets its dark background and
                // 1px grey dividers below.
                if (menuItems != null && menuItems.size() != 0) {
                    menuList.setAdapter(new LeftMenuAdapter(context, menuItems));
                }
            }
            table.closeDatabase();
            menuList.setBackgroundColor(Color.argb(255, 48, 58, 65));
            menuList.setDivider(new ColorDrawable(Color.GRAY));
            menuList.setDividerHeight(1);
        }
    }





}
