package com.beldario.appid1190.start;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.client.Response;

/**
 * Hands the main JSON (or null after a failed request) to the installer, as MyTaskGet does from API 21.
 */
final class StartJsonLoader implements RequestListener<Response> {

    final StartActivity activity;

    StartJsonLoader(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        activity.installer.install(null);
    }

    @Override
    public void onRequestSuccess(Response result) {
        activity.installer.install(activity.parseResponse(result));
    }
}
