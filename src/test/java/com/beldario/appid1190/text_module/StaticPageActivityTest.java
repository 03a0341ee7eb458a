/*
 * Opens the page behind the drawer's "About the city" row and, once its title is filled, checks
 * the title and body text from the server.
 */
package com.beldario.appid1190.text_module;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 25: a static row shows the server's page, title and text. */
@RunWith(RobolectricTestRunner.class)
public class StaticPageActivityTest {

    @Test
    public void staticRowShowsTheServersPage() throws Exception {
        MainActivity main = Host.mainMenu();
        Host.tapDrawerRow(main, "About the city");
        StaticPageActivity page = Host.next(main, StaticPageActivity.class);
        TextView title = (TextView) page.findViewById(R.id.static_page_title);
        // The title stays empty until the page has loaded, so the test idles until it has text.
        Host.idleUntil(() -> title.getText().length() > 0);
        assertEquals("About the city", title.getText().toString());
        assertEquals("Sample City stands on a wide river with many islands.",
                ((TextView) page.findViewById(R.id.static_page_text)).getText().toString());
    }
}
