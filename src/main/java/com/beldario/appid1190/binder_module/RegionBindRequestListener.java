/*
 * Receives the outcome of a RoboSpice request and reports it back to the RegionBindActivity it
 * holds. Both outcomes hide that activity's progress bar. A failure falls back to
 * loadSavedRegions, and a success passes the response through parseResponse to onRegionsLoaded.
 */
package com.beldario.appid1190.binder_module;

import android.util.Log;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.client.Response;

final class RegionBindRequestListener implements RequestListener<Response> {

	final RegionBindActivity activity;

	RegionBindRequestListener(RegionBindActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onRequestFailure(SpiceException spiceException) {
    	activity.progressBar.setVisibility(View.GONE);
    	Log.d("RegionBindActivity", "My Request failed");
    	activity.loadSavedRegions();
        }

    @Override
    public void onRequestSuccess(Response response) {
	  	Log.d("RegionBindActivity", "My Request success");
	  	activity.progressBar.setVisibility(View.GONE);    
	  	Object result = activity.parseResponse(response);
	  	activity.onRegionsLoaded(result);
        }
    }
