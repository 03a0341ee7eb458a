/*
 * Base screen for the app's content activities: it fills a navigation drawer from the left-menu
 * table of the main database, keeps visit counters that drive a rate-the-app prompt and
 * interstitial ads, and reports lifecycle events and clicks to analytics. Subclasses supply
 * setActionBarTitle, which onCreate calls when the launching intent has no "title" extra.
 * EasyMapActivity is handled apart: it gets no window title and no up button, and showPointsToMap
 * reloads its points in place instead of opening a new screen. The drawer header sits at list
 * position 0, so click positions are shifted by one to index the drawer items.
 */
package com.beldario.appid1190.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.LeftMenu;
import com.beldario.appid1190.map_module.easymap.EasyMapActivity;
import com.beldario.appid1190.menu.LeftMenuAdapter;

import java.util.HashMap;

public abstract class SubActivity extends AppCompatActivity implements SubInterface {
    /**
     * Created only in onCreate's ad branch, whose load listener is the only caller of
     * displayInterstitial.
     */
    private InterstitialAd interstitial;

    /**
     * Persisted under "ads_counter"; cycles through 0 to 4.
     */
    private int adsCounter;
    public MyPreferencesManager myPreferencesManager;
    public DrawerLayout mDrawer;
    public EasyTracker easyTracker;

    final String LOG_TAG = "SubActivity";

    /**
     * Persisted count of SubActivity creations, used to time the rate prompt.
     */
    private int activityCounter = 0;
    private String tempAdmobNumber = "ca-app-pub-0000000000000000/0000000001";

    /**
     * Ad unit used instead of the stored "admob_number" when Settings.isSingle is true.
     */
    private String admobNumberForSingleGuide = "ca-app-pub-0000000000000000/0000000002";


    /**
     * 0 until the user accepts the rate prompt; 1 stops further prompts.
     */
    int isNeedAskRateApp;
    public String mainDbFileName = "";

