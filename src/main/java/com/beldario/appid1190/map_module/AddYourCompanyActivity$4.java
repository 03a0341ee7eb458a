package com.beldario.appid1190.map_module;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

class AddYourCompanyActivity$4 extends AsyncTask<Void, Void, Boolean>
{
  final AddYourCompanyActivity activity;
  final String userName;
  final String userEmail;
  final String appId;

  AddYourCompanyActivity$4(AddYourCompanyActivity activity, String userName, String userEmail, String appId)
  {
    this.activity = activity;
    this.userName = userName;
    this.userEmail = userEmail;
    this.appId = appId;
  }

  @Override
  protected Boolean doInBackground(Void... params)
  {
    try
    {
      com.b.a.ai formBody = new com.b.a.u().a("name", this.userName).a("email", this.userEmail).a("app_id", this.appId).a("lang", Locale.getDefault().getLanguage()).a();
      com.b.a.ag request = new com.b.a.ah().a("http://mt.example/contactUs/api/contactSender").a(formBody).a();
      com.b.a.ad httpClient = new com.b.a.ad();
      com.b.a.aj response = httpClient.a(request).a();
      Log.d("AddYourCompanyActivity", "response.message() = " + response.e());
      Log.d("AddYourCompanyActivity", "response.body() = " + response.h());
      Boolean success = response.d();
      return success;
    }
    catch (IOException e)
    {
    }
    return Boolean.valueOf(false);
  }

  void handleResponse(Boolean success)
  {
    if (success.booleanValue())
    {
      this.activity.showRegistrationSuccess();
      return;
    }
    this.activity.showNetworkError();
  }

  @Override
  protected void onPostExecute(Boolean success)
  {
    handleResponse(success);
  }
}
