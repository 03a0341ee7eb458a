/*
 * Handles the send tap on the checkout form in three cases. With no request parameters it shows an
 * error whose OK opens the map screen. If name, telephone or email is empty it shows a note whose
 * OK does nothing. Otherwise it builds the request from the shared base pairs, the contact fields,
 * the app id, an action pair and one pair per cart row, then runs MyTaskPost with it.
 */
package com.beldario.appid1190.cart_module;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyTaskPost;
import com.beldario.appid1190.helper.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SubmitClickListener implements View.OnClickListener {
	final CartUserDataActivity activity;
	final EditText nameInput;
	final EditText phoneInput;
	final EditText emailInput;

	SubmitClickListener(CartUserDataActivity a, EditText name,
			EditText telephone, EditText email) {
		activity = a;
		nameInput = name;
		phoneInput = telephone;
		emailInput = email;
	}

	public void onClick(View v) {
		if (CartUserDataActivity.requestParams == null) {
			AlertDialog.Builder builder;

			builder = new AlertDialog.Builder(activity);
			builder.setMessage(
					activity.getResources().getString(R.string.info_error))
					.setPositiveButton("ОК", new SubmitMapListener(SubmitClickListener.this));
			builder.show();
		} else {

			String name = nameInput.getText().toString();
			String telephone = phoneInput.getText().toString();
			String email = emailInput.getText().toString();

			// Only exactly empty text counts as missing; the fields are not trimmed, so spaces
			// pass and are sent as typed.
			if (name.equals("") || telephone.equals("") || email.equals("")) {

				AlertDialog.Builder builder;

				builder = new AlertDialog.Builder(activity);
				builder.setMessage(
						activity.getResources().getString(
								R.string.cart_delivery_type_note)).setPositiveButton(
						"ОК", new SubmitOkListener(this));
				builder.show();
			} else {
				// Pairs are appended to a copy of the shared list, so a repeated click sends no
				// pair twice.
				List<NameValuePair> params = new ArrayList<NameValuePair>(CartUserDataActivity.requestParams);
				params.add(new BasicNameValuePair(
						"name", name));
				params.add(new BasicNameValuePair(
						"telephone", telephone));
				params.add(new BasicNameValuePair(
						"email", email));
				
				params.add(new BasicNameValuePair(
						"app_id", new Settings().getAppId(activity)));

				params.add(new BasicNameValuePair(
						"action", "send_offer"));
				

				// Добавляем заказанные продукты
				HashMap<String, String> cartItem;

				// Each cart row adds a pair named by its product id with its amount as the value.
				// For example, product_id "17" with amount "2" adds 17=2. These are the rows
				// loaded when the form opened.
				for (int i = 0; i < activity.cartItems.size(); i++) {
					cartItem = activity.cartItems.get(i);
					params
							.add(new BasicNameValuePair(cartItem
									.get("product_id"), cartItem
									.get("amount")));
					Log.d(activity.logTag, "product_id= "
							+ cartItem.get("product_id"));
					Log.d(activity.logTag,
							"amount= " + cartItem.get("amount"));
				}

				MyTaskPost postTask;
				// The task gets the activity, the "cart" label and the full pair list, and is
				// executed with the endpoint URL as its single argument.
				postTask = new MyTaskPost(activity, "cart",
						params, null);

				Log.d(activity.logTag, "Отправка заказа");
				postTask.execute("https://orders.example/map/api/saveDataFromApp");
			}
		}
	}
}
