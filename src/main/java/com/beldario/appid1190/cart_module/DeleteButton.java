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
	 * Deletes every row with product id p, then refreshes the list. c must be a BusketActivity.
	 */
	final void removeItem(Context c, String p) {
			
		DbManager busketDb;


		Log.d(logTag, "try to delete " + p);
		busketDb = new Orders(c, new Settings().getDbFileName(c));
		busketDb.delete("product_id=?", new String[] { p });
		// The basket counter is refreshed only on API level 11 and later.
		if (Build.VERSION.SDK_INT >= 11) {
			BasketButton.refreshCount(c);
		}
		((BusketActivity) c).refreshOrders();
	}
}
