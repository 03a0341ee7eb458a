/*
 * Wires a cart row's remove icon to a delete action. A click reaches removeItem through
 * DeleteClickListener. removeItem deletes the product's rows from the orders database, refreshes
 * the basket counter and reloads the cart screen.
 */
package com.beldario.appid1190.cart_module;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.beldario.appid1190.database.DbManager;
import com.beldario.appid1190.database.Orders;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.menu.BasketButton;

public class DeleteButton {
	
	final String logTag = "DeleteButton";
	
	public DeleteButton(Context context, ImageView iv, String productId) {
		iv.setOnClickListener(new DeleteClickListener(this, context, productId));
	}
	
	/**
	 * Deletes every row with productId, then refreshes the list. context must be a BusketActivity.
	 */
	final void removeItem(Context context, String productId) {
			
		DbManager busketDb;


		Log.d(logTag, "try to delete " + productId);
		busketDb = new Orders(context, new Settings().getDbFileName(context));
		busketDb.delete("product_id=?", new String[] { productId });
		// The basket counter is refreshed only on API level 11 and above; older devices skip that
		// step.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			BasketButton.refreshCount(context);
		}
		((BusketActivity) context).refreshOrders();
	}
}
