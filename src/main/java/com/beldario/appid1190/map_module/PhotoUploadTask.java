/*
 * Uploads a JPEG photo for a server id as a multipart POST and shows the progress in a dialog.
 * onPreExecute logs a start event and shows a dialog holding a horizontal progress bar.
 * doInBackground then posts to the first URL argument, with a listener that publishes the
 * percentage sent. onPostExecute marks the upload finished, closes the dialog, logs success or
 * error and calls onPhotoUploaded on the activity, which must be a ContactPageActivity. A separate
 * watchdog thread aborts the request if it has not finished after 15 seconds. The result code is 0
 * for success and 1 for any failure.
 */
package com.beldario.appid1190.map_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.beldario.appid1190.helper.CustomMultipartEntity;
import com.beldario.appid1190.helper.Helper;
import com.beldario.appid1190.map_module.contact_page.ContactPageActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

public class PhotoUploadTask extends AsyncTask<String, Integer, Integer> {

	ProgressBar progressBar;
	AlertDialog progressDialog;
	String filePath = "";
	String extra = "";
	String serverId;
	/**
	 * Kept in a field so the watchdog thread can abort this same request.
	 */
	HttpPost request;
	/**
	 * Shared between the UI thread and the watchdog thread; it is set only in onUploadResult,
	 * after the result has arrived.
	 */
	boolean uploadFinished;
	com.google.analytics.tracking.android.EasyTracker tracker;
	Activity activity;
	
	Logger logger = Helper.getMyLog(PhotoUploadTask.class.getName());
	
	public PhotoUploadTask(Activity activity, String serverId,
			String filePath, String extra) {
		super();
		this.filePath = filePath;
		this.extra = extra;
		this.serverId = serverId;
		this.activity = activity;
		
		tracker = com.google.analytics.tracking.android.EasyTracker.getInstance(this.activity);
	}
	
	 /**
     * Upload the photo as multipart request to the given url
     * 
     */
	protected Integer upload(String... url) {
		logger.info("Start upload photo for serverId= " + serverId);
		
		HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
        		HttpVersion.HTTP_1_1);
        // The socket read timeout and the connect timeout are both 2000 ms. They are separate from
        // the 15-second overall limit enforced by the watchdog thread.
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 2000);
        httpClient.getParams().setParameter(
        		CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
        
        request = new HttpPost(url[0]);

        final File file = new File(filePath);
        CustomMultipartEntity reqEntity =
        			new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
					public void transferred(long num) {
						// Percentage of the file sent. For example, 51200 bytes of a 204800-byte
						// file gives (51200 / 204800) * 100 = 25.
						publishProgress((int) ((num / (float) file.length()) * 100));
					}
				});
        org.apache.http.entity.mime.content.FileBody fileBody = new org.apache.http.entity.mime.content.FileBody(file, "image/jpeg");
        // The body has three parts: the image file, a type field fixed to "photo", and server_id.
        reqEntity.addPart("image", fileBody);
        try {
			reqEntity.addPart("type", new org.apache.http.entity.mime.content.StringBody("photo"));
			reqEntity.addPart("server_id", new org.apache.http.entity.mime.content.StringBody(serverId));
		} catch (UnsupportedEncodingException e) {
			logger.log(Level.SEVERE, "UnsupportedEncodingException", e);
			
			// A StringBody encoding failure ends the upload with code 1 before any network call.
			return 1;
		}
        request.setEntity(reqEntity);

        logger.info("Executing request to server " + request.getRequestLine());

        // Abort the request if it has not finished in time
        new Thread() {
			// Sleeps 15000 ms, then aborts the request unless uploadFinished is set. The check
			// sits in finally, so an interrupted sleep still checks and aborts. An abort makes the
			// pending execute throw an IOException, which returns 1.
			public void run() {
		        try {
		          sleep(15000);
		        } catch (InterruptedException e) {
		        	e.printStackTrace();
		        } finally {
		        	if(!uploadFinished) {
		        		request.abort();
		        	}
		        }
		      }
        }.start();
        
        HttpResponse response;
		try {
			response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();

        // Buffers the whole response body in memory before it is read line by line.
        HttpEntity httpEntity = new BufferedHttpEntity(entity);
        
        InputStream content = httpEntity.getContent();
        BufferedReader rd = new BufferedReader(new InputStreamReader(content));
        String sResponse;
        StringBuilder s = new StringBuilder();

        // Lines are joined with a newline; the text is only logged, never parsed.
        while ((sResponse = rd.readLine()) != null) {
            s = s.append(sResponse + "\n");
        }
        
        content.close();

        String result = s.toString();
        logger.info("Upload result = " + result);
        // Any status of 300 or more counts as failure, so 302 or 500 return 1 while 200 returns 0.
        if (response.getStatusLine().getStatusCode() >= 300) {
        	return 1;
        }
		} catch (IOException e) {
			logger.log(Level.SEVERE, "IOException", e);
			
			return 1;
		} finally {
			// Shuts the connection manager down on every path through the try, including the error
			// returns.
			httpClient.getConnectionManager().shutdown();
		}
        
        return 0;
    }

	protected void onUploadResult(Integer result) {
		super.onPostExecute(result);
		uploadFinished = true;
		progressDialog.cancel();
		
		// upload returns only 0 or 1, so exactly one of these two analytics events is sent.
		if(result == 0)
			tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("contact page", "photo", "end upload success", null).build());
		
		if(result == 1) {
			tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("contact page", "photo", "upload error", null).build());
			logger.info("Error upload photo");
		}
		
		((ContactPageActivity) this.activity).onPhotoUploaded();
    }
	
	protected void updateProgress(Integer... progress) {
		// Shows the latest published percentage; the bar exists because onPreExecute ran before
		// any progress could be published.
		progressBar.setProgress(progress[0]);
	}

	@Override
	protected Integer doInBackground(String... urls) {
		return upload(urls);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		onUploadResult(result);
    }
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		updateProgress(progress);
	}
	
	@Override
	protected void onPreExecute() {
		tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("contact page", "photo", "start upload", null).build());
		
		// The dialog and bar are created here on the UI thread, before doInBackground can publish
		// progress into them.
		progressDialog = new AlertDialog.Builder(this.activity).create();
		progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		progressDialog.setMessage("Uploading...");
		progressDialog.setView(progressBar);
		progressDialog.show();
	}
}
