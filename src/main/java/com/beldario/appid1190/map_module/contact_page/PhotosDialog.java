package com.beldario.appid1190.map_module.contact_page;

import android.app.Dialog;
import android.content.Context;
import android.widget.GridView;

import com.beldario.appid1190.images.ImagesGridAdapter;

/**
 * Grid of the photos uploaded for a point; a tap opens the gallery at that photo.
 */
public class PhotosDialog extends Dialog {

	public PhotosDialog(Context context, String[] urls, ContactPageFragment fragment) {
		super(context);
		GridView grid = new GridView(context);
		grid.setNumColumns(3);
		grid.setAdapter(new ImagesGridAdapter(context, urls, fragment.authors, fragment.pictureLinks,
				fragment.pictureLicenses));
		setContentView(grid);
	}
}
