/*
 * Save button of the point editor: it logs an analytics event, writes the current name and
 * description into the user table row whose id matches the edited point, closes the database and
 * ends the screen with RESULT_OK.
 */
package com.beldario.appid1190.map_module;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;

import com.beldario.appid1190.database.DbManager;
import com.beldario.appid1190.database.UserTable;

class AddUserPointActivity$3
  implements View.OnClickListener
{
  final AddUserPointActivity activity;
  final EditText nameEditText;
  final EditText descriptionEditText;
  final String pointId;

  AddUserPointActivity$3(AddUserPointActivity activity, EditText nameEditText, EditText descriptionEditText, String pointId)
  {
    this.activity = activity;
    this.nameEditText = nameEditText;
    this.descriptionEditText = descriptionEditText;
    this.pointId = pointId;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.analyticsTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("contact page", "edit point button", "press", null).build());
    DbManager userTable = new UserTable(this.activity);
    ContentValues values = new ContentValues();
    values.put("name", this.nameEditText.getText().toString());
    values.put("description", this.descriptionEditText.getText().toString());
    // Only name and description are written; pointId is the intent's id extra captured in
    // onCreate, so this targets the same row that was loaded. The result of update is not checked,
    // so RESULT_OK is set either way.
    userTable.update(values, "id=?", new String[] { this.pointId });
    // Closed right after the single write, before the screen finishes.
    userTable.closeDatabase();
    this.activity.setResult(Activity.RESULT_OK);
    this.activity.finish();
  }
}
