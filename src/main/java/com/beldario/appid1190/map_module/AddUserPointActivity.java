/*
 * Editor for one saved user point identified by the intent's id extra. onCreate loads that row's
 * name and description from the user table into two text fields, gives both fields a listener that
 * hides the keyboard on Done, and wires a save listener that writes the fields back and a cancel
 * listener that leaves the row unchanged. Both buttons end the screen with a result code for the
 * caller.
 */
package com.beldario.appid1190.map_module;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.EditText;

import com.beldario.appid1190.R;
import com.beldario.appid1190.database.UserTable;
import com.beldario.appid1190.helper.SubActivity;

import java.util.HashMap;

public class AddUserPointActivity extends SubActivity
{
  /**
   * Package-visible so the save and cancel listeners can send their events through it.
   */
  com.google.analytics.tracking.android.EasyTracker analyticsTracker;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.map_add_user_point);
    loadLeftMenu();
    this.analyticsTracker = com.google.analytics.tracking.android.EasyTracker.getInstance(this);
    this.analyticsTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("favorites", "edit point", "load", null).build());
    String pointId = getIntent().getStringExtra("id");
    EditText nameEditText = (EditText)findViewById(R.id.map_add_user_point_name_edittext);
    nameEditText.setOnEditorActionListener(new AddUserPointActivity$1(this));
    EditText descriptionEditText = (EditText)findViewById(R.id.map_add_user_point_description_edittext);
    descriptionEditText.setOnEditorActionListener(new AddUserPointActivity$2(this));
    Button addButton = (Button)findViewById(R.id.map_add_user_point_add);
    Button cancelButton = (Button)findViewById(R.id.map_add_user_point_cancel);
    UserTable userTable = new UserTable(this);
    // The result is a SparseArray of column maps; the table is closed right away because the
    // values already sit in these maps.
    SparseArray<HashMap<String, String>> points = userTable.select(new String[] { "name", "description" }, "id=?", new String[] { pointId });
    userTable.closeDatabase();
    // When no row matches, the fields keep their layout contents, and a later save still targets
    // the same id.
    if (points.size() > 0)
    {
      // SparseArray.get(0) fetches the entry stored under key 0, not simply the first position.
      HashMap<String, String> point = points.get(0);
      nameEditText.setText(point.get("name"));
      descriptionEditText.setText(point.get("description"));
    }
    // pointId is handed to the save listener so it updates the same row that was loaded here.
    addButton.setOnClickListener(new AddUserPointActivity$3(this, nameEditText, descriptionEditText, pointId));
    cancelButton.setOnClickListener(new AddUserPointActivity$4(this));
  }

  @Override
  public void setActionBarTitle()
  {
  }
}
