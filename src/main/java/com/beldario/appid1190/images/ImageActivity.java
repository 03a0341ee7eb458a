package com.beldario.appid1190.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.a.a.b.a.a_2;
import com.a.a.b.a.d_2;
import com.a.a.b.e_2;
import com.a.a.b.f;
import com.a.a.b.g;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.SubActivity;

import e.a.a.a.c_2;

public class ImageActivity extends SubActivity {

	final String tag = "ImageActivity";
	ProgressBar progressBar;
	c_2 attacher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = null;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.image, null, false);
		mDrawer.addView(contentView, 0);
		MyPreferencesManager myPreferencesManager = new MyPreferencesManager(
				ImageActivity.this);
		ImageView pic = (ImageView) findViewById(R.id.image_image);
		String url = getIntent().getStringExtra("url");
		// A non-empty url extra is remembered. Otherwise the last remembered url is used, so
		// reopening without a url shows the previous image.
		if (url != null && !url.equals("")) {
			myPreferencesManager.saveStringPreferences(
					"image_activity_pic_url", url);
		} else {
			url = myPreferencesManager
					.loadStringPreferences("image_activity_pic_url");
		}
		progressBar = (ProgressBar) findViewById(R.id.image_progress_bar);

		Log.d(tag, "pic url= " + url);
		// With no url at all, nothing is loaded and the view keeps whatever the layout gives it.
		if (url != null && !url.equals("")) {
			f imageLoader = f.a();
			if (!imageLoader.b()) {
				imageLoader.a(g.a(this));
			}
			imageLoader.a(url, pic, new e_2().b(true).a(), new d_2() {

						// loading started
						@Override
						public void a(String imageUri,
								View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						// loading failed
						@Override
						public void a(String imageUri,
								View view, a_2 failReason) {
							progressBar.setVisibility(View.GONE);
							attacher.i();
						}

						// loading complete
						@Override
						public void a(String paramString,
								View paramView, Bitmap paramBitmap) {
							progressBar.setVisibility(View.GONE);
							attacher.i();
						}

						// loading cancelled
						@Override
						public void b(String paramString,
								View paramView) {
							progressBar.setVisibility(View.GONE);
							attacher.i();
						}
					});
		}
		// The load callbacks above read this field when they fire.
		attacher = new c_2(pic);
		attacher.a(ImageView.ScaleType.CENTER_CROP);
		attacher.i();
	}

	@Override
	public void setActionBarTitle() {

	}
}
