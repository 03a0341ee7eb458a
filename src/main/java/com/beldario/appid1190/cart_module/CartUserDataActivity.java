/*
 * Cart checkout form: it shows the order count and total price of the stored cart rows and
 * collects name, telephone and email. onCreate inflates the form into the drawer, loads the rows
 * into cartItems and wires the send control to SubmitClickListener, which reads cartItems and the
 * static requestParams. requestParams is shared by all instances and stays null until
 * setRequestParams supplies it.
 */
package com.beldario.appid1190.cart_module;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.Orders;
import com.beldario.appid1190.helper.ActivityInterface;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.SubActivity;
import com.beldario.appid1190.menu.StaticLabelButton;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class CartUserDataActivity extends SubActivity implements ActivityInterface {

	/**
	 * Loaded once in onCreate and not reloaded in onResume; the submit handler sends one pair per
	 * row from here.
	 */
	SparseArray<HashMap<String, String>> cartItems;
	final String logTag = "CartUserDataActivity";
	

	static List<NameValuePair> requestParams; 

	public static void setRequestParams(List<NameValuePair> list) {
		requestParams = list;
	}
	
	/**
	 * Sums amount and price × amount over rows keyed 0 to size()-1. Every non-digit is stripped
	 * from the price before parsing, so "1 250 руб." becomes 1250; amount must be a plain integer
	 * string. Example: rows (price "120 р.", amount "3") and ("50", "2") give total_amount 5 and
	 * total_price 460. An empty array gives 0 and 0.
	 */
	private HashMap<String, Integer> computeTotals(
			SparseArray<HashMap<String, String>> array) {
		HashMap<String, String> order;
		int totalAmount = 0;
		int price = 0;
		int amount = 0;
		int totalPrice = 0;
		HashMap<String, Integer> result = new HashMap<String, Integer>();

		for (int i = 0; i < array.size(); i++) {
			order = array.get(i);

			price = Integer.valueOf(order.get("price").replaceAll(
					"\\D+", ""));
			amount = Integer.valueOf(order.get("amount"));
			totalPrice += price * amount;
			totalAmount += amount;
		}
		result.put("total_price", totalPrice);
		result.put("total_amount", totalAmount);
		return result;
	}
	
	@Override
	public void setActionBarTitle() {
	}

	@Override
	public void downloadJSON() {

	}

	/**
	 * Reads, through Orders in the inherited database file, the five columns that the totals and
	 * the submit handler use.
	 */
	public SparseArray<HashMap<String, String>> loadCartItems() {
		Orders orders = new Orders(this, mainDbFileName);
		return orders.select(new String[] { "product_name",
				"icon_url", "amount",
				"product_id", "price" });
	}


	public void showTotals(SparseArray<HashMap<String, String>> items) {
		TextView tv;

		// This view exists only once onCreate has added cart_user_data to the drawer.
		tv = (TextView) findViewById(R.id.busket_userdata_total);
		ColorsManager cMan = new ColorsManager(this);
		tv.setTextColor(cMan.getTitleColor());
		tv.setText("Всего заказов - "
				+ computeTotals(items).get("total_amount") + " , на сумму - "
				+ computeTotals(items).get("total_price")
				+ " руб., без учета стоимости доставки");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater;
		LinearLayout.LayoutParams lParams;
		StaticLabelButton sButton;
		EditText name, telephone, email;
		ColorsManager cMan;
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.cart_user_data, null, false);
		// Added before any findViewById below, which would otherwise not find the form's views.
		mDrawer.addView(contentView, 0);

		cartItems = loadCartItems();
		showTotals(cartItems);
		
		LinearLayout buttonPanel = (LinearLayout) findViewById(R.id.busket_userdata_button);
		lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		
		cMan = new ColorsManager(this);
		sButton = new StaticLabelButton(this, "Отправить",
				cMan.getTitleColor(), 16);
		buttonPanel.addView(sButton, lParams);
		
		
		name = (EditText) findViewById(R.id.busket_userdata_name);
		telephone = (EditText) findViewById(R.id.busket_userdata_telephone);
		email = (EditText) findViewById(R.id.busket_userdata_email);
		   
		// The listener sits on the panel that holds the send button, not on the button itself.
		buttonPanel.setOnClickListener(new SubmitClickListener(
				CartUserDataActivity.this, name, telephone, email));

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(logTag, "onResume");
		
	}
	
}
