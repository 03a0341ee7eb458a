/*
 * Click handler for the send button of the object form: it reads the two text fields and the
 * chosen employee from its owning activity, adds a fixed app_id and the coordinates the activity
 * took from its intent, and posts them all as form pairs through MyTaskPost.
 */
package com.beldario.appid1190.map_module;

import android.view.View;

import com.beldario.appid1190.helper.MyTaskPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class AddObjectToMapActivity$1
  implements View.OnClickListener
{
  final AddObjectToMapActivity activity;

  AddObjectToMapActivity$1(AddObjectToMapActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    String factName = this.activity.factNameEditText.getText().toString();
    String yurName = this.activity.yurNameEditText.getText().toString();
    // The spinner always has a selection here, because onCreate fills it with a fixed two-entry
    // list before this listener is attached.
    String employeeName = this.activity.employeeSpinner.getSelectedItem().toString();
    List params = new ArrayList();
    params.add(new BasicNameValuePair("factName", factName));
    params.add(new BasicNameValuePair("yurName", yurName));
    params.add(new BasicNameValuePair("employeeName", employeeName));
    params.add(new BasicNameValuePair("app_id", "1190"));
    // Both coordinates were set in onCreate with a default of 0, so a missing extra is sent as 0.0
    // rather than failing here.
    params.add(new BasicNameValuePair("latitude", this.activity.latitude.toString()));
    params.add(new BasicNameValuePair("longitude", this.activity.longitude.toString()));
    // No result of the post is read here, and the form stays open after sending.
    new MyTaskPost(this.activity, "AddObjectToMapActivity", params, null).execute(new String[] { "http://mt.example/map/api/saveDataFromApp" });
  }
}
