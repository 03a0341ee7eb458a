/*
 * Background request that submits the company form. doInBackground posts name, email, app id and
 * the device language as a form body with OkHttp and returns whether the response was successful,
 * or false on an IOException. onPostExecute, on the main thread, hands that flag to
 * handleResponse, which shows the success or the network-error dialog unless the activity is
 * finishing.
 */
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
      // lang is the default locale's language code, for example en.
      com.squareup.okhttp.RequestBody formBody = new com.squareup.okhttp.FormEncodingBuilder().add("name", this.userName).add("email", this.userEmail).add("app_id", this.appId).add("lang", Locale.getDefault().getLanguage()).build();
      com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder().url("http://mt.example/contactUs/api/contactSender").post(formBody).build();
      com.squareup.okhttp.OkHttpClient httpClient = new com.squareup.okhttp.OkHttpClient();
      com.squareup.okhttp.Response response = httpClient.newCall(request).execute();
      Log.d("AddYourCompanyActivity", "response.message() = " + response.message());
      Log.d("AddYourCompanyActivity", "response.body() = " + response.body());
      // isSuccessful means a 2xx status: 201 gives true, 404 gives false and leads to the
      // network-error dialog.
      Boolean success = response.isSuccessful();
      response.body().close();
      return success;
    }
    catch (IOException e)
    {
    }
    // Reached only when the request threw an IOException, which the UI then reports as a network
    // error.
    return Boolean.valueOf(false);
  }

  void handleResponse(Boolean success)
  {
    // The form may have been left while the request ran; its window can't show a dialog then.
    if (this.activity.isFinishing())
    {
      return;
    }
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
