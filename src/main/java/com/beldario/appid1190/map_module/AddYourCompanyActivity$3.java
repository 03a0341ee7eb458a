/*
 * OK button of the registration-success dialog: it finishes the company form, so the screen closes
 * only after the success message.
 */
package com.beldario.appid1190.map_module;

import android.content.DialogInterface;

class AddYourCompanyActivity$3
  implements DialogInterface.OnClickListener
{
  final AddYourCompanyActivity activity;

  AddYourCompanyActivity$3(AddYourCompanyActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