    @Override
    public void loadLeftMenu() {
        new MyTaskGet(this, "LeftMenuHelper").execute(new Settings().getLeftMenuUrl(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this has to precede
        // setContentView.
        if (this instanceof EasyMapActivity) { // its own toolbar is its action bar
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        super.onCreate(savedInstanceState);
        myPreferencesManager = new MyPreferencesManager(this);

        // The layout must contain drawer_layout and left_drawer, which are looked up next.
        setContentView(R.layout.drawer_n_activity);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        Settings settings = new Settings();
        mainDbFileName = settings.getDbFileName(this);
        ListView mDrawerList = (ListView) findViewById(R.id.left_drawer);

        // The header is added before the adapter is set and takes position 0 in the list.
        mDrawerList.addHeaderView(getHeader());

        final LeftMenu leftMenu = new LeftMenu(this, mainDbFileName);
        // Without the table, the drawer holds only the header and gets no click listener.
        if (leftMenu.isTableExists()) {
            SparseArray<HashMap<String, String>> sqlMenuItems = leftMenu.select(new String[]{"item_name", "item_type", "item_url", "button_id"}, "button_index ASC");

            final SparseArray<HashMap<String, String>> drawerItems = new SparseArray<HashMap<String, String>>();
            // Starts at 0 and rises only for kept items, so drawerItems keys stay contiguous,
            // which the click handler relies on.
            int drawerIndex = drawerItems.size();
            for (int index = 0; index < sqlMenuItems.size(); index++) {
                HashMap<String, String> item = sqlMenuItems.get(index);

                // Example: rows about, map, news give keys 0 about and 1 news, and the premium
                // item below then takes key 2.
                if (!item.get("item_type").equals("map") && !item.get("item_type").equals("flights") && !item.get("item_type").equals("map_editable") && !item.get("item_type").equals("search") &&
                        !item.get("item_type").equals("routing") && !item.get("item_type").equals("link") && !item.get("item_type").equals("review")) {
                    drawerItems.append(drawerIndex, item);
                    drawerIndex++;
                }
            }

            // Premium access item
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("item_name", getString(R.string.disable_advertising));
            item.put("item_type", "premium_access");
            item.put("item_url", "");
            // The premium item is appended last on every build, under the next free key.
            drawerItems.append(drawerItems.size(), item);

            if (drawerItems.size() != 0) {
                LeftMenuAdapter leftMenuAdapter = new LeftMenuAdapter(this, drawerItems);
                for (int i = 0; i < drawerItems.size(); i++) {
                    Log.d(LOG_TAG, "sqlMenuItems2 = " + i + " - " + drawerItems.get(i));
                }
                mDrawerList.setAdapter(leftMenuAdapter);

                mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mDrawer.closeDrawers();
                        // Position 0 is the header, which has no item.
                        if (position == 0) {
                            return;
                        }
                        // Example: position 1 reads key 0, the first kept menu row.
                        HashMap<String, String> item = drawerItems.get(position - 1);
                        Log.d(LOG_TAG, "position = " + position);
                        final String item_url = item.get("item_url");
                        // easyTracker is assigned later in onCreate, but a click can only arrive
                        // after onCreate returns.
                        easyTracker.send(MapBuilder.createEvent("left_menu", "item press", "item press", null).build());
                        final String item_type = item.get("item_type");
                        final String item_name = item.get("item_name");


                        if (!item_type.equals("map")) {
                            new IntentChooser(SubActivity.this, item_type, item_url, item_name);
                        } else {
                            showPointsToMap(item_type, item_url, item_name);
                        }


                    }
                });
            }
        }

        // Closed whether or not the table existed, once all rows have been read.
        leftMenu.closeDatabase();

        easyTracker = EasyTracker.getInstance(this);
        String isShowAds = myPreferencesManager.loadStringPreferences("is_show_ads");
        String admobNumber = myPreferencesManager.loadStringPreferences("admob_number");
        int isOfflineMapAccess = myPreferencesManager.loadIntPreferences("offline_map_access");

        adsCounter = myPreferencesManager.loadIntPreferences("ads_counter");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {

                // A "title" extra from the launching intent overrides the subclass title.
                String title = getIntent().getStringExtra("title");

                if (title != null) {
                    actionBar.setTitle(title);
                } else {
                    setActionBarTitle();
                }
            }
        }

        activityCounter = myPreferencesManager.loadIntPreferences("sub_activity_counter");
        isNeedAskRateApp = myPreferencesManager.loadIntPreferences("is_need_ask_rate_app");

        // Incremented and saved on every creation, so rotations and re-creations count too.
        activityCounter++;

        myPreferencesManager.saveIntPreferences("sub_activity_counter", activityCounter);


