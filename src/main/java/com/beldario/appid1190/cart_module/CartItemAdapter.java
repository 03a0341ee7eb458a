/*
 * Binds cart rows to a list. Each row shows a product image loaded from its icon URL, the name,
 * amount and price, a tappable amount and a remove icon. Rows come from a SparseArray of string
 * maps. refresh swaps in a fresh load from the hosting activity, updates its totals and rebinds.
 * refresh and the delete path both cast the context to BusketActivity, so the adapter must live in
 * that screen.
 */
package com.beldario.appid1190.cart_module;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.beldario.appid1190.R;

import java.util.HashMap;

public class CartItemAdapter extends BaseAdapter {

	Context context;
	/**
	 * Rows keyed by list position. getCount returns size() and getView looks each row up with its
	 * position as the key, so keys must run from 0 to size()-1.
	 */
	SparseArray<HashMap<String, String>> items;
	final String logTag;

	public CartItemAdapter(Context context,
			SparseArray<HashMap<String, String>> items) {
		this.logTag = "Busketadapter";
		this.context = context;
		this.items = items;
	}

	/**
	 * Order matters: reload the rows, recompute the totals from those same rows, then
	 * notifyDataSetChanged so the list rereads getCount and rebinds.
	 */
	public void refresh() {
		BusketActivity activity = (BusketActivity) context;

		items = activity.loadOrders();
		activity.showTotals(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HashMap<String, String> item;
		ImageLoader imgLoader;
		DisplayImageOptions options;
		ImageView iv;
		LayoutInflater inflater;
		TextView tv;
		
		Log.d(logTag, "getView");

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled row view gets every field and listener set again below, so nothing from its
		// previous row stays.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.busket_item, null);

		// item хранит данные о продукте
		item = items.get(position);

		iv = (ImageView) convertView.findViewById(R.id.busket_item_image);

		imgLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton. The first bind that finds it uninitialised sets
		// it up with the default configuration.
		if (!imgLoader.isInited()) {
			imgLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		options = new Builder().cacheOnDisk(true).cacheInMemory(true)
				.build();

		imgLoader.displayImage(item.get("icon_url"), iv, options); // начинаем
																			// загрузку
																			// картинки
																			// из
																			// сети

		// Заголовок продукта
		tv = (TextView) convertView.findViewById(R.id.busket_item_title);
		tv.setText(item.get("product_name"));

		// Количество заказа

		tv = (TextView) convertView.findViewById(R.id.busket_item_amount);
		tv.setText(item.get("amount"));
		// Tapping the amount opens the edit dialog for this row's map.
		tv.setOnClickListener(new AmountClickListener(this, item));

		// Цена заказа
		tv = (TextView) convertView.findViewById(R.id.busket_item_price);
		tv.setText(item.get("price"));

		iv = (ImageView) convertView.findViewById(R.id.busket_item_remove);
		// The constructor only attaches a click listener to the remove icon; the object itself is
		// not kept.
		new DeleteButton(context, iv,
				item.get("product_id"));

		return convertView;
	}
}
