/*
 * Checks the image screens. A "picture" menu type opens ImageActivity, which hides its spinner and
 * shows the image, and shows it at once when the loader already holds it in memory. A grid opened
 * without author data ignores taps. A contact page photo opens a chooser grid, then the gallery,
 * whose info button shows the photo's licence. Before each test the shipped database is installed
 * so that contact pages can find their points.
 */
package com.beldario.appid1190.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.map_module.CategoriesListActivity;
import com.beldario.appid1190.map_module.MapGalleryActivity;
import com.beldario.appid1190.map_module.contact_page.ContactPageTest;
import com.beldario.appid1190.map_module.contact_page.NormalContactPageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: a picture of the menu, and a point's photos from its contact page to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void installShippedDatabase() {
        // Runs before each test, so every test starts from the same point data, whatever an
        // earlier test starred or edited.
        Host.installShippedDatabase();
    }

    @Test
    public void pictureTypeLoadsTheServersImage() throws Exception {
        CategoriesListActivity from = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        new IntentChooser(from, "picture", "http://main.appmaker.example/files/city-view.png", "View");
        ImageActivity picture = Host.next(from, ImageActivity.class);
        View spinner = picture.findViewById(R.id.image_progress_bar);
        // Both conditions are needed: the spinner can be gone before the drawable is set, and the
        // drawable can appear before the spinner is hidden.
        Host.idleUntil(() -> spinner.getVisibility() == View.GONE
                && ((ImageView) picture.findViewById(R.id.image_image)).getDrawable() != null);
        // The picture served for this url is 16 pixels wide, so this width shows that the server's
        // image, not a placeholder, is displayed.
        assertEquals(16, ((ImageView) picture.findViewById(R.id.image_image)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void pictureAlreadyInTheLoadersMemoryIsShownAtOnce() throws Exception {
        String url = "http://main.appmaker.example/files/city-view.png";
        // Initialises the shared loader only if no earlier test has, since it is a process-wide
        // singleton.
        if (!ImageLoader.getInstance().isInited()) ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));
        // Loads the picture synchronously with memory caching, so it is already in the loader's
        // memory when the screen opens.
        ImageLoader.getInstance().loadImageSync(url, new DisplayImageOptions.Builder().cacheInMemory(true).build());
        CategoriesListActivity from = Robolectric.buildActivity(CategoriesListActivity.class).setup().get();
        new IntentChooser(from, "picture", url, "View");
        ImageActivity picture = Host.next(from, ImageActivity.class);
        // The spinner is checked with no idling, so a GONE spinner here means the image was set
        // during creation.
        assertEquals(View.GONE, picture.findViewById(R.id.image_progress_bar).getVisibility());
        assertEquals(16, ((ImageView) picture.findViewById(R.id.image_image)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void gridOpenedWithoutAuthorsIgnoresATap() {
        // Passes only pics_urls, with no author or licence data, which is the case this test
        // covers.
        ImagesGridViewActivity grid = Robolectric.buildActivity(ImagesGridViewActivity.class, new Intent(ctx, ImagesGridViewActivity.class)
                .putExtra("pics_urls", new String[] {"http://main.appmaker.example/files/city-view.png"})).setup().get();
        GridView cells = (GridView) grid.findViewById(R.id.images_grid_activity_grid);
        cells.getAdapter().getView(0, null, cells).performClick();
        // A tapped cell must start nothing.
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void photoOfAContactPageOpensTheGalleryWithItsLicence() throws Exception {
        NormalContactPageActivity page = ContactPageTest.open("Old Fortress");
        LicenseImageView photo = (LicenseImageView) page.findViewById(R.id.contact_page_fragment_license_imageview);
        // Waits until the photo-count badge is visible, which signals that the point's photos are
        // known, before the photo is tapped.
        Host.idleUntil(() -> photo.photoAmount.getVisibility() == View.VISIBLE);
        photo.performClick();
        // The chooser dialog's content frame holds the grid as its first child.
        GridView grid = (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The point has two photos; the second cell (position 1) is tapped to open the gallery.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();

        MapGalleryActivity gallery = Host.next(page, MapGalleryActivity.class);
        GalleryFragment shown = null;
        // The gallery may hold several fragments, so the one whose pic_url ends with the tapped
        // photo's file name is picked.
        for (Fragment fragment : gallery.getSupportFragmentManager().getFragments())
            if (fragment.getArguments().getString("pic_url").endsWith("/fortress-wall.png")) shown = (GalleryFragment) fragment;
        // The info icon of that photo opens the licence alert, whose author and licence fields
        // must match the photo's stored data.
        shown.imageView.infoImage.performClick();
        AlertDialog licence = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("B. Author", ((TextView) licence.findViewById(R.id.license_imageview_alert_author)).getText().toString());
        assertEquals("CC BY", ((TextView) licence.findViewById(R.id.license_imageview_alert_license)).getText().toString());
    }
}
