/*
 * Builds the main menu screen: onCreate inflates the main layout into the drawer, adds one
 * ActionButton per main_menu row ordered by buttons_order, loads the left menu and starts a
 * background GET of the weather URL. showWeather fills or hides the weather line from whatever
 * object it is given, so a missing or malformed answer just hides it. The menu database is opened
 * and closed inside loadMainMenu, so no connection is kept between calls.
 */
package com.beldario.appid1190;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1190.database.MainMenu;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.helper.SubActivity;
import com.beldario.appid1190.menu.ActionButton;

import org.json.simple.JSONObject;

import java.util.HashMap;
import java.util.Locale;

/**
 * Main menu screen: a button for each row of the main_menu table, opened through IntentChooser,
 * and the weather line above them.
 */
public class MainActivity extends SubActivity {

    /**
     * Built once when the class is initialised, so the language segment is the device language at
     * that moment, not after a later locale change.
     */
    static final String WEATHER_URL = Settings.MAIN_URL + "/api/getWeather/lang/"
            + Locale.getDefault().getLanguage() + "/appId/" + Settings.ID;

    @Override
    public void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.default_main));
        }
    }

    /**
     * Each button is full width and 48dp tall with 4dp on every side; at density 2.0 that is 96px
     * high with 8px margins. The database is closed even when the table is missing.
     */
    private void loadMainMenu() {
        LinearLayout buttons = (LinearLayout) findViewById(R.id.main_buttons);
        int buttonColor = new ColorsManager(this).getTitleColor();
        int height = (int) Helper.dipToPixels(this, 48);
        int margin = (int) Helper.dipToPixels(this, 4);

        MainMenu mainMenu = new MainMenu(this, mainDbFileName);
        if (mainMenu.isTableExists()) {
            SparseArray<HashMap<String, String>> items = mainMenu.select(
                    new String[]{"title", "type", "url"}, "buttons_order ASC");
            for (int i = 0; i < items.size(); i++) {
                HashMap<String, String> item = items.valueAt(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                params.setMargins(margin, margin, margin, margin);
                buttons.addView(new ActionButton(this, item.get("title"), buttonColor,
                        item.get("type"), item.get("url")), params);
            }
        }
        mainMenu.closeDatabase();
    }

    /**
     * Shows "temperature" and "description" of the weather object; hides the line when there is none.
     */
    public void showWeather(Object result) {
        // An answer like {"temperature": 21, "description": "sunny"} shows "21 sunny", and one
        // without a description shows just "21"; any other object, null included, hides the line.
        TextView weatherView = (TextView) findViewById(R.id.main_weather);
        if (result instanceof JSONObject && ((JSONObject) result).get("temperature") != null) {
            JSONObject weather = (JSONObject) result;
            Object description = weather.get("description");
            weatherView.setText(weather.get("temperature") + (description != null ? " " + description : ""));
            weatherView.setVisibility(View.VISIBLE);
        } else {
            weatherView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.main, null, false);
        mDrawer.addView(v, 0);

        // Runs after the layout is added to the drawer, because it looks up main_buttons in that
        // layout.
        loadMainMenu();
        loadLeftMenu();
        new MyTaskGet(this, "WeatherWidget").execute(WEATHER_URL);
    }
}
