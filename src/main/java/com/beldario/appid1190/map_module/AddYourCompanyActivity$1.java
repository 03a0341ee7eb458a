/*
 * Send-button handler of the company form. The checks run in order, so empty fields show the
 * all-fields dialog before the email is examined; only input passing both is logged, with the
 * email as event label, and then submitted.
 */
package com.beldario.appid1190.map_module;

import android.view.View;

class AddYourCompanyActivity$1
  implements View.OnClickListener
{
  final AddYourCompanyActivity activity;

  AddYourCompanyActivity$1(AddYourCompanyActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (this.activity.areFieldsEmpty())
    {
      this.activity.showAllFieldsRequired();
    }
    else if (!this.activity.isEmailValid())
    {
      this.activity.showInvalidEmail();
    }
    else
    {
      this.activity.easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("add your company", "send press", this.activity.emailEditText.getText().toString(), null).build());
      this.activity.submitContactForm();
    }
  }
}
