/*
 * Positive button of the thank-you dialog after a review is sent: it reports RESULT_OK to the
 * caller and finishes the review screen.
 */
package com.beldario.appid1190.map_module;

import android.app.Activity;
import android.content.DialogInterface;

class AddReviewActivity$1$1
  implements DialogInterface.OnClickListener
{
  final AddReviewActivity$1 sendListener;

  AddReviewActivity$1$1(AddReviewActivity$1 sendListener)
  {
    this.sendListener = sendListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.sendListener.activity.setResult(Activity.RESULT_OK);
    this.sendListener.activity.finish();
  }
}
