/*
 * RoboSpice listener that hands the request outcome to activity.handleResponse with mode 0,
 * passing the Retrofit response on success and null on failure.
 */
package com.beldario.appid1190.map_module.easymap;

import retrofit.client.Response;

final class ModeZeroRequestListener implements com.octo.android.robospice.request.listener.RequestListener<Response> {

	final EasyMapActivity activity;

	ModeZeroRequestListener(EasyMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
		// The exception is dropped; null marks the failure.
		activity.handleResponse(null, 0);
	}

	@Override
	public void onRequestSuccess(Response result) {
		activity.handleResponse(result, 0);
	}
}
