/*
 * Shows the cart. onCreate puts the busket layout into the drawer, reads the saved orders from the
 * Orders table of the main database, lists them through CartItemAdapter and prints the item count
 * and total sum. It then adds an ActionButton to the bottom panel, built with the title colour and
 * the string "goToDeliveryType". hasOrders reads the table again and shows an alert when it is
 * empty. refreshOrders asks the adapter to reload.
 */
package com.beldario.appid1190.cart_module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.Orders;
import com.beldario.appid1190.helper.ActivityInterface;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.SubActivity;
import com.beldario.appid1190.menu.ActionButton;

import java.util.HashMap;

public class BusketActivity extends SubActivity implements
		ActivityInterface {
	
	ListView listView;
	CartItemAdapter orderAdapter;		
	final String logTag = "BusketActivity";
	
	/**
	 * Sums amount, and price times amount, over all rows. For example, price "1 200 руб." loses
	 * every non-digit and becomes 1200; with amount "3" that adds 3600 to total_price and 3 to
	 * total_amount.
	 */
	private HashMap<String, Integer> computeTotals(SparseArray<HashMap<String, String>> array) {	
		HashMap<String, Integer> totals = new HashMap<String, Integer>(); 
		int total_price = 0;
		int total_number = 0;
		// SparseArray.get looks up by key, not by index, so this loop relies on the rows being
		// keyed 0 to size-1.
		for (int i=0; i<array.size(); i++) {			
			HashMap<String, String> item = array.get(i);
			int price = 0; 
			// A missing price, or one with no digits, counts as 0, but its amount is still added
			// to total_amount. An amount that is not an integer makes the method throw.
			try {
				price = Integer.valueOf(item.get("price").replaceAll("\\D+", ""));
			} catch (Exception e) { }
			int number = Integer.valueOf(item.get("amount"));			
			total_price += price * number;
			total_number += number;
		}
		totals.put("total_price", total_price);
		totals.put("total_amount", total_number);
		return totals;
	}
	
	public SparseArray<HashMap<String, String>> loadOrders() {		
		Orders orders = new Orders(this, mainDbFileName);
		return orders.select(new String[] { "product_name", "icon_url", "amount", "product_id", "price" });
	}
	

	@Override
	public void setActionBarTitle() {
		return;
	}

	@Override
	public void downloadJSON() {
		return;		
	}

	public void showTotals(SparseArray<HashMap<String, String>> array) {
		TextView totals = (TextView) findViewById(R.id.busket_total);
		totals.setTextColor(new ColorsManager(this).getTitleColor());
		totals.setText("Всего заказов - " + computeTotals(array).get("total_amount") + 
				" , на сумму - " + computeTotals(array).get("total_price") + " руб.");		
	}
	
	public boolean hasOrders() {
		// Reads the database again rather than using the array given to the adapter, so rows added
		// or removed since onCreate are counted.
		if (loadOrders().size() != 0) {
			return true;
		}		
		AlertDialog.Builder alert = new AlertDialog.Builder(BusketActivity.this);
		alert.setMessage("Добавьте хотя бы один товар в Корзину!");
		alert.setPositiveButton("\u041e\u041a", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				return;
			}
		});
		alert.show();			
		return false;
	}
	
	public void refreshOrders() {
		orderAdapter.refresh();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.busket, null, false);
		mDrawer.addView(v, 0);
				
    	listView = (ListView) findViewById(R.id.busket_listview);
    	SparseArray<HashMap<String, String>> orders = loadOrders();
    	orderAdapter = new CartItemAdapter(this, orders);
    	listView.setAdapter(orderAdapter);
    	showTotals(orders);     	
    	//bottom panel
		LinearLayout bp = (LinearLayout) findViewById(R.id.busket_zakaz);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);		
		ColorsManager colorsManager = new ColorsManager(this);
		
		ActionButton button = new ActionButton(this, "Оформить", colorsManager.getTitleColor(), 
							"goToDeliveryType", null);			
		bp.addView(button, params);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(logTag, "onResume");
	}

}
