/*
 * Feeds a grid of square thumbnails from parallel arrays of URLs, authors, names and licenses. The
 * cell count and items come from urls alone. Each cell loads its thumbnail with Picasso, and a tap
 * opens MapGalleryActivity with all four arrays and the tapped position.
 */
package com.beldario.appid1190.images;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.beldario.appid1190.R;
import com.beldario.appid1190.map_module.MapGalleryActivity;

public final class ImagesGridAdapter extends BaseAdapter {

	final Context context;
	/**
	 * The arrays share positions. Each cell reads only urls; the other three are only passed on to
	 * the gallery.
	 */
	String[] urls = null;
	String[] authors = null;
	String[] names = null;
	String[] licenses = null;

	public ImagesGridAdapter(Context c, String[] urls, String[] authors,
			String[] names, String[] licenses) {
		this.context = c;
		this.urls = urls;
		this.authors = authors;
		this.names = names;
		this.licenses = licenses;
	}

	public String getUrl(int position) {
		return urls[position];
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return getUrl(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are cells this adapter built, so the cast holds.
		SquareImageView pic = (SquareImageView) convertView;
		if (pic == null) {
			pic = new SquareImageView(context);
			pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		String url = getUrl(position);

		// fit() waits for the cell's measured size before loading. The same small no-image
		// drawable is used as both placeholder and error image.
		Picasso.with(this.context).load(url).centerCrop().placeholder(R.drawable.ic_noimage_small)
				.error(R.drawable.ic_noimage_small).fit().into(pic);

		// The listener is replaced on every bind, so a recycled cell opens the gallery at its
		// current position.
		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No gallery opens when authors is null or empty, even if urls has entries.
				if (urls != null && authors != null && authors.length > 0) {
					Intent intent = new Intent(context,
							MapGalleryActivity.class);
					intent.putExtra("pics_urls", urls);
					intent.putExtra("pics_authors", authors);
					intent.putExtra("pics_names", names);
					intent.putExtra("pics_licenses", licenses);
					intent.putExtra("pic_position", position);
					context.startActivity(intent);
				}
			}
		});
		return pic;
	}
}
