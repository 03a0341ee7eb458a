/*
 * Tests IntentChooser, which turns a type string and url into a started intent or screen. The
 * started helper takes the next intent, unwraps a chooser, and renders either the target's short
 * class name or the action with the scheme and scheme-specific part. The tests cover outside links
 * from the drawer and direct calls, the screen opened for each type in the table, and the update
 * dialog for an unknown type or a link without a url.
 */
package com.beldario.appid1190.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 26 (outside links) and the type mapping of IntentChooser that every menu rests on. */
@RunWith(RobolectricTestRunner.class)
public class IntentChooserTest {

    /**
     * Returns null when nothing was started. Reading the intent consumes it, so each call sees
     * only the latest start.
     */
    private static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getComponent() != null ? intent.getComponent().getShortClassName()
                : intent.getAction() + " " + intent.getScheme() + ":" + intent.getData().getSchemeSpecificPart();
    }

    @Test
    public void outsideLinksStartTheirIntents() throws Exception {
        Host.installOutsideApps();
        MainActivity main = Host.mainMenu();
        Host.tapDrawerRow(main, "Our site");
        assertEquals("android.intent.action.VIEW http://main.appmaker.example/web/about", started(main));
        Host.tapDrawerRow(main, "Call us");
        assertEquals("android.intent.action.CALL tel:+10000000000", started(main));
        Host.tapDrawerRow(main, "Write to us");
        // "Write to us" starts a chooser that wraps an ACTION_SEND with the address in
        // EXTRA_EMAIL.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@appmaker.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // The drawer's first row is a header, and its offline-maps button opens a market page.
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.drawer_header_for_offlinemaps_button).performClick();
        assertEquals("android.intent.action.VIEW market://details?id=com.example.cityguides", started(main));

        // With a null url the "call" type dials the number from the telephone preference, so
        // saving a new value changes the number dialled.
        new MyPreferencesManager(main).saveStringPreferences("telephone", "+12223334444");
        String[][] cases = {
                {"link", "http://main.appmaker.example/web/links", "android.intent.action.VIEW http://main.appmaker.example/web/links"},
                {"review", null, "android.intent.action.VIEW market://details?id=com.beldario.appid1190"},
                {"contact_us", "info@appmaker.example", "android.intent.action.SENDTO mailto:info@appmaker.example"},
                {"call", null, "android.intent.action.CALL tel:+12223334444"}};
        for (String[] c : cases) {
            new IntentChooser(main, c[0], c[1], "");
            // The type is passed as the assertion message so a failing case names itself.
            assertEquals(c[0], c[2], started(main));
        }
    }

    @Test
    public void eachTypeOpensItsScreen() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] cases = {
                {"static", ".text_module.StaticPageActivity"}, {"Search", ".map_module.MapActivity"},
                {"favorites", ".map_module.FavoriteMapActivity"}, {"map_editable", ".map_module.FavoriteMapActivity"},
                {"mymap", ".map_module.FavoriteMapActivity"}, {"route", ".map_module.route.RouteActivity"},
                {"map", ".map_module.MapActivity"}, {"flights", ".flights.FlightsSearchActivity"},
                {"picture", ".images.ImageActivity"}, {"invitation", ".invitation.InvitationMapActivity"},
                {"add_company", ".map_module.AddYourCompanyActivity"}, {"news", ".news_module.NewsActivity"},
                {"apps_relations", ".binder_module.NewBindActivity"}, {"easy_apps_relations", ".binder_module.RegionBindActivity"},
                {"uslugi", ".services_module.UslugiActivity"}, {"settings", ".preferences.SettingsActivity"},
                {"product", ".catalog_module.ProductsActivity"}, {"product_page", ".catalog_module.ProductPageActivity"},
                {"routing", ".map_module.RoutingActivity"}, {"routing_from_easy_map", ".map_module.RoutingActivity"},
                {"webview", ".web_module.WebActivity"}, {"categories_list", ".map_module.CategoriesListActivity"},
                {"contact", ".map_module.contact_page.ContactActivity"}, {"main", ".map_module.easymap.EasyMapActivity"},
                {"busket", ".cart_module.BusketActivity"}, {"premium_access", ".billing.BillingActivity"}};
        for (String[] c : cases) {
            // The url and title are arbitrary, and only the type chooses the screen. Some types
            // share a screen: favorites, map_editable and mymap all open FavoriteMapActivity.
            new IntentChooser(from, c[0], "u", "t");
            assertEquals(c[0], c[1], started(from));
        }
        // None of the listed types falls back to the update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unknownTypeOrLinkWithoutUrlAsksForAnUpdate() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        for (String type : new String[] {"no_such_type", "link"}) {
            // The reset makes sure the dialog read below comes from this pass.
            ShadowAlertDialog.reset();
            // "link" with a null url is handled like an unknown type: nothing starts and the
            // update dialog is shown.
            new IntentChooser(from, type, null, null);
            assertNull(shadowOf(from).getNextStartedActivity());
            assertEquals(from.getString(R.string.start_update_requited),
                    shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
