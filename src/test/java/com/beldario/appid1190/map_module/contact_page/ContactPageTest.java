/*
 * Tests of a point's contact page opened from the "Sights" map list: the fields and pictures
 * shown, good and bad ratings, sending a review, uploading a photo, paging through a map's points,
 * and the edit action. Setup installs the shipped database and clears the analytics hits that
 * EasyTracker recorded, so hit() sees only hits sent during the current test. open(), text() and
 * dialogMessage() are static, so they need no test instance.
 */
package com.beldario.appid1190.map_module.contact_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.Host;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.map_module.AddReviewActivity;
import com.beldario.appid1190.map_module.AddUserPointActivity;
import com.beldario.appid1190.map_module.CategoriesListActivity;
import com.beldario.appid1190.map_module.MapActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 10, 15, 16, 17: a point's contact page, its rating, a review and a photo upload. */
@RunWith(RobolectricTestRunner.class)
public class ContactPageTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void installShippedDatabase() {
        Host.installShippedDatabase();
        // The list of sent hits is shared by the tracker instance, so without clearing it hits
        // from earlier tests would still match.
        EasyTracker.getInstance(ctx).getSentHits().clear();
    }

    /** Taps the row of the named point in the list of the "Sights" map and opens its contact page. */
    public static NormalContactPageActivity open(String name) {
        CategoriesListActivity from = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        // Map 1 titled "Sights" is opened in the same way the left menu opens it.
        new IntentChooser(from, "map", "1", "Sights");
        MapActivity map = Host.next(from, MapActivity.class);
        for (int i = 0; i < map.adapter.getCount(); i++) {
            // Every row is built with a fresh ListView as its parent, and only the row whose title
            // equals the name is clicked.
            View row = map.adapter.getView(i, null, new ListView(map));
            if (name.equals(((TextView) row.findViewById(R.id.contacts_listview_title)).getText().toString()))
                row.performClick();
        }
        return Host.next(map, NormalContactPageActivity.class);
    }

    public static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        // Reads the message of the most recent alert dialog, which is how the thank-you and error
        // texts are checked.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private boolean hit(String action, String label) {
        for (Map<String, String> hit : EasyTracker.getInstance(ctx).getSentHits())
            if (action.equals(hit.get("&ea")) && label.equals(hit.get("&el"))) return true;
        return false;
    }

    @Test
    public void pageShowsThePointWithItsServerPicturesAndRating() throws Exception {
        NormalContactPageActivity page = open("Old Fortress");
        // Waits until the fragment exists and the server's picture list has loaded, because the
        // photo count and first URL come from that response.
        Host.idleUntil(() -> page.contactFragment != null && page.contactFragment.pictureUrls != null);
        assertEquals("Old Fortress", text(page, R.id.contact_page_title));
        assertEquals("Fortress Island, 3", text(page, R.id.contact_page_address));
        assertEquals("+10000000101", text(page, R.id.contact_page_fragment_telephone_data));
        assertEquals("10:00-18:00", text(page, R.id.contact_page_fragment_opening_hours_data));
        assertEquals("A star-shaped fortress on the island.", text(page, R.id.contact_page_fragment_description));
        assertEquals("Sample Author", text(page, R.id.contact_page_fragment_description_author));
        assertEquals("5", text(page, R.id.contact_page_fragment_rating_good));
        assertEquals("2", text(page, R.id.license_imageview_photo_amount));
        assertEquals("http://main.appmaker.example/files/fortress-gate.png", page.contactFragment.pictureUrls[0]);
    }

    @Test
    public void goodRatingIsPostedThankedKeptAndLocksTheOtherButton() throws Exception {
        NormalContactPageActivity first = open("Cathedral Square");
        // The first opening is only there to let the server's rating counts be stored before they
        // are read.
        Host.idleUntil(() -> first.galleryResult != null); // the server's counts are stored first
        NormalContactPageActivity page = open("Cathedral Square");
        // The expected value is the shown count plus one; a page showing "5", for example, must
        // show "6" after the tap.
        String rated = String.valueOf(Integer.parseInt(text(page, R.id.contact_page_fragment_rating_good)) + 1);
        page.findViewById(R.id.contact_page_fragment_rating_good_image).performClick();
        assertEquals(rated, text(page, R.id.contact_page_fragment_rating_good));
        // A good rating disables the bad button, so a point gets only one vote from this page.
        assertFalse(page.findViewById(R.id.contact_page_fragment_rating_bad_image).isEnabled());
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(page.getString(R.string.default_thank_you), dialogMessage());
        // A fresh page shows the raised count at once, and it still shows it after the server's
        // counts arrive.
        NormalContactPageActivity again = open("Cathedral Square"); // kept here and by the server
        assertEquals(rated, text(again, R.id.contact_page_fragment_rating_good));
        Host.idleUntil(() -> again.galleryResult != null);
        assertEquals(rated, text(open("Cathedral Square"), R.id.contact_page_fragment_rating_good));
    }

    @Test
    public void ratingTheServerRefusesOrCannotGetShowsError() throws Exception {
        NormalContactPageActivity page = open("Bronze Horseman");
        // The point's server_id is blanked in the page's marker properties before the bad rating
        // is sent.
        page.markers[0].properties.put("server_id", "");
        page.findViewById(R.id.contact_page_fragment_rating_bad_image).performClick();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Error", dialogMessage());
    }

    @Test
    public void reviewIsSentOnlyWithNameAndTextAndReturnsOk() throws Exception {
        NormalContactPageActivity page = open("Old Fortress");
        page.findViewById(R.id.contact_page_fragment_add_review).performClick();
        AddReviewActivity review = Host.next(page, AddReviewActivity.class);
        ((EditText) review.findViewById(R.id.add_review_name_edittext)).setText("Ann");
        // With only the name filled in, sending shows no dialog at all.
        review.findViewById(R.id.add_review_send_button).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((EditText) review.findViewById(R.id.add_review_text_edittext)).setText("Worth the walk");
        review.findViewById(R.id.add_review_send_button).performClick();
        assertEquals(review.getString(R.string.default_thank_you), dialogMessage());
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        // Confirming the thank-you dialog finishes the review screen with RESULT_OK.
        assertTrue(review.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
    }

    @Test
    public void addPhotoAfterTheTermsUploadsTheChosenPicture() throws Exception {
        NormalContactPageActivity page = open("Old Fortress");
        Host.idleUntil(() -> page.contactFragment != null);
        page.findViewById(R.id.contact_page_fragment_add_photo).performClick();
        // The positive button accepts the terms dialog, and only then is the picture chooser
        // started for a result.
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        File photo = new File(ctx.getCacheDir(), "photo.jpg");
        // A real 40 × 30 JPEG is written so that the upload has an actual file, and its length is
        // checked in the log.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler logged = new StreamHandler(log, new SimpleFormatter());
        // The handler captures what the upload task logs, so the saved size can be compared with
        // the file.
        Helper.getMyLog("PhotoUploadTask").addHandler(logged);
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The test waits for the success event, and then checks that no error event was sent
        // alongside it.
        Host.idleUntil(() -> hit("photo", "end upload success"));
        assertFalse(hit("photo", "upload error"));
        // StreamHandler buffers its output, so it is flushed before the captured text is read.
        logged.flush();
        Helper.getMyLog("PhotoUploadTask").removeHandler(logged);
        // The logged size must equal the file's length, and the photo is saved for point 101, the
        // fortress.
        assertTrue(log.toString().contains("\"saved photo of " + photo.length() + " bytes for point 101\""));
    }

    @Test
    public void contactTypePagesThroughAMapsPointsAndLoadsThePicturesOfThePageShown() throws Exception {
        CategoriesListActivity from = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        new IntentChooser(from, "contact", "1", "Sights");
        // The contact type opens a pager over map 1's points, and Bronze Horseman is on page 0.
        ContactActivity pages = Host.next(from, ContactActivity.class);
        Host.idleUntil(() -> pages.contactFragment != null);
        assertEquals("Bronze Horseman", pages.contactFragment.titleText.getText().toString());
        pages.viewPager.setCurrentItem(2);
        // The test waits until the shown fragment is for page 2 and has loaded its own pictures,
        // not those of the first page.
        Host.idleUntil(() -> pages.contactFragment.position == 2 && pages.contactFragment.pictureUrls != null);
        assertEquals("Old Fortress", pages.contactFragment.titleText.getText().toString());
        assertEquals(2, pages.contactFragment.pictureUrls.length);
    }

    @Test
    public void editPointActionOpensTheEditorForResult() throws Exception {
        NormalContactPageActivity page = open("Old Fortress");
        RoboMenu menu = new RoboMenu(page);
        // The options menu is built into a RoboMenu by hand, and the edit item is selected from
        // it.
        page.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        page.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.map_action_edit_point));
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AddUserPointActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(5644, edit.requestCode);
        // The editor gets the point's local id "1" and not its server id, and it is started for
        // result with request code 5644.
        assertEquals("1", edit.intent.getStringExtra("id"));
    }
}
