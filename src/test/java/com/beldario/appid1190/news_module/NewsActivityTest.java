/*
 * Opens News from the main menu's drawer, waits for the server's list, and checks the title and
 * citation of the second item. It then taps that row and waits for the page text of the item. Both
 * waits poll with Host.idleUntil, because the adapter and the page text are set only after the
 * fetches answer.
 */
package com.beldario.appid1190.news_module;

import static org.junit.Assert.assertEquals;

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

/** Job 22: the drawer's news row lists the server's news; a tap opens the item's page. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Test
    public void newsRowListsServerNewsAndOpensTheItemPage() throws Exception {
        MainActivity main = Host.mainMenu();
        Host.tapDrawerRow(main, "News");
        NewsActivity news = Host.next(main, NewsActivity.class);
        ListView list = (ListView) news.findViewById(R.id.news_listview);
        Host.idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // getView with no view to reuse builds a fresh row for position 1, the second news item.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Bridges open at night", ((TextView) row.findViewById(R.id.news_listview_title)).getText().toString());
        assertEquals("The summer bridge timetable is out.", ((TextView) row.findViewById(R.id.news_listview_cite)).getText().toString());

        // The click goes to the built row itself, not to the ListView, so the row's own listener
        // must open the page.
        row.performClick();
        StaticPageActivity page = Host.next(news, StaticPageActivity.class);
        TextView text = (TextView) page.findViewById(R.id.static_page_text);
        Host.idleUntil(() -> text.getText().length() > 0);
        assertEquals("From May to November the bridges open at 1:30.", text.getText().toString());
    }
}
