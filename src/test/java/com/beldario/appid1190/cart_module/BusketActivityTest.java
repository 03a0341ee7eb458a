/*
 * Drives the cart from end to end. Products are written straight into the Orders database. The
 * services screen's cart button shows the row count, and the cart screen edits amounts, removes
 * rows and recomputes its total line. Checkout passes through the delivery-type screen and then
 * the user-data screen, whose request runs on a real thread so its Future can be read. The other
 * tests check that a non-integer amount is ignored and that each checkout step stops with a dialog
 * when its input is missing.
 */
package com.beldario.appid1190.cart_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldario.appid1190.ApacheHttpRunner;
import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.Orders;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.menu.BasketButton;
import com.beldario.appid1190.services_module.UslugiActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 19: the action bar's cart button (its badge counts the rows) opens the cart; amounts change, rows go, the checkout sends the order over https (E10). */
@RunWith(ApacheHttpRunner.class)
public class BusketActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Inserts one row with amount 1 into the database file the app itself uses, then closes it so
     * the activities opened later read the row.
     */
    private void putInCart(String id, String name, String price) {
        Orders orders = new Orders(ctx, new Settings().getDbFileName(ctx));
        ContentValues row = new ContentValues();
        row.put("product_id", id);
        row.put("product_name", name);
        row.put("price", price);
        row.put("icon_url", "http://main.appmaker.example/files/product" + id + ".png");
        row.put("amount", 1);
        orders.insert(row);
        orders.closeDatabase();
    }

    /**
     * Walks the view tree depth first and returns the first BasketButton it finds, or null if
     * there is none.
     */
    private static BasketButton cartButton(View view) {
        if (view instanceof BasketButton) return (BasketButton) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BasketButton found = cartButton(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void cartButtonOpensCartWhoseCheckoutSendsTheOrder() throws Exception {
        List<Future<?>> tasks = new ArrayList<>();
        // Each AsyncTask runs on its own new thread, and its Runnable is kept as a Future so the
        // test can block on the last task's result with get().
        ShadowPausedAsyncTask.overrideExecutor(r -> { tasks.add((Future<?>) r); new Thread(r).start(); });
        // The cart is switched on through the showCart preference.
        new MyPreferencesManager(ctx).saveIntPreferences("showCart", 1);
        Settings.showCart = -1; // read afresh, as at the app's start
        MainActivity main = Host.mainMenu();
        putInCart("501", "City map", "150 RUB");
        putInCart("502", "Guide book", "1 200 RUB");
        Host.tapDrawerRow(main, "Services");
        UslugiActivity services = Host.next(main, UslugiActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        BasketButton button = cartButton(services.getWindow().getDecorView());
        // The badge is the button's third child, and the two inserted rows give "2".
        assertEquals("2", ((TextView) button.getChildAt(2)).getText().toString());
        button.performClick();
        BusketActivity cart = Host.next(services, BusketActivity.class);
        // The total adds the prices with their spaces and currency removed: 150 + 1200 = 1350 for
        // 2 items.
        assertEquals("Всего заказов - 2 , на сумму - 1350 руб.", text(cart, R.id.busket_total));

        ListView list = (ListView) cart.findViewById(R.id.busket_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.busket_item_amount).performClick();
        ((EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("3");
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        // Setting the first row to 3 gives 3 + 1 = 4 items, and 3 × 150 + 1200 = 1650.
        assertEquals("Всего заказов - 4 , на сумму - 1650 руб.", text(cart, R.id.busket_total));
        list.getAdapter().getView(1, null, list).findViewById(R.id.busket_item_remove).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Removing the 1200 row leaves 3 items at 3 × 150 = 450. The badge then counts rows rather
        // than items, so it shows 1.
        assertEquals("Всего заказов - 3 , на сумму - 450 руб.", text(cart, R.id.busket_total));
        assertEquals("1", ((TextView) button.getChildAt(2)).getText().toString());

        ((ViewGroup) cart.findViewById(R.id.busket_zakaz)).getChildAt(0).performClick();
        CartDeliveryTypeActivity delivery = Host.next(cart, CartDeliveryTypeActivity.class);
        Spinner types = (Spinner) delivery.findViewById(R.id.cart_delivery_type_spinner);
        // The spinner's delivery types load asynchronously. Choosing index 1 then loads that
        // type's note, and the test waits for the note text.
        Host.idleUntil(() -> types.getAdapter() != null);
        types.setSelection(1);
        Host.idleUntil(() -> text(delivery, R.id.cart_delivery_type_delivery_info).equals("Collect the order at the shop on Senate Square"));
        int[] fields = {R.id.cart_delivery_type_index, R.id.cart_delivery_type_city, R.id.cart_delivery_type_street,
                R.id.cart_delivery_type_house, R.id.cart_delivery_type_flat};
        String[] address = {"190000", "Sample City", "Main Street", "1", "12"};
        for (int i = 0; i < fields.length; i++) ((EditText) delivery.findViewById(fields[i])).setText(address[i]);
        delivery.findViewById(R.id.cart_delivery_type_button).performClick();

        CartUserDataActivity user = Host.next(delivery, CartUserDataActivity.class);
        ((EditText) user.findViewById(R.id.busket_userdata_name)).setText("Ann Buyer");
        ((EditText) user.findViewById(R.id.busket_userdata_telephone)).setText("+10000000001");
        ((EditText) user.findViewById(R.id.busket_userdata_email)).setText("buyer@mail.example");
        user.findViewById(R.id.busket_userdata_button).performClick();
        // The last collected Future belongs to the order request, and its result is the server's
        // parsed JSON answer.
        assertEquals("Order of Ann Buyer accepted: 3 items", ((JSONObject) tasks.get(tasks.size() - 1).get()).get("message"));
        // requestParams is static. It holds the delivery fields gathered on the previous screen,
        // keyed with the chosen delivery_type.
        assertEquals("[delivery_type=pickup, index=190000, city=Sample City, street=Main Street, house=1, flat=12]",
                CartUserDataActivity.requestParams.toString());
        // sent again with the name corrected: the order carries the new name, not the first one's
        ((EditText) user.findViewById(R.id.busket_userdata_name)).setText("Bob Buyer");
        // On a second submit the reply carries the edited name, so the request is built from the
        // fields as they are at each tap.
        user.findViewById(R.id.busket_userdata_button).performClick();
        assertEquals("Order of Bob Buyer accepted: 3 items", ((JSONObject) tasks.get(tasks.size() - 1).get()).get("message"));
    }

    @Test
    public void anAmountThatIsNoWholeNumberLeavesTheCartAsItWas() throws Exception {
        Host.mainMenu();
        putInCart("501", "City map", "150 RUB");
        // Host.mainMenu prepares the app's state, and the cart is then built directly with the one
        // row.
        BusketActivity cart = Robolectric.buildActivity(BusketActivity.class).setup().get();
        ListView list = (ListView) cart.findViewById(R.id.busket_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.busket_item_amount).performClick();
        ((EditText) shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("1.5");
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        // "1.5" is not a whole number, so the amount stays 1 and the total stays 150.
        assertEquals("Всего заказов - 1 , на сумму - 150 руб.", text(cart, R.id.busket_total));
    }

    @Test
    public void checkoutStopsAtEachMissingInput() throws Exception {
        Host.mainMenu();
        // With no rows in the cart, the checkout button shows a dialog instead of moving on.
        BusketActivity cart = Robolectric.buildActivity(BusketActivity.class).setup().get();
        ((ViewGroup) cart.findViewById(R.id.busket_zakaz)).getChildAt(0).performClick();
        assertEquals("Добавьте хотя бы один товар в Корзину!", dialogMessage());

        CartDeliveryTypeActivity delivery = Robolectric.buildActivity(CartDeliveryTypeActivity.class).setup().get();
        ((EditText) delivery.findViewById(R.id.cart_delivery_type_index)).setText("190000");
        delivery.findViewById(R.id.cart_delivery_type_button).performClick();
        // With only the index filled in, the delivery screen stops with its note.
        assertEquals(ctx.getString(R.string.cart_delivery_type_note), dialogMessage());

        // requestParams is cleared because it is static and may still hold data from another test,
        // and the user screen should find none.
        CartUserDataActivity.setRequestParams(null);
        CartUserDataActivity user = Robolectric.buildActivity(CartUserDataActivity.class).setup().get();
        user.findViewById(R.id.busket_userdata_button).performClick();
        assertEquals(ctx.getString(R.string.info_error), dialogMessage());
        Host.tap(DialogInterface.BUTTON_POSITIVE);
        // Confirming the error dialog opens MapActivity, while the two earlier screens started
        // nothing.
        assertEquals("com.beldario.appid1190.map_module.MapActivity", shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(delivery).getNextStartedActivity());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }
}
