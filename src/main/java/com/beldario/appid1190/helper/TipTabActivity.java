/*
 * Shows the search or map hint, chosen by the integer "tip_key" extra. Tapping the button stores 1
 * under that hint's preference key and then closes the screen.
 */
package com.beldario.appid1190.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldario.appid1190.R;

public class TipTabActivity extends Activity {

	public static final int SEARCH = 1;
	public static final int MAP = 2;

	MyPreferencesManager myPreferencesManager;

	/**
	 * Only SEARCH (1) and MAP (2) have texts; 0, the -1 default and any other value give the empty
	 * string.
	 */
	private String getTipText(int tipNum) {
		String stringTip = "";
		switch (tipNum) {
		case SEARCH:
			stringTip = getString(R.string.tip_search);
			break;
		case MAP:
			stringTip = getString(R.string.tip_map);
			break;
		}
		return stringTip;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_three_tab);

		// -1 when the extra is missing, which matches neither hint, so a tap closes the screen
		// without writing a key.
		final int num = getIntent().getIntExtra("tip_key", -1);
		((TextView) findViewById(R.id.tip_three_tab_text)).setText(getTipText(num));

		myPreferencesManager = new MyPreferencesManager(TipTabActivity.this);

		Button button = (Button) findViewById(R.id.tip_three_tab_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key written depends on the number captured at creation, and finish() follows
				// in every case.
				if (num == MAP) {
					myPreferencesManager.saveIntPreferences(
							"tip_tab_key_map", 1);
				}
				if (num == SEARCH) {
					myPreferencesManager.saveIntPreferences(
							"tip_tab_key_search", 1);
				}
				finish();
			}
		});
	}
}
