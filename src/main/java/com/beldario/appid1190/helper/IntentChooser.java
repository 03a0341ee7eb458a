/*
 * Turns a menu action type string into an Intent and starts it, all inside the constructor, so
 * creating the object is the whole call. Each type is tested by its own if, and a later match
 * would overwrite an earlier intent. Two types go their own way: routing_from_easy_map starts
 * RoutingActivity for a result, and email opens a send chooser. For the other types, an intent
 * that resolves to a handler gets params as the url extra and title as the title extra before it
 * starts. When no intent was built, an alert dialog with only an OK button appears.
 */
package com.beldario.appid1190.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.beldario.appid1190.R;
import com.beldario.appid1190.billing.BillingActivity;
import com.beldario.appid1190.binder_module.NewBindActivity;
import com.beldario.appid1190.binder_module.RegionBindActivity;
import com.beldario.appid1190.cart_module.BusketActivity;
import com.beldario.appid1190.cart_module.CartDeliveryTypeActivity;
import com.beldario.appid1190.catalog_module.ProductPageActivity;
import com.beldario.appid1190.catalog_module.ProductsActivity;
import com.beldario.appid1190.flights.FlightsSearchActivity;
import com.beldario.appid1190.images.ImageActivity;
import com.beldario.appid1190.invitation.InvitationMapActivity;
import com.beldario.appid1190.map_module.AddYourCompanyActivity;
import com.beldario.appid1190.map_module.CategoriesListActivity;
import com.beldario.appid1190.map_module.FavoriteMapActivity;
import com.beldario.appid1190.map_module.MapActivity;
import com.beldario.appid1190.map_module.RoutingActivity;
import com.beldario.appid1190.map_module.contact_page.ContactActivity;
import com.beldario.appid1190.map_module.easymap.EasyMapActivity;
import com.beldario.appid1190.map_module.route.RouteActivity;
import com.beldario.appid1190.news_module.NewsActivity;
import com.beldario.appid1190.preferences.SettingsActivity;
import com.beldario.appid1190.services_module.UslugiActivity;
import com.beldario.appid1190.text_module.StaticPageActivity;
import com.beldario.appid1190.web_module.WebActivity;

public class IntentChooser {

	final String LOG_TAG = "IntentChooser";
	/**
	 * context must be an Activity for routing_from_easy_map and a BusketActivity for
	 * goToDeliveryType, because those branches cast it. params holds a web address, mail address,
	 * phone number or package id, depending on the type, and title may be null.
	 */
	public IntentChooser(Context context, String strType, String params, String title) {
		Intent intent = null;
		Log.d(LOG_TAG,strType);
		// A link with null params leaves intent null, which ends in the dialog at the bottom.
		if (strType.equals("link")) {
			if (params != null) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
			}
		}

		if (strType.equals("static")) {
			intent = new Intent(context, StaticPageActivity.class);
		}
		// Only this test ignores case, so Search or SEARCH also open the map with its search
		// shown.
		if (strType.equalsIgnoreCase("search")) {
			intent = new Intent(context, MapActivity.class);
			intent.putExtra("isNeedShowSearch", true);
			intent.putExtra("backToMainMenu", true);
		}
		if (strType.equals("favorites")) {
			intent = new Intent(context, FavoriteMapActivity.class);
			// map_trigger is the only difference between favorites (list), map_editable
			// (online_map) and mymap (no extra), which all open FavoriteMapActivity.
			intent.putExtra("map_trigger", "list");
		}
		if (strType.equals("route")) {
			intent = new Intent(context, RouteActivity.class);
			intent.putExtra("map_trigger", "list");
		}

		if (strType.equals("map")) {
			intent = new Intent(context, MapActivity.class);
		}

		if (strType.equals("flights")) {
			intent = new Intent(context, FlightsSearchActivity.class);
		}

		if (strType.equals("picture")) {
			intent = new Intent(context, ImageActivity.class);
		}

		if (strType.equals("invitation")) {
			intent = new Intent(context, InvitationMapActivity.class);
		}

		if (strType.equals("add_company")) {
			intent = new Intent(context, AddYourCompanyActivity.class);
		}

		if (strType.equals("map_editable")) {
			intent = new Intent(context, FavoriteMapActivity.class);
			intent.putExtra("map_trigger", "online_map");
		}

		if (strType.equals("news")) {
			intent = new Intent(context, NewsActivity.class);
		}
		if (strType.equals("apps_relations")) {
			intent = new Intent(context, NewBindActivity.class);
		}

		if (strType.equals("easy_apps_relations")) {
			intent = new Intent(context, RegionBindActivity.class);
		}

		if (strType.equals("uslugi")) {
			intent = new Intent(context, UslugiActivity.class);
		}

