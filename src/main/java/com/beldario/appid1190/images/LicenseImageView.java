/*
 * Compound view that inflates a layout holding the main image, an info icon, a "more photos" icon
 * and a count label. Styled attributes can supply the default image and the info icon.
 * showLicenseInfo reveals the info icon, and tapping it opens a dialog showing the author, link
 * and license as HTML with clickable links. setImageByUrl loads the main image with Picasso, and
 * setPhotoAmount reveals the count overlay.
 */
package com.beldario.appid1190.images;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.beldario.appid1190.R;
import com.beldario.appid1190.Styleable;
import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.map_module.contact_page.ContactPageFragment;

import java.util.logging.Logger;

public class LicenseImageView extends RelativeLayout {

	Context context;
	ImageView image;
	ImageView infoImage;
	ImageView moreImage;
	TextView photoAmount;

	Logger log = Helper.getMyLog(ContactPageFragment.class.getName());

	/**
	 * The shorter constructors chain into the three-argument one, so init and setAttrs run exactly
	 * once.
	 */
	public LicenseImageView(Context context) {
		this(context, null);
	}

	public LicenseImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LicenseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init must come first because setAttrs writes into the child views that init looks up.
		init(context);
		setAttrs(attrs);
	}

	private void init(Context context) {
		log.info("Init LicenceImageView");
		this.context = context;
		// Inflating with this as the root attaches the layout's children directly to this view.
		inflate(this.context, R.layout.license_imageview, this);
		this.image = (ImageView) findViewById(R.id.license_imageview_image);
		this.infoImage = (ImageView) findViewById(R.id.license_imageview_info);
		this.moreImage = (ImageView) findViewById(R.id.license_imageview_more_photo);
		this.photoAmount = (TextView) findViewById(R.id.license_imageview_photo_amount);
	}

	private void setAttrs(AttributeSet attrs) {
		// A view built in code passes null attrs and keeps the drawables from the inflated layout.
		if (attrs != null) {

			TypedArray a = getContext().obtainStyledAttributes(attrs,
					Styleable.LicenseImageView, 0, 0);

			// If the attribute is not set, getDrawable returns null, and setting null clears the
			// image from the layout.
			Drawable imageDefault = a
					.getDrawable(R.styleable.LicenseImageView_defaultImage);
			setDefaultImage(imageDefault);

			Drawable infoImage = a
					.getDrawable(R.styleable.LicenseImageView_infoImage);
			setInfoImage(infoImage);

			// recycle() returns the TypedArray to the framework, so it must not be read after this
			// point.
			a.recycle();
		}
	}

	/**
	 * Each call replaces the earlier click listener, so the dialog shows the strings from the
	 * latest call.
	 */
	public void showLicenseInfo(final String author, final String link,
			final String license) {
		this.infoImage.setVisibility(View.VISIBLE);
		this.infoImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
				View view = View.inflate(context,
						R.layout.license_imageview_alert, null);

				TextView authorTxt = (TextView) view
						.findViewById(R.id.license_imageview_alert_author);
				TextView licenseTxt = (TextView) view
						.findViewById(R.id.license_imageview_alert_license);
				TextView linkTxt = (TextView) view
						.findViewById(R.id.license_imageview_alert_link);
				// LinkMovementMethod makes the anchors produced by Html.fromHtml clickable inside
				// the dialog.
				authorTxt.setMovementMethod(LinkMovementMethod.getInstance());
				authorTxt.setText(Html.fromHtml(author));
				licenseTxt.setMovementMethod(LinkMovementMethod.getInstance());
				licenseTxt.setText(Html.fromHtml(license));
				linkTxt.setMovementMethod(LinkMovementMethod.getInstance());
				linkTxt.setText(Html.fromHtml(link));

				alertDialogBuilder.setView(view);
				// The empty listener still closes the dialog, because AlertDialog buttons dismiss
				// it by default.
				alertDialogBuilder.setPositiveButton(
						context.getString(android.R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alertDialogBuilder.show();
			}
		});
	}

	public void setDefaultImage(Drawable defaultImage) {
		this.image.setImageDrawable(defaultImage);
	}

	public void setImageByUrl(String url) {
		Picasso.with(this.context).load(url).error(R.drawable.ic_noimage_big)
				.placeholder(R.drawable.ic_noimage_big).into(this.image);
	}

	/**
	 * 0 selects CENTER_CROP, 1 CENTER, 2 CENTER_INSIDE and 3 FIT_CENTER. Any other value leaves
	 * the current scale type unchanged.
	 */
	public void setImageScaleType(int scaleType) {
		if (scaleType == 0)
			this.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		else if (scaleType == 1)
			this.image.setScaleType(ImageView.ScaleType.CENTER);
		else if (scaleType == 2)
			this.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		else if (scaleType == 3)
			this.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public void setInfoImage(Drawable infoImage) {
		this.infoImage.setImageDrawable(infoImage);
	}

	/**
	 * Shows the count overlay and the "more" icon together; no method here hides them again.
	 */
	public void setPhotoAmount(String numImages) {
		this.moreImage.setVisibility(View.VISIBLE);
		this.photoAmount.setVisibility(View.VISIBLE);
		this.photoAmount.setText(numImages);
	}
}
