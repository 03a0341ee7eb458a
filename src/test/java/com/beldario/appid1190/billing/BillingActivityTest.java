/*
 * Drives premium purchases through MainActivity, which Host.mainMenu opens on the shipped
 * database. IInAppBillingService.Stub keeps owned purchases in static lists that setOwned fills;
 * forgetPurchases clears them after each test, so neither test sees the other's item. Preferences
 * saved during a test stay for the rest of it, so the order of its steps matters.
 */
package com.beldario.appid1190.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.vending.billing.IInAppBillingService;
import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.map_module.MapActivity;
import com.beldario.appid1190.map_module.OnlineMapFragment;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 30: buying premium from the drawer; the billing stand-in answers unpaid unless the item is owned. */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    /**
     * Message of the last alert dialog, read right after the step that should have opened it.
     */
    private static String shown() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static BillingActivity openFromDrawer(MainActivity main) {
        // The row is found by the text of disable_advertising, as the drawer shows it.
        Host.tapDrawerRow(main, main.getString(R.string.disable_advertising));
        BillingActivity billing = Host.next(main, BillingActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the delayed purchases query
        return billing;
    }

    /**
     * Reflection reaches both static lists, and both the ids and their purchase data are cleared.
     */
    @After
    public void forgetPurchases() {
        ((List<?>) ReflectionHelpers.getStaticField(IInAppBillingService.Stub.class, "ownedSkus")).clear();
        ((List<?>) ReflectionHelpers.getStaticField(IInAppBillingService.Stub.class, "ownedData")).clear();
    }

    @Test
    public void paidOfflineMapOpensFourTimesForFreeThenBuyOrCancelShowsTheOnlineMap() throws Exception {
        MainActivity main = Host.mainMenu();
        MyPreferencesManager prefs = new MyPreferencesManager(main);
        prefs.saveStringPreferences("is_offline_map_paid", "1"); // the app's settings: paid outside its default language
        prefs.saveStringPreferences("start_default_language", "ru");
        ((ViewGroup) main.findViewById(R.id.main_buttons)).getChildAt(1).performClick();
        // The second main button has started the map screen.
        MapActivity map = Host.next(main, MapActivity.class);
        // Four free tries: the negative button's label ends in "(4)" on the first try and "(1)" on
        // the fourth; switching back to the list makes the next tap on the offline map ask again.
        for (int left = 4; left > 0; left--) {
            map.findViewById(R.id.map_switch_to_offline_map).performClick();
            assertEquals(main.getString(R.string.buy_access_or_use_it_free), shown());
            assertEquals(main.getString(R.string.try_for_free) + " (" + left + ")", button(DialogInterface.BUTTON_NEGATIVE));
            Host.tap(DialogInterface.BUTTON_NEGATIVE);
            map.findViewById(R.id.map_switch_to_list).performClick();
        }
        // With the tries used up only click_buy is offered: buying ends in the billing error
        // dialog, while cancelling needs no further tap, and either way the online map fragment
        // stays.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) { // buy, cancel
            map.findViewById(R.id.map_switch_to_offline_map).performClick();
            assertEquals(main.getString(R.string.click_buy), shown());
            Host.tap(button);
            if (button == DialogInterface.BUTTON_POSITIVE) {
                Host.idleUntil(() -> "Billing error!".equals(shown()));
                Host.tap(DialogInterface.BUTTON_POSITIVE);
            }
            assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.map_fragment_container) instanceof OnlineMapFragment);
        }
    }

    private static String button(int which) {
        return ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).getText().toString();
    }

    @Test
    public void buyFailsUnpaidAndOnlyAnOwnedItemMakesThePremiumThatHidesAds() throws Exception {
        MainActivity main = Host.mainMenu();
        MyPreferencesManager prefs = new MyPreferencesManager(main);
        BillingActivity billing = openFromDrawer(main);
        // The first purchase is not owned, so it fails: the error dialog is confirmed, the
        // activity finishes and offline_map_access stays 0.
        assertTrue(shown().startsWith(main.getString(R.string.but_premium_you_will_get)));
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        Host.idleUntil(() -> "Billing error!".equals(shown()));
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(billing.isFinishing());
        assertEquals(0, prefs.loadIntPreferences("offline_map_access"));

        // Once the item is owned, reopening runs the purchases query, after which
        // offline_map_access reads 1 and buying again only reports premium.
        IInAppBillingService.Stub.setOwned("offline_map_access1190", "{\"productId\":\"offline_map_access1190\"}");
        billing = openFromDrawer(main);
        assertEquals(1, prefs.loadIntPreferences("offline_map_access"));
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.you_already_premium), shown());
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(billing.isFinishing());
    }
}
