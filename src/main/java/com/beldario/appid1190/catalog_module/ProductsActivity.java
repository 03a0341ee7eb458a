/*
 * Lists products fetched from the url extra and opens the page of the tapped one. showProducts
 * accepts either a bare array or an object holding it under products, replaces the products field
 * with it and shows one "name - price" line per element. The click handler indexes products by
 * list position, which works because the names are built in the same order from the same list.
 */
package com.beldario.appid1190.catalog_module;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.IntentChooser;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.SubActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Product list from the "url" extra: a JSON array (or an object with a "products" array) of
 * products with "name", "price" and "url" (its product page). A tap opens the product page.
 */
public class ProductsActivity extends SubActivity {

	ListView listView;
	ProgressBar loader;
	List products = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.standart_listview, null, false);
		mDrawer.addView(v, 0);
		listView = (ListView) findViewById(R.id.standart_listview_listview);
		loader = (ProgressBar) findViewById(R.id.standart_listview_loader);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				org.json.simple.JSONObject product = (org.json.simple.JSONObject) products.get(position);
				// IntentChooser gets the product_page type with the product's own url and its name
				// as title.
				new IntentChooser(ProductsActivity.this, "product_page", (String) product.get("url"),
						(String) product.get("name"));
			}
		});

		new MyTaskGet(this, "ProductsActivity", loader).execute(getIntent().getStringExtra("url"));
	}

	public void showProducts(Object json) {
		loader.setVisibility(View.GONE);
		// Unwraps {"products": [...]}; a missing key gives null, which the next check rejects.
		if (json instanceof org.json.simple.JSONObject)
			json = ((org.json.simple.JSONObject) json).get("products");
		// On a failed or unexpected answer the loader is already hidden and the previous list
		// stays.
		if (!(json instanceof List))
			return;
		products = (List) json;
		ArrayList<String> names = new ArrayList<String>();
		for (Object p : products) {
			org.json.simple.JSONObject product = (org.json.simple.JSONObject) p;
			// A product without a name or price shows "null" in that place, e.g. "Tea - null".
			names.add(product.get("name") + " - " + product.get("price"));
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void setActionBarTitle() {
		android.support.v7.app.ActionBar ab = getSupportActionBar();
		if (ab != null && getIntent().getStringExtra("title") != null) {
			ab.setTitle(getIntent().getStringExtra("title"));
		}
	}
}
