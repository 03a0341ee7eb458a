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
      this.activity.easyTracker.a(com.google.b.a.a.ak.a("add your company", "send press", this.activity.emailEditText.getText().toString(), null).a());
      this.activity.submitContactForm();
    }
  }
}
