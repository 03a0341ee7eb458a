/*
 * Checks favourites. Starring a point on its contact page flips the star icon and lists the point
 * in FavoriteMapActivity. Removing it there asks for confirmation first. The edit button opens
 * AddUserPointActivity, which saves a new name on add and keeps the old one on cancel. The helpers
 * render the list as a bracketed string and read the stored favourite's name back from UserTable.
 */
package com.beldario.appid1190.map_module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.RouteTable;
import com.beldario.appid1190.database.UserTable;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.map_module.contact_page.ContactPageTest;
import com.beldario.appid1190.map_module.contact_page.NormalContactPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 11 and 18: favourites from the contact page star, their list, and editing a user point. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void installShippedDatabase() {
        // Reinstalls the shipped points before each test, so stars and edits from one test do not
        // carry into the next.
        Host.installShippedDatabase();
    }

    /** Stars the named point on its contact page, then opens the favourites the way the menu type does. */
    private static FavoriteMapActivity starAndOpenFavorites(String name) {
        NormalContactPageActivity page = ContactPageTest.open(name);
        ImageView star = (ImageView) page.findViewById(R.id.contact_page_fragment_favorite);
        // The star is compared by the resource it was created from: the outline icon before the
        // click, the filled icon after it.
        assertEquals(R.drawable.ic_star_outline_grey600_24dp, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.ic_star_grey600_24dp, shadowOf(star.getDrawable()).getCreatedFromResId());
        CategoriesListActivity from = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        // Opens the favourites through the "favorites" menu type, as a menu row would.
        new IntentChooser(from, "favorites", null, null);
        return Host.next(from, FavoriteMapActivity.class);
    }

    private static String rows(FavoriteMapActivity favorites) {
        StringBuilder rows = new StringBuilder();
        // A missing adapter yields an empty string instead of a failure.
        for (int i = 0; favorites.getListAdapter() != null && i < favorites.getListAdapter().getCount(); i++)
            rows.append('[').append(((android.widget.TextView) row(favorites, i).findViewById(R.id.favorite_markers_adapter_title)).getText()).append(']');
        return rows.toString();
    }

    private static View row(FavoriteMapActivity favorites, int i) {
        // A null convertView makes the adapter inflate a fresh row, so each call reads the current
        // data.
        return favorites.getListAdapter().getView(i, null, favorites.listView);
    }

    private String userPointName() {
        UserTable table = new UserTable(ctx);
        // Reads the name of the first favourite row; each of these tests stars exactly one point.
        String name = table.select(new String[] {"name"}, "favorite=?", new String[] {"1"}).valueAt(0).get("name");
        table.closeDatabase();
        return name;
    }

    @Test
    public void starredPointIsListedAndItsStarRemovesItAfterConfirming() throws Exception {
        FavoriteMapActivity favorites = starAndOpenFavorites("Old Fortress");
        assertEquals("[Old Fortress]", rows(favorites));
        row(favorites, 0).findViewById(R.id.favorite_markers_adapter_favorite_button).performClick();
        // Declining the confirmation keeps the favourite, so the count stays at 1.
        Host.tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, new FavoriteHelper(ctx).countFavorites());
        row(favorites, 0).findViewById(R.id.favorite_markers_adapter_favorite_button).performClick();
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new FavoriteHelper(ctx).countFavorites());
        // After removal, the state read back for "101" is 2, the same value the last test reads
        // when the user database has no table for points.
        assertEquals(2, new FavoriteHelper(ctx).getFavoriteState("101"));
    }

    @Test
    public void editFromTheFavouritesSavesOnAddAndKeepsOnCancel() throws Exception {
        FavoriteMapActivity favorites = starAndOpenFavorites("Bronze Horseman");
        row(favorites, 0).findViewById(R.id.favorite_markers_adapter_edit).performClick();
        AddUserPointActivity edit = Host.next(favorites, AddUserPointActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.map_add_user_point_name_edittext);
        assertEquals("Bronze Horseman", name.getText().toString());
        name.setText("Horseman, seen");
        // Cancel must return RESULT_CANCELED and leave the stored name unchanged, even though the
        // field was edited.
        edit.findViewById(R.id.map_add_user_point_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertEquals("Bronze Horseman", userPointName());

        row(favorites, 0).findViewById(R.id.favorite_markers_adapter_edit).performClick();
        edit = Host.next(favorites, AddUserPointActivity.class);
        ((EditText) edit.findViewById(R.id.map_add_user_point_name_edittext)).setText("Horseman, seen");
        // Add must return RESULT_OK and store the edited name.
        edit.findViewById(R.id.map_add_user_point_add).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Horseman, seen", userPointName());
    }

    @Test
    public void pointIsNotStoredWhileTheUserDatabaseLacksItsTable() {
        new RouteTable(ctx).closeDatabase(); // the user database made by the routes first
        // With that table missing, the state read back is 2, which shows the point was not stored.
        assertEquals(2, new FavoriteHelper(ctx).getFavoriteState("101"));
    }
}
