/*
 * Form where a user submits a name and email to register a company. onCreate inflates the layout
 * into the side drawer, logs a load event and wires AddYourCompanyActivity$1 to the send button;
 * that listener calls the package-visible checks and dialogs here, and submitContactForm starts
 * AddYourCompanyActivity$4, which calls showRegistrationSuccess or showNetworkError when the
 * request ends. Each dialog gets its own listener class, and only the success dialog closes the
 * screen.
 */
package com.beldario.appid1190.map_module;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.ColorsManager;
import com.beldario.appid1190.helper.Settings;
import com.beldario.appid1190.helper.SubActivity;

public class AddYourCompanyActivity extends SubActivity {
	
    final String logTag = "AddYourCompanyActivity";

	/**
	 * Package-visible because the send listener reads the email for its analytics label; both are
	 * set in onCreate before the button gets its listener.
	 */
	EditText emailEditText;
	EditText nameEditText;
	
	final void showNetworkError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.network_error));
		builder.setPositiveButton("OK", new AddYourCompanyActivity$2(this));
		builder.show();
	}

	final void showRegistrationSuccess() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.you_are_registered_check_your_email));
		builder.setPositiveButton("OK", new AddYourCompanyActivity$3(this));
		builder.show();
	}
	
	final void submitContactForm() {
		// The field texts are copied to strings here on the main thread, so the background task
		// works only with these values, not the views.
		String appId = new Settings().getAppId(this);
		String userName = nameEditText.getText().toString();
		String userEmail = emailEditText.getText().toString();
		// Each press that passes validation starts a new request.
		new AddYourCompanyActivity$4(this, userName, userEmail, appId).execute(new Void[0]);
	}
	
	/**
	 * True when either field is empty; text of only spaces counts as filled.
	 */
	final boolean areFieldsEmpty() {
		return emailEditText.getText().toString().equals("")
				|| nameEditText.getText().toString().equals("");
	}
	
	/**
	 * Any text containing @ passes: a@ is accepted, ab.com is not.
	 */
	final boolean isEmailValid() {
		return emailEditText.getText().toString().contains("@");
	}

	final void showAllFieldsRequired() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.all_fields_required));
		builder.setPositiveButton("OK", new AddYourCompanyActivity$5(this));
		builder.show();
	}

	final void showInvalidEmail() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Invalid email");
		builder.setPositiveButton("OK", new AddYourCompanyActivity$6(this));
		builder.show();
	}

   @Override
   public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.addyourcompany, null, false);
        // Inserted at index 0, before any children mDrawer already has.
        mDrawer.addView(v, 0);

        easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("add your company", "loads counter", "loads" , null).build());
        
        //Устанавливаем цвет кнопки отправки
        ColorsManager colorsManager = new ColorsManager(this);
               
        emailEditText = (EditText)findViewById(R.id.addyourcompany_edittext);
        nameEditText = (EditText)findViewById(R.id.addyourcompany_name_et);
        Button sendButton = (Button)findViewById(R.id.addyourcompany_send);
        // The button color comes from ColorsManager's title color.
        sendButton.setBackgroundColor(colorsManager.getTitleColor());
        sendButton.setOnClickListener(new AddYourCompanyActivity$1(this));
    }

	@Override
	public void setActionBarTitle() {	}

}
