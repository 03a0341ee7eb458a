/*
 * Send-button handler of the review form. It ignores the press when either field is empty;
 * otherwise it logs an analytics event, posts the name, the text and the activity's server_id as a
 * review, and then shows a thank-you dialog whose button closes the screen with RESULT_OK.
 */
package com.beldario.appid1190.map_module;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyTaskPost;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class AddReviewActivity$1
  implements View.OnClickListener
{
  final AddReviewActivity activity;
  final EditText nameEditText;
  final EditText reviewEditText;

  AddReviewActivity$1(AddReviewActivity activity, EditText nameEditText, EditText reviewEditText)
  {
    this.activity = activity;
    this.nameEditText = nameEditText;
    this.reviewEditText = reviewEditText;
  }

  @Override
  public void onClick(View view)
  {
    // Both fields must be non-empty; there is no trim, so text of only spaces counts as filled.
    // Empty input shows no message, the press just does nothing.
    if ((this.nameEditText.getText().toString().equals("")) || (this.reviewEditText.getText().toString().equals("")))
      return;
    this.activity.analyticsTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("contact page", "review", "send review press", null).build());
    List params = new ArrayList();
    params.add(new BasicNameValuePair("type", "review"));
    params.add(new BasicNameValuePair("name", this.nameEditText.getText().toString()));
    params.add(new BasicNameValuePair("review", this.reviewEditText.getText().toString()));
    // serverId is the server_id extra read in the activity's onCreate.
    params.add(new BasicNameValuePair("server_id", this.activity.serverId));
    new MyTaskPost(this.activity, "add_review_to_object", params, null).execute(new String[] { "http://mt.example/map/api/saveDataFromApp" });
    // The thanks do not depend on the post's outcome: no result is checked before the dialog is
    // built.
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setMessage(this.activity.getString(R.string.default_thank_you));
    builder.setPositiveButton(this.activity.getString(R.string.default_ok), new AddReviewActivity$1$1(this));
    builder.show();
  }
}
