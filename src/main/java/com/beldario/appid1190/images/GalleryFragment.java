/*
 * Shows one picture in a LicenseImageView that has a license info button. The picture's URL,
 * author, name and license are read from the fragment's argument bundle.
 */
package com.beldario.appid1190.images;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldario.appid1190.R;

public class GalleryFragment extends Fragment {

	LicenseImageView imageView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments bundle is required; it is read without a null check.
		Bundle args = getArguments();
		String url = args.getString("pic_url");
		String author = args.getString("pic_author");
		String name = args.getString("pic_name");
		String license = args.getString("pic_license");

		View v = inflater.inflate(R.layout.gallery_fragment, container, false);

		imageView = (LicenseImageView) v.findViewById(R.id.gallery_fragment_image);
		// The name is passed into the view's link parameter, so the dialog shows it on the link
		// line.
		imageView.showLicenseInfo(author, name, license);
		imageView.setImageByUrl(url);
		// 3 selects FIT_CENTER, so the whole picture stays visible inside the view.
		imageView.setImageScaleType(3);
		return v;
	}
}
