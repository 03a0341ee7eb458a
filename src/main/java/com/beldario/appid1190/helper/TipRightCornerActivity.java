/*
 * Shows one of three hint texts, chosen by the integer "tip_key" extra, and closes when its button
 * is tapped. Before closing, it stores 1 under the preference key that belongs to that hint.
 * getTipText turns the number into text, and the click listener reads the same captured number to
 * choose which key to write.
 */
package com.beldario.appid1190.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldario.appid1190.R;

public class TipRightCornerActivity extends Activity {

	public static final int GENERATE_NEW_ROUTE = 0;
	public static final int ADD_POINT_FROM_FAVORITE = 1;
	public static final int SHOW_LINES_BTW_POINTS = 2;

	MyPreferencesManager myPreferencesManager;

	/**
	 * Only 0, 1 and 2 match a case; any other number, including the -1 default, falls through and
	 * returns the empty string.
	 */
	private String getTipText(int tipNum) {
		String stringTip = "";
		switch (tipNum) {
		case GENERATE_NEW_ROUTE:
			stringTip = getString(R.string.generate_new_route);
			break;
		case ADD_POINT_FROM_FAVORITE:
			stringTip = getString(R.string.add_point_from_favorite);
			break;
		case SHOW_LINES_BTW_POINTS:
			stringTip = getString(R.string.show_route_between_points);
			break;
		}
		return stringTip;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_right_coner);

		// Defaults to -1 when the extra is absent, so the screen shows empty text and a tap only
		// closes it without saving anything.
		final int num = getIntent().getIntExtra("tip_key", -1);
		((TextView) findViewById(R.id.tip_right_coner_text))
				.setText(getTipText(num));

		myPreferencesManager = new MyPreferencesManager(TipRightCornerActivity.this);

		Button button = (Button) findViewById(R.id.tip_right_coner_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each hint writes its own key, so dismissing one hint leaves the flags of the
				// other two unchanged.
				if (num == GENERATE_NEW_ROUTE) {
					myPreferencesManager.saveIntPreferences(
							"tip_routes_key_generate", 1);
				}
				if (num == ADD_POINT_FROM_FAVORITE) {
					myPreferencesManager
							.saveIntPreferences(
									"tip_routes_key_add_point",
									1);
				}
				if (num == SHOW_LINES_BTW_POINTS) {
					myPreferencesManager.saveIntPreferences(
							"tip_routes_draw_offline", 1);
				}
				finish();
			}
		});
	}
}
