/*
 * Forwards a click on the remove icon to removeItem with the context and product id captured when
 * the row was bound.
 */
package com.beldario.appid1190.cart_module;

import android.content.Context;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final DeleteButton button;
	final Context context;
	final String productId;
	
	DeleteClickListener(DeleteButton b, Context c, String p) {
		button = b;
		context = c;
		productId = p;
	}
	public void onClick(View v) {
		button.removeItem(context, productId);
		}
}
