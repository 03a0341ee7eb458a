/*
 * Cancel button of the point editor: it sets RESULT_CANCELED, logs an analytics event and closes
 * the screen without touching the database, so edits in the fields are dropped.
 */
package com.beldario.appid1190.map_module;

import android.app.Activity;
import android.view.View;

class AddUserPointActivity$4
  implements View.OnClickListener
{
  final AddUserPointActivity activity;

  AddUserPointActivity$4(AddUserPointActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.setResult(Activity.RESULT_CANCELED);
    this.activity.analyticsTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("contact page", "cancel point button", "press", null).build());
    this.activity.finish();
  }
}
