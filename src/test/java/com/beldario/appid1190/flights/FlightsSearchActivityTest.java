/*
 * Tests the flights screen. The origin spinner is preselected from a lookup, and a search with
 * dates and passengers opens the results, which are listed by price with up to four leg blocks per
 * offer. Another test checks a one-way business search. A third feeds unparseable HTML to both
 * request listeners and counts how many requests are sent again.
 */
package com.beldario.appid1190.flights;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 21: the main menu's flights row: the nearest airport by IP, a signed search, the offers cheapest first. */
@RunWith(RobolectricTestRunner.class)
public class FlightsSearchActivityTest {

    /**
     * The fields read for each row are the price, the title and six fields of the first leg,
     * followed by one field each from blocks 2, 3 and 4.
     */
    private static final int[] IDS = {R.id.flights_result_item_price_value, R.id.flights_result_item_title,
            R.id.flights_result_item_departure_date_1, R.id.flights_result_item_departure_name_1,
            R.id.flights_result_item_departure_time_1, R.id.flights_result_item_arrival_name_1,
            R.id.flights_result_item_arrival_time_1, R.id.flights_result_item_duration_1,
            R.id.flights_result_item_departure_name_2, R.id.flights_result_item_departure_date_3,
            R.id.flights_result_item_arrival_name_4};

    /** The row's texts; "-" for a leg whose block is hidden. */
    private static String shown(ListView list, int position, int... ids) {
        View row = list.getAdapter().getView(position, null, list);
        int[] blocks = {R.id.flights_result_block_2, R.id.flights_result_block_3, R.id.flights_result_block_4};
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            // The ids after the eighth map to blocks 2, 3 and 4 in order, so index 9 checks block
            // 3. A field in a hidden block is written as "-".
            boolean hidden = i >= 8 && row.findViewById(blocks[i - 8]).getVisibility() != View.VISIBLE;
            texts.append(hidden ? "-" : ((TextView) row.findViewById(ids[i])).getText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void searchShowsOffersCheapestFirst() throws Exception {
        MainActivity main = Host.mainMenu();
        ((LinearLayout) main.findViewById(R.id.main_buttons)).getChildAt(4).performClick();
        FlightsSearchActivity search = Host.next(main, FlightsSearchActivity.class);
        Spinner from = (Spinner) search.findViewById(R.id.flights_search_from);
        Spinner to = (Spinner) search.findViewById(R.id.flights_search_to);
        // Position 3 is the airport chosen from the lookup, and waiting for it shows that the
        // lookup has finished.
        Host.idleUntil(() -> from.getSelectedItemPosition() == 3);
        assertEquals("Sample City (LED)", ((TextView) from.getSelectedView().findViewById(R.id.flight_country_chooser_item_title)).getText().toString());
        to.setSelection(4);
        ((EditText) search.findViewById(R.id.flights_search_date)).setText("2026-05-01");
        ((EditText) search.findViewById(R.id.flights_search_return_date)).setText("2026-05-08");
        ((EditText) search.findViewById(R.id.flights_search_adults)).setText("2");
        search.findViewById(R.id.flights_search_button).performClick();
        // peekNextStartedActivity leaves the intent in place, so Host.next can still take it.
        Host.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);

        FlightsResultActivity results = Host.next(search, FlightsResultActivity.class);
        ListView list = (ListView) results.findViewById(R.id.standart_listview_listview);
        Host.idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // through the hub (2 legs each way) is cheaper than direct; the return leg is the 8 May one
        assertEquals("24041 RUB|Northern Wings|1 May|LED|07:00|MOW|08:15|1:15|MOW|8 May|LED|", shown(list, 0, IDS));
        // The direct offer shows block 2 but hides blocks 3 and 4, so the last two fields are "-".
        assertEquals("38652 RUB|Sample Air|1 May|LED|08:00|AER|10:55|2:55|AER|-|-|", shown(list, 1, IDS));
    }

    @Test
    public void oneWayBusinessSearchHasOneSegmentAtBusinessFare() throws Exception {
        Host.mainMenu();
        FlightsSearchActivity search = Robolectric.buildActivity(FlightsSearchActivity.class).setup().get();
        Host.idleUntil(() -> ((Spinner) search.findViewById(R.id.flights_search_from)).getSelectedItemPosition() == 3);
        ((Spinner) search.findViewById(R.id.flights_search_to)).setSelection(2);
        ((EditText) search.findViewById(R.id.flights_search_date)).setText("2026-06-02");
        ((CheckBox) search.findViewById(R.id.flights_search_business)).setChecked(true);
        search.findViewById(R.id.flights_search_button).performClick();
        Host.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        FlightsResultActivity results = Host.next(search, FlightsResultActivity.class);
        ListView list = (ListView) results.findViewById(R.id.standart_listview_listview);
        Host.idleUntil(() -> list.getAdapter() != null);
        // On a one-way search blocks 2 to 4 are all hidden.
        assertEquals("8989 RUB|Sample Air|2 Jun|LED|08:00|MOW|09:15|1:15|-|-|-|", shown(list, 0, IDS));
    }

    @Test
    public void answersThatCannotBeParsedAreResentAtMostThreeTimes() throws Exception {
        Host.mainMenu();
        FlightsSearchActivity search = Robolectric.buildActivity(FlightsSearchActivity.class).setup().get();
        Host.idleUntil(() -> ((Spinner) search.findViewById(R.id.flights_search_from)).getSelectedItemPosition() == 3);
        List<Runnable> sent = new ArrayList<>();
        // The executor only records tasks and never runs them, so each resend is counted and none
        // of them is carried out.
        ShadowPausedAsyncTask.overrideExecutor(sent::add);
        for (int i = 0; i < 4; i++) { // each resend answered with a proxy's error page
            search.lookupListener.onRequestSuccess("<html>502 Bad Gateway</html>");
            search.searchListener.onRequestSuccess("<html>502 Bad Gateway</html>");
        }
        // Each listener fails four times but sends again only three times, and 3 + 3 gives 6.
        assertEquals(6, sent.size());
    }
}
