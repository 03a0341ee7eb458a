package com.beldario.appid1190.map_module.easymap;

import retrofit.client.Response;

/**
 * Both outcomes go to handleResponse with mode 1, and a failure is passed on as a null response.
 */
final class ModeOneRequestListener implements com.octo.android.robospice.e.a.c_2<Response> {

	final EasyMapActivity activity;

	ModeOneRequestListener(EasyMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(com.octo.android.robospice.c.a.e_2 spiceException) {
		activity.handleResponse(null, 1);
	}

	@Override
	public void a(Response result) {
		activity.handleResponse(result, 1);
	}
}
