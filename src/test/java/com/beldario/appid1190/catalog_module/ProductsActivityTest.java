/*
 * Opens the shop from the main menu and checks the second product's row. It then opens that
 * product's page and taps its add button twice before reading the Orders table. The table must
 * hold a single row with amount 2, so a repeated add raises the amount rather than adding a row.
 */
package com.beldario.appid1190.catalog_module;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.Orders;
import com.beldario.appid1190.helper.Settings;

import java.util.HashMap;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: the main menu's shop lists the server's products; a product page puts the product into the cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductsActivityTest {

    @Test
    public void shopListsProductsAndProductPageAddsToCart() throws Exception {
        MainActivity main = Host.mainMenu();
        ((LinearLayout) main.findViewById(R.id.main_buttons)).getChildAt(3).performClick();
        ProductsActivity shop = Host.next(main, ProductsActivity.class);
        ListView list = (ListView) shop.findViewById(R.id.standart_listview_listview);
        Host.idleUntil(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(1, null, list);
        // Each row is itself a TextView showing the name and price joined by " - ".
        assertEquals("Guide book - 450 RUB", ((TextView) row).getText().toString());

        list.performItemClick(row, 1, 0);
        ProductPageActivity page = Host.next(shop, ProductPageActivity.class);
        View add = page.findViewById(R.id.product_page_add);
        // The add button becomes visible only after the product page has loaded its data, so
        // clicking earlier would be too soon.
        Host.idleUntil(() -> add.getVisibility() == View.VISIBLE);
        assertEquals("Guide book", ((TextView) page.findViewById(R.id.product_page_name)).getText().toString());
        add.performClick();
        add.performClick();
        Orders orders = new Orders(page, new Settings().getDbFileName(page));
        SparseArray<HashMap<String, String>> rows = orders.select(new String[] {"product_id", "product_name", "price", "amount", "icon_url"});
        assertEquals(1, rows.size());
        // A TreeMap sorts the keys, so the comparison does not depend on HashMap order.
        assertEquals("{amount=2, icon_url=http://main.appmaker.example/files/product502.png, price=450 RUB, product_id=502, "
                + "product_name=Guide book}", new TreeMap<>(rows.get(0)).toString());
    }
}
