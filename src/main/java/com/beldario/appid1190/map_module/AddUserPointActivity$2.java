/*
 * Editor-action listener for the point description field: on the keyboard's Done action it hides
 * the soft keyboard.
 */
package com.beldario.appid1190.map_module;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class AddUserPointActivity$2
  implements TextView.OnEditorActionListener
{
  final AddUserPointActivity activity;

  AddUserPointActivity$2(AddUserPointActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    boolean handled = false;
    // done: hide the keyboard
    if (actionId == EditorInfo.IME_ACTION_DONE)
    {
      ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
      // Returning true consumes Done; any other action returns false and is left to the default
      // handling.
      handled = true;
    }
    return handled;
  }
}
