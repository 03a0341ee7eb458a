package com.beldario.appid1190.map_module;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class AddUserPointActivity$1
  implements TextView.OnEditorActionListener
{
  final AddUserPointActivity activity;

  AddUserPointActivity$1(AddUserPointActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    boolean handled = false;
    // 6 = EditorInfo.IME_ACTION_DONE: hide the keyboard
    if (actionId == 6)
    {
      ((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
      handled = true;
    }
    return handled;
  }
}
