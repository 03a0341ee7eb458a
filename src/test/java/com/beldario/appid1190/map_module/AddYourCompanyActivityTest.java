/*
 * Checks the company registration form reached from the categories screen's menu. The send helper
 * fills the name and email, presses send and waits for the alert, then returns its message. OK on
 * a success alert finishes the form; on an error the form stays open. A form finished before the
 * server answers must show no dialog.
 */
package com.beldario.appid1190.map_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 28: "add your company" from the categories' menu checks the form, registers the company and closes. */
@RunWith(RobolectricTestRunner.class)
public class AddYourCompanyActivityTest {

    /**
     * Reaches the form the way a user does: main menu, then the Categories drawer row, then the
     * categories_add menu item.
     */
    private static AddYourCompanyActivity form() {
        MainActivity main = Host.mainMenu();
        Host.tapDrawerRow(main, "Categories");
        CategoriesListActivity categories = Host.next(main, CategoriesListActivity.class);
        shadowOf(categories).clickMenuItem(R.id.categories_add);
        return Host.next(categories, AddYourCompanyActivity.class);
    }

    private static String send(AddYourCompanyActivity form, String name, String email) throws Exception {
        // Clears earlier alerts so the wait below sees only the dialog caused by this send.
        ShadowAlertDialog.reset();
        ((EditText) form.findViewById(R.id.addyourcompany_name_et)).setText(name);
        ((EditText) form.findViewById(R.id.addyourcompany_edittext)).setText(email);
        form.findViewById(R.id.addyourcompany_send).performClick();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void registersTheCompanyAndClosesOnOk() throws Exception {
        AddYourCompanyActivity form = form();
        assertEquals(form.getString(R.string.you_are_registered_check_your_email), send(form, "Corner Cafe", "owner@cafe.example"));
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
    }

    @Test
    public void emptyFieldsOrABadEmailOrARefusalKeepTheForm() throws Exception {
        AddYourCompanyActivity form = form();
        // An empty email gives the required-fields message, and an email without "@" gives
        // "Invalid email". A name of a single space passes the form's checks but gets the
        // network_error message back.
        assertEquals(form.getString(R.string.all_fields_required), send(form, "Corner Cafe", ""));
        assertEquals("Invalid email", send(form, "Corner Cafe", "owner.cafe.example"));
        assertEquals(form.getString(R.string.network_error), send(form, " ", "owner@cafe.example"));
        // OK on the last error alert must leave the form open.
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(!form.isFinishing());
    }

    @Test
    public void leavingBeforeTheAnswerShowsNoDialog() throws Exception {
        AddYourCompanyActivity form = form();
        List<Future<?>> tasks = new ArrayList<>();
        // Records the background task so the test can wait for it after finishing the form.
        ShadowPausedAsyncTask.overrideExecutor(r -> { tasks.add((Future<?>) r); new Thread(r).start(); });
        ShadowAlertDialog.reset();
        ((EditText) form.findViewById(R.id.addyourcompany_name_et)).setText("Corner Cafe");
        ((EditText) form.findViewById(R.id.addyourcompany_edittext)).setText("owner@cafe.example");
        form.findViewById(R.id.addyourcompany_send).performClick();
        form.finish();
        // Waits for the request to complete, then idles the main looper so the task's result step
        // runs on a form that is already finishing.
        tasks.get(0).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
