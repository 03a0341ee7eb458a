/*
 * Opens the services screen from the drawer, waits for its list adapter, and checks each row's
 * title and price text. It then expects a click on the first row to open StaticPageActivity with
 * that service's page in the "url" extra; row() joins a row's title and price with one space.
 */
package com.beldario.appid1190.services_module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.text_module.StaticPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: the drawer's services row lists the server's services with their prices. */
@RunWith(RobolectricTestRunner.class)
public class UslugiActivityTest {

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.uslugi_listview_title)).getText() + " "
                + ((TextView) row.findViewById(R.id.uslugi_listview_price)).getText();
    }

    @Test
    public void servicesRowListsServicesAndOpensTheirPage() throws Exception {
        MainActivity main = Host.mainMenu();
        Host.tapDrawerRow(main, "Services");
        UslugiActivity services = Host.next(main, UslugiActivity.class);
        ListView list = (ListView) services.findViewById(R.id.uslugi_listview);
        // The list has no adapter until loading ends, so reading rows before this would fail.
        Host.idleUntil(() -> list.getAdapter() != null);
        assertEquals("Guided tour 500 RUB", row(list, 0));
        // Because row() joins the two texts, "Boat trip 800" means this row's price text is just
        // 800, with no currency as on the first row.
        assertEquals("Boat trip 800", row(list, 1));

        list.getAdapter().getView(0, null, list).performClick();
        Intent page = shadowOf(services).getNextStartedActivity();
        assertEquals(StaticPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://main.appmaker.example/page/tour", page.getStringExtra("url"));
    }
}