		if (strType.equals("settings")) {
			intent = new Intent(context, SettingsActivity.class);
		}

		if (strType.equals("product")) {
			intent = new Intent(context, ProductsActivity.class);
		}

		if (strType.equals("routing_from_easy_map")) {

			// Started for a result with request code 6546 while the whole else part is skipped, so
			// no url or title extras are added and no dialog can appear.
			intent = new Intent(context, RoutingActivity.class);
			((Activity) context).startActivityForResult(intent, 6546);
		} else {

			if (strType.equals("routing")) {
				intent = new Intent(context, RoutingActivity.class);
			}

			if (strType.equals("product_page")) {
				intent = new Intent(context, ProductPageActivity.class);
			}

			if (strType.equals("mymap")) {
				intent = new Intent(context, FavoriteMapActivity.class);
			}

			if (strType.equals("webview")) {
				intent = new Intent(context, WebActivity.class);
			}

			if (strType.equals("categories_list")) {
				intent = new Intent(context, CategoriesListActivity.class);
			}

			if (strType.equals("contact")) {
				intent = new Intent(context, ContactActivity.class);
			}
			if (strType.equals("main")) {
				intent = new Intent(context, EasyMapActivity.class);
				// CLEAR_TOP clears the activities above an EasyMapActivity already in the task
				// instead of stacking another copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}

			if (strType.equals("review")) {
				String appId = context.getPackageName();
				// Opens the store page for this app's own package through a market: URI; if
				// nothing resolves it, intent is still set, so neither a start nor the dialog
				// happens.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
			}

			if (strType.equals("link_to_single_guide")) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + params));
			}
			if (strType.equals("contact_us")) {
				// ACTION_SENDTO with a mailto URI limits the handlers to mail apps, with params as
				// the address.
				intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", params, null));
				intent.putExtra(Intent.EXTRA_SUBJECT, "Вопрос по гиду");
			}

			if (strType.equals("busket")) {
				intent = new Intent(context, BusketActivity.class);
			}

			if (strType.equals("call")) { // by settings
				intent = new Intent(Intent.ACTION_CALL);
				// The number comes from the telephone preference, whose loader returns an empty
				// string when unset, giving the URI tel: with no number.
				intent.setData(Uri.parse("tel:" + new MyPreferencesManager(
						context).loadStringPreferences("telephone")));
				Log.d(LOG_TAG, "Звоноим по номеру: "
						+ new MyPreferencesManager(context)
								.loadStringPreferences("telephone"));
			}
			// call
			if (strType.equals("tel")) {
				intent = new Intent(Intent.ACTION_CALL);
				// A null params is concatenated as the text null.
				intent.setData(Uri.parse("tel:" + params));
			}

			if (strType.equals("email")) {
				// Sent through a chooser instead of the resolve check below, so this type never
				// gets the url or title extras or the dialog; the later setType replaces
				// plain/text with text/plain.
				final Intent emailIntent = new Intent(
						Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { params });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Вопрос отправлен из мобильного приложения");
				emailIntent.setType("text/plain");

				context.startActivity(Intent.createChooser(emailIntent,
						"Отправка письма..."));
			} else {

				if (strType.equals("site")) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
				}

				if (strType.equals("premium_access")) {
					intent = new Intent(context, BillingActivity.class);
				}

				if (strType.equals("goToDeliveryType")) {
					// The cast means this type only works when called from the cart screen.
					if (((BusketActivity) context).hasOrders())
						intent = new Intent(context, CartDeliveryTypeActivity.class);
				}

				// resolveActivity returns null when no installed activity can handle the intent;
				// then nothing starts.
				if (intent != null
						&& intent.resolveActivity(context.getPackageManager()) != null) {
					if (params != null) {
						// Every resolved intent, ACTION_VIEW ones included, gets these extras.
						// MyActivity.setActionBarTitle uses its default only when the title extra
						// is null, so an empty title still counts as present.
						intent.putExtra("url", params);
					}
					if (title != null) {
						intent.putExtra("title", title);
					}
					try {
						Log.d("IntentChooser", "Start Activity");
						// An ActivityNotFoundException is only logged, so the caller never learns
						// the start failed.
						context.startActivity(intent);
					}
					catch(ActivityNotFoundException f){
						Log.d("IntentChooser", "ActivityNotFoundException");
					}

				}
				// A null intent here means no branch matched or a link had null params (an empty
				// cart has shown its own notice). The OK button only dismisses the dialog.
				if (intent == null && !strType.equals("search") && !strType.equals("goToDeliveryType")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(context
							.getString(R.string.start_update_requited));
					String positiveText = context.getResources().getString(
							R.string.default_ok);
					builder.setPositiveButton(positiveText,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}

	}

}
