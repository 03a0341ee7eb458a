/*
 * Collects the delivery choice and address for an order. onCreate starts a download of delivery
 * types from the URL in Settings, shows the cart totals without delivery cost and wires a bottom
 * panel that checks five address fields. showDeliveryTypes fills a spinner from the
 * "delivery_types" array of a parsed JSON result, and picking an entry shows its "description".
 * When every field is filled, the chosen delivery "type" and the address go to
 * CartUserDataActivity as request parameters before that activity is started. Otherwise an alert
 * asks for all fields.
 */
package com.beldario.appid1190.cart_module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.Orders;
import com.beldario.appid1190.helper.ActivityInterface;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.helper.SubActivity;
import com.beldario.appid1190.menu.StaticLabelButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONObject;

public class CartDeliveryTypeActivity extends SubActivity implements
		ActivityInterface, AdapterView.OnItemSelectedListener {

	/**
	 * Loaded once in onCreate and used only for the totals line.
	 */
	private SparseArray<HashMap<String, String>> cartItems;
	Spinner deliverySpinner;
	/**
	 * Stays null until showDeliveryTypes gets a non-null result; the click handler and
	 * onItemSelected both skip delivery data while it is null.
	 */
	org.json.simple.JSONArray deliveryTypes;
	EditText indexInput, cityInput, streetInput, houseInput, flatInput;
	private TextView deliveryInfoView;
	final String logTag = "CartDeliveryActivity";

	/**
	 * A row with a missing or empty price is skipped whole, so its amount is left out of
	 * total_amount too. For example, rows (price "500 руб.", amount "2") and (price "", amount
	 * "4") give total_price 1000 and total_amount 2.
	 */
	private HashMap<String, Integer> computeTotals(SparseArray<HashMap<String, String>> array) {
		HashMap<String, Integer> totals = new HashMap<String, Integer>(); 
		int total_price = 0;
		int total_number = 0;
		for (int i=0; i<array.size(); i++) {			
			HashMap<String, String> item = array.get(i);
			String priceString = item.get("price");
			if (priceString == null || priceString.equals("")) {
				continue;
			}
			// Stripping non-digits lets currency text and spaces through; a price with no digits
			// at all makes valueOf throw.
			int price = Integer.valueOf(priceString.replaceAll("\\D+", ""));			
			int number = Integer.valueOf(item.get("amount"));
			total_number += number;
			total_price += price * number;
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
		// With no delivery type URL set, no request is sent and deliveryTypes stays null.
		String delivery_type_url = (new Settings()).getDeliveryTypeUrl(this);
		MyTaskGet getRequest = new MyTaskGet(this, "CartDeliveryTypeActivity");
		String url;
		if (delivery_type_url != null) {
			url = delivery_type_url;
		} else {
			return;			
		}
		getRequest.execute(url);
	}

	public void showTotals(SparseArray<HashMap<String, String>> array) {
		TextView totals = (TextView) findViewById(R.id.cart_delivery_type_total);
		totals.setTextColor(new ColorsManager(this).getTitleColor());
		totals.setText("Всего заказов - " + computeTotals(array).get("total_amount") + 
				" , на сумму - " + computeTotals(array).get("total_price") + 
				" руб., без учета стоимости доставки");		
	}

	public void showDeliveryTypes(Object result) {
		JSONObject resultObj = (JSONObject) result;
		deliverySpinner = (Spinner) findViewById(R.id.cart_delivery_type_spinner);
		List<String> deliveryNames = new ArrayList<String>();
		// A null result leaves deliveryTypes as it was and gives the spinner an empty list.
		if (resultObj != null) {
			deliveryTypes = (org.json.simple.JSONArray)resultObj.get("delivery_types");
			for (JSONObject deliveryObj: (Iterable<JSONObject>) deliveryTypes) {
				// Null elements get no spinner entry, which shifts later names away from the array
				// indexes used by the click handler and onItemSelected. Every non-null element
				// needs a "name", or toString throws.
				if (deliveryObj != null) {
			  		deliveryNames.add(deliveryObj.get("name").toString());
				}  			
			}			
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, deliveryNames);		
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        deliverySpinner.setAdapter(dataAdapter);   
        // The listener is attached only once a list exists. A spinner reports its initial
        // selection after the adapter is set, so the first entry's description appears without any
        // tap.
        deliverySpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.cart_delivery_type, null, false);
		mDrawer.addView(v, 0);
		downloadJSON();
		cartItems = loadOrders();		
		showTotals(cartItems);
		indexInput = (EditText) findViewById(R.id.cart_delivery_type_index);
		cityInput = (EditText) findViewById(R.id.cart_delivery_type_city);
		streetInput = (EditText) findViewById(R.id.cart_delivery_type_street);
		houseInput = (EditText) findViewById(R.id.cart_delivery_type_house);
		flatInput = (EditText) findViewById(R.id.cart_delivery_type_flat);
		LinearLayout bp = (LinearLayout) findViewById(R.id.cart_delivery_type_button);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);		
		ColorsManager colorsManager = new ColorsManager(this);
		StaticLabelButton button = new StaticLabelButton(this, "Далее", colorsManager.getTitleColor(), 16);			
		bp.addView(button, params);
		// The listener is on the whole bottom panel that holds the "Далее" button.
		bp.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String index = indexInput.getText().toString();
				String city = cityInput.getText().toString();
				String street = streetInput.getText().toString();
				String house = houseInput.getText().toString();
				String flat = flatInput.getText().toString();
				// All five fields must be non-empty; text made only of spaces passes this check.
				if (index.equals("") || city.equals("") || street.equals("") || house.equals("") || flat.equals("")) {
                	// ask to fill in all address fields
					AlertDialog.Builder alert = new AlertDialog.Builder(CartDeliveryTypeActivity.this);
					alert.setMessage(getResources().getString(R.string.cart_delivery_type_note));
					alert.setPositiveButton("\u041e\u041a", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					alert.show();
		    	} else {
		    		List<NameValuePair> params = new ArrayList<NameValuePair>();
		    		if (deliveryTypes != null) {
			    		// The spinner position is used as an index into deliveryTypes, so the two
			    		// lists must line up. A type without "type" is sent without the
			    		// delivery_type parameter.
			    		JSONObject deliveryType = (JSONObject) deliveryTypes.get(deliverySpinner.getSelectedItemPosition());
			    		Object deliveryTypeObj = deliveryType.get("type");
			    		if (deliveryTypeObj != null) {
			    			params.add(new BasicNameValuePair("delivery_type", deliveryTypeObj.toString()));
			    			Log.d("CartDeliveryActivity", "spinner= " + deliveryTypeObj);
			    		}
		    		}
		    		params.add(new BasicNameValuePair("index", index));
		    		params.add(new BasicNameValuePair("city", city));
		    		params.add(new BasicNameValuePair("street", street));
		    		params.add(new BasicNameValuePair("house", house));
		    		params.add(new BasicNameValuePair("flat", flat));
		    		// The parameters are passed through a static setter before the activity
		    		// starts; the Intent itself carries no extras.
		    		CartUserDataActivity.setRequestParams(params);
		    		Intent intent = new Intent(CartDeliveryTypeActivity.this, CartUserDataActivity.class);
					CartDeliveryTypeActivity.this.startActivity(intent);
		    	}    	
			}
		});
		// onItemSelected writes the chosen type's description into this view.
		deliveryInfoView = (TextView) findViewById(R.id.cart_delivery_type_delivery_info); 		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(logTag, "onResume");
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {		
		if (deliveryTypes != null) {
    		// The position indexes deliveryTypes directly, so null elements in the array make the
    		// description come from a different entry. A type without "description" leaves the
    		// previous text in place.
    		JSONObject deliveryType = (JSONObject) deliveryTypes.get(position);			 	   
	  		Object deliveryTypeObj = deliveryType.get("description");
	  		if (deliveryTypeObj != null) {
	  			deliveryInfoView.setText(deliveryTypeObj.toString());
	  		}
    	} 
		
	}

	/**
	 * Left empty, so the last description stays shown.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
