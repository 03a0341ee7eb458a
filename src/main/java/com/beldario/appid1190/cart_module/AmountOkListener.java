package com.beldario.appid1190.cart_module;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;

import com.beldario.appid1190.database.DbManager;
import com.beldario.appid1190.database.Orders;
import com.beldario.appid1190.helper.Settings;

class AmountOkListener implements DialogInterface.OnClickListener {
	final AmountClickListener parent;
	final EditText amountInput;
	
	
	AmountOkListener(AmountClickListener p, EditText i) {
		parent = p;
		amountInput = i;
	}
	/**
	 * Stores the trimmed text as the new amount, then reloads the list and totals through refresh.
	 * A text that is not a whole number (empty, or with the dot the field lets through) is not
	 * stored: the totals read every amount as an integer.
	 */
	public void onClick(DialogInterface dialog, int id) {
		String amount;
		DbManager busketDb;
		Settings set;
		ContentValues values;
				
		amount = amountInput.getText().toString().trim();
		try {
			Integer.parseInt(amount);
		} catch (NumberFormatException e) {
			return;
		}
		 
		set = new Settings();
		busketDb = new Orders(parent.adapter.context, set.getDbFileName(parent.adapter.context));
		values = new ContentValues();
		values.put("amount", amount);
		// Every row with this product_id gets the new amount.
		busketDb.update(values, "product_id=?", new String[] { (String) parent.item.get("product_id") });
		parent.adapter.refresh();
	}
}