        // Example: the 7th, 14th and 21st creations prompt until OK is pressed; Cancel leaves the
        // flag at 0, so the prompt returns at the next multiple of 7.
        if (isNeedAskRateApp == 0 && activityCounter % 7 == 0) {
            easyTracker.send(MapBuilder.createEvent("rate it", "show", "loads", null).build());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(getResources().getString(R.string.rate_the_app));
            builder.setPositiveButton(getString(R.string.default_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    easyTracker.send(MapBuilder.createEvent("rate it", "ok click", "loads", null).build());
                    isNeedAskRateApp = 1;
                    myPreferencesManager.saveIntPreferences("is_need_ask_rate_app", isNeedAskRateApp);

                    String url = "market://details?id=" + getApplicationContext().getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Without an app that handles market: links, startActivity throws and a toast
                    // is shown instead.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException noGooglePlay) {
                        Toast.makeText(getApplicationContext(), "Sorry, you haven't Google Play!", Toast.LENGTH_LONG).show();
                    }

                }
            });

            builder.setNegativeButton(getString(R.string.default_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    easyTracker.send(MapBuilder.createEvent("rate it", "cancel click", "loads", null).build());
                }
            });

            builder.show();
        }

        // Values 0 to 3 are incremented; at 4 the counter resets to 0, so an ad is tried on every
        // fifth creation, and only when "is_show_ads" is "1" and offline map access is 0.
        if (adsCounter == 4) {                                               // блок кода, отображающий рекламу
            if (isShowAds.equals("1") && isOfflineMapAccess == 0) {
                Log.d(LOG_TAG, "Показ рекламы включен");
                interstitial = new InterstitialAd(this);
                if (!Settings.isSingle) {
                    interstitial.setAdUnitId(admobNumber);
                } else {
                    interstitial.setAdUnitId(admobNumberForSingleGuide);
                }

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);

                // The ad is shown as soon as it finishes loading.
                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        displayInterstitial();
                    }
                });
            }

            adsCounter = 0;
        } else {
            adsCounter++;
        }
        // Saved on every creation, whether or not an ad was tried.
        myPreferencesManager.saveIntPreferences("ads_counter", adsCounter);
    }

    /**
     * Builds the drawer header: the banner image is loaded from the stored URL, and its frame is
     * hidden when that URL is empty.
     */
    private View getHeader() {
        String top_banner_url = myPreferencesManager.loadStringPreferences("top_banner_url");
        String banner_author = myPreferencesManager.loadStringPreferences("banner_author");

        // get a <code>LayoutInflater</code>
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.drawer_header_for_offlinemaps, null, false);
        ImageView image = (ImageView) view.findViewById(R.id.drawer_header_for_offlinemaps_image);
        FrameLayout frame = (FrameLayout) view.findViewById(R.id.drawer_header_for_image_frame);
        if (!top_banner_url.equals("")) {
            Picasso.with(this).load(top_banner_url).into(image);
        } else {
            frame.setVisibility(View.GONE);
        }
        TextView text = (TextView) view.findViewById(R.id.drawer_header_for_offlinemaps_author);
        text.setText(banner_author);
        LinearLayout button = (LinearLayout) view.findViewById(R.id.drawer_header_for_offlinemaps_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands IntentChooser a package name as the url argument for the
                // "link_to_single_guide" type.
                new IntentChooser(SubActivity.this, "link_to_single_guide", "com.example.cityguides", "");
            }
        });
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.drawer_header_for_offlinemaps_separator);

        button.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * In EasyMapActivity the map's point URL is replaced and the points reloaded in place; any
     * other activity opens the item through IntentChooser.
     */
    final void showPointsToMap(String item_type, String item_url, String item_name) {
        if (this instanceof EasyMapActivity) {
            ((EasyMapActivity) this).setPointsUrl(item_url);
            ((EasyMapActivity) this).refreshPoints();

            mDrawer.closeDrawers();
        } else {
            new IntentChooser(SubActivity.this, item_type, item_url, item_name);
        }
    }


    /**
     * interstitial must already be built; an ad that has not finished loading is not shown.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Starts a first-use tip screen with its tip_key until the tip's OK has stored 1 under the flag.
     */
    protected void showTip(String flag, Class<? extends Activity> tipActivity, int tipKey) {
        // TipLeftRightActivity writes 1 only under "tip_contact_page" and only for its
        // CONTACT_PAGE key, so another flag stays 0 and its tip opens on each call.
        if (myPreferencesManager.loadIntPreferences(flag) == 0) {
            startActivity(new Intent(this, tipActivity).putExtra("tip_key", tipKey));
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Start the analytics tracking
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the analytics tracking
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(LOG_TAG, "home click");
                // Up closes this screen and returns to whatever is below it on the back stack.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar;
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                ColorsManager colorManager = new ColorsManager(this);
                // Applied on each resume, so a colour change made elsewhere shows when the user
                // returns.
                actionBar.setBackgroundDrawable(new ColorDrawable(colorManager.getTitleColor()));
                // EasyMapActivity gets no up arrow.
                if (!(this instanceof EasyMapActivity)) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }

        }
    }

    /**
     * Called from onCreate only when the intent carries no "title" extra.
     */
    @Override
    public abstract void setActionBarTitle();
}
