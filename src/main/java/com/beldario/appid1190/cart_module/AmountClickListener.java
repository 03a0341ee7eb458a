/*
 * Opens a dialog for editing one cart row's amount when that row's amount view is tapped. The
 * row's map and the adapter reach AmountOkListener through this listener, which stores the value
 * and refreshes the list.
 */
package com.beldario.appid1190.cart_module;

import android.app.AlertDialog;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

class AmountClickListener implements View.OnClickListener {
	final CartItemAdapter adapter;
	final HashMap item;
	
	AmountClickListener(CartItemAdapter a, HashMap i) {
		adapter = a;
		item = i;
	}
	public void onClick(View v) {
		AlertDialog.Builder builder;
				
		builder= new AlertDialog.Builder(adapter.context);
		final EditText inputAmount = new EditText(adapter.context);
		// The field accepts only digits and the dot, so empty or dotted text can still reach the
		// OK handler, which drops it.
		inputAmount.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
		builder.setView(inputAmount);
		builder.setMessage("Введите количество:")
		.setPositiveButton("Ok", new AmountOkListener(this, inputAmount))
		.setNegativeButton("Cancel", new AmountCancelListener(this));
		builder.show();
	}
}
