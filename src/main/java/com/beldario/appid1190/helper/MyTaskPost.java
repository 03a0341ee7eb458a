/*
 * Sends a URL-encoded form POST in the background, parses the JSON reply and reports the outcome
 * on the UI thread to the screen that started it. The constructor stores the form pairs, a type
 * string and an optional progress bar. onPreExecute shows the bar, doInBackground posts to the
 * first URL passed to execute, and onPostExecute hides the bar and picks the callback by type.
 * "add_rating_to_object" reports to the ContactPageActivity's contact fragment and
 * "add_review_to_object" to AddReviewActivity, and a network or parse failure reaches either one
 * as "Error".
 */
package com.beldario.appid1190.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.beldario.appid1190.map_module.AddReviewActivity;
import com.beldario.appid1190.map_module.contact_page.ContactPageActivity;
import com.beldario.appid1190.map_module.contact_page.ContactPageFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The result type is Object because the json-simple parser may return an object, an array or a
 * scalar.
 */
public class MyTaskPost extends AsyncTask<String,Void,Object> {

    int error_type;
    /**
     * Holds the last parsed reply, which doInBackground also returns.
     */
    Object json;
    public static String comment_type;
    Context context;
    List<NameValuePair> nameValuePairs;
    /**
     * Selects the callback in onPostExecute; any value other than the two handled strings gets no
     * callback.
     */
    String type;
    ArrayList<String> urls = new ArrayList<String>();
    ProgressBar loader;

    String LOG_TAG = "MyTaskPost";
    Logger log = Helper.getMyLog(ContactPageFragment.class.getName());


    /**
     * loader may be null, in which case no visibility is ever changed; context must be the
     * activity class that the callback for this type casts it to.
     */
    public MyTaskPost(Context context, String type, List<NameValuePair> params, ProgressBar loader) {
        this.nameValuePairs = params;
        this.context = context;
        this.type = type;
        if (loader != null) {
            this.loader = loader;
        }
    }


    @Override
    public Object doInBackground(String... url) {
        HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
        HttpProtocolParams.setHttpElementCharset(httpParams, "UTF-8");
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        // The socket waits at most 4000 ms for data; a timeout surfaces as an IOException and so
        // yields null.
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);
        httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
        // Turns off the Expect: 100-continue handshake, so the form body goes out with the headers
        // instead of waiting for a server go-ahead.
        httpParams.setBooleanParameter("http.protocol.expect-continue", false);
        // Only url[0] is used; further execute arguments are ignored.
        HttpPost httpPost = new HttpPost(url[0]);
        String jsonResult = "";
        try {

            Log.d(LOG_TAG, "Начинаем отправку");

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // Buffers the whole response body in memory before it is read.
            HttpEntity httpEntity = new BufferedHttpEntity(httpResponse.getEntity());
            InputStream isJSON = httpEntity.getContent();

            // InputStreamReader without a charset decodes with the platform default charset.
            BufferedReader br = new BufferedReader(new InputStreamReader(isJSON));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                // Each line gets its newline back; the JSON parser ignores this whitespace.
                sb.append(line + "\n");
            }
            isJSON.close();
            jsonResult = sb.toString();

            JSONParser jsonParser = new JSONParser();
            if (jsonResult != null) {
                // parse yields a JSONObject, a JSONArray, a string, a number, a boolean or null,
                // depending on the reply text.
                json = jsonParser.parse(jsonResult);
                return json;
            } else {
                return null;
            }

        } catch (ClientProtocolException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (ParseException e) {
            return null;
        }
    }


    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (loader != null) {
            loader.setVisibility(View.GONE);
        }

        // A null result with any other type falls through with an empty status and ends with no
        // callback.
        if (result == null) {
            if (type.equals("add_rating_to_object")) {
                ((ContactPageActivity) context).contactFragment.showResultDialog("Error");
                return;
            } else if (type.equals("add_review_to_object")) {
                ((AddReviewActivity) context).trackScreen("Error");
                return;
            }
        }
        

        JSONObject jsontParsedObject = null;
        try {
            // A reply that parsed to anything but an object throws ClassCastException here, which
            // is logged and leaves status and message empty.
            jsontParsedObject = (JSONObject) result;
        } catch (Exception e) {
            log.log(Level.SEVERE, "Exception", e);
        }

        String status = "";
        String message = "";
        if (jsontParsedObject != null ) {
            // The reply must carry "status", "message" and "type" keys: get returns null for a
            // missing key, and the toString call would then throw.
            status = jsontParsedObject.get("status").toString();
            message = jsontParsedObject.get("message").toString();
            String offline_type = jsontParsedObject.get("type").toString();
        }


        // The status goes through unchanged, for example "" when the reply was not an object.
        if (type.equals("add_rating_to_object")) {
            ((ContactPageActivity) context).contactFragment.showResultDialog(status);
        } else if (type.equals("add_review_to_object")) {
            ((AddReviewActivity) context).trackScreen(status);
        }


    }

    @Override
    protected void onPreExecute() {
        if (loader != null) {
            loader.setVisibility(View.VISIBLE);
        }
    }
};
