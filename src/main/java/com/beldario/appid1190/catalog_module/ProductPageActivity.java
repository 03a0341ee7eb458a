/*
 * Shows one product and lets the user add it to the cart. onCreate wires the add button and
 * fetches the product from the url extra with the loader visible. showProduct hides the loader,
 * keeps the JSON object in product and fills the views, revealing the add button only once data is
 * there. addToCart then either inserts a new orders row or raises the amount of an existing one,
 * opening and closing the database on each tap.
 */
package com.beldario.appid1190.catalog_module;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.beldario.appid1190.R;
import com.beldario.appid1190.database.Orders;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.SubActivity;

import java.util.HashMap;

/**
 * One product from the "url" extra: a JSON object with "id", "name", "price", "icon_url" and
 * "description". "Add to cart" puts it into the orders table the cart reads.
 */
public class ProductPageActivity extends SubActivity {

	org.json.simple.JSONObject product;
	ProgressBar loader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.product_page_activity, null, false);
		mDrawer.addView(v, 0);
		loader = (ProgressBar) findViewById(R.id.product_page_loader);
		findViewById(R.id.product_page_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addToCart();
			}
		});

		new MyTaskGet(this, "ProductPageActivity", loader).execute(getIntent().getStringExtra("url"));
	}

	/**
	 * Null becomes an empty string, so TextViews and ContentValues never receive null.
	 */
	static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	public void showProduct(Object json) {
		loader.setVisibility(View.GONE);
		// Any non-object answer, null included, leaves the page empty and the add button as the
		// layout defines it.
		if (!(json instanceof org.json.simple.JSONObject))
			return;
		product = (org.json.simple.JSONObject) json;
		((TextView) findViewById(R.id.product_page_name)).setText(text(product.get("name")));
		((TextView) findViewById(R.id.product_page_price)).setText(text(product.get("price")));
		((TextView) findViewById(R.id.product_page_description)).setText(text(product.get("description")));
		String icon = text(product.get("icon_url"));
		// An empty icon_url skips loading and leaves the image view as it is.
		if (!icon.equals(""))
			Picasso.with(this).load(icon).placeholder(R.drawable.ic_noimage_small)
					.into((ImageView) findViewById(R.id.product_page_image));
		findViewById(R.id.product_page_add).setVisibility(View.VISIBLE);
	}

	/**
	 * One more of this product in the orders table.
	 */
	void addToCart() {
		// Ignores taps made before a product has loaded.
		if (product == null)
			return;
		String productId = text(product.get("id"));
		Orders orders = new Orders(this, mainDbFileName);
		// Created on demand so the select below also works on first use.
		orders.createTableIfNotExists();
		SparseArray<HashMap<String, String>> rows = orders.select(new String[] { "amount" }, "product_id=?",
				new String[] { productId });
		ContentValues values = new ContentValues();
		if (rows.size() > 0) {
			String amount = text(rows.get(0).get("amount"));
			// A stored amount of "2" becomes 3; an empty amount counts as 0 and gives 1.
			values.put("amount", (amount.equals("") ? 0 : Integer.valueOf(amount)) + 1);
			orders.update(values, "product_id=?", new String[] { productId });
		} else {
			// The first add stores a copy of the name, icon and price with amount 1, so the cart
			// row does not depend on the product page afterwards.
			values.put("product_id", productId);
			values.put("icon_url", text(product.get("icon_url")));
			values.put("product_name", text(product.get("name")));
			values.put("price", text(product.get("price")));
			values.put("amount", 1);
			orders.insert(values);
		}
		orders.closeDatabase();
	}

	@Override
	public void setActionBarTitle() {
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		if (ab != null && getIntent().getStringExtra("title") != null) {
			ab.setTitle(getIntent().getStringExtra("title"));
		}
	}
}
