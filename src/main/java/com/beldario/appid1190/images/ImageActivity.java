/*
 * Full-screen view of one picture with pinch zoom. The URL comes from the "url" extra and is saved
 * in preferences, so reopening the screen without the extra shows the last picture. Universal
 * Image Loader downloads the picture into the ImageView with disk caching, PhotoViewAttacher adds
 * zooming, and a progress bar stays visible while loading.
 */
package com.beldario.appid1190.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyPreferencesManager;
import com.beldario.appid1190.helper.SubActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageActivity extends SubActivity {

	final String tag = "ImageActivity";
	ProgressBar progressBar;
	PhotoViewAttacher attacher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.image, null, false);
		// Inserted as the first child of the drawer container, before any children it already has.
		mDrawer.addView(contentView, 0);
		MyPreferencesManager myPreferencesManager = new MyPreferencesManager(
				ImageActivity.this);
		ImageView pic = (ImageView) findViewById(R.id.image_image);
		String url = getIntent().getStringExtra("url");
		// A non-empty extra replaces the stored URL. Otherwise the stored one is used; if that is
		// also null or empty, nothing is loaded.
		if (url != null && !url.equals("")) {
			myPreferencesManager.saveStringPreferences(
					"image_activity_pic_url", url);
		} else {
			url = myPreferencesManager
					.loadStringPreferences("image_activity_pic_url");
		}
		progressBar = (ProgressBar) findViewById(R.id.image_progress_bar);

		Log.d(tag, "pic url= " + url);
		// The load callbacks below read this field, and fire at once for a picture already in memory.
		attacher = new PhotoViewAttacher(pic);
		// CENTER_CROP fills the view, cropping whichever side is too long.
		attacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
		attacher.update();
		if (url != null && !url.equals("")) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The loader singleton must be initialised before displayImage. The default
			// configuration is created only the first time in the process.
			if (!imageLoader.isInited()) {
				imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			}
			// cacheOnDisk keeps the download so a later visit can load it from disk instead of the
			// network.
			imageLoader.displayImage(url, pic, new DisplayImageOptions.Builder().cacheOnDisk(true).build(), new ImageLoadingListener() {

						// loading started
						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						// loading failed
						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							progressBar.setVisibility(View.GONE);
							// update() makes the attacher recompute its zoom for the drawable now
							// in the view. It is repeated in each terminal callback because the
							// drawable changes whether loading succeeds or not.
							attacher.update();
						}

						// loading complete
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
							attacher.update();
						}

						// loading cancelled
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							progressBar.setVisibility(View.GONE);
							attacher.update();
						}
					});
		}
	}

	/**
	 * Left empty, so this screen sets no action bar title.
	 */
	@Override
	public void setActionBarTitle() {

	}
}
