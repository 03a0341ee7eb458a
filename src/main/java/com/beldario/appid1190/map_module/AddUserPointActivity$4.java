package com.beldario.appid1190.map_module;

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
    this.activity.setResult(0);
    this.activity.analyticsTracker.a(com.google.b.a.a.ak.a("contact page", "cancel point button", "press", null).a());
    this.activity.finish();
  }
}
