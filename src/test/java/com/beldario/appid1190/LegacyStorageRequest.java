package com.beldario.appid1190;

import android.app.DownloadManager;
import android.os.Environment;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The device's legacy external storage, which the app writes to (/mobotex/): a download may go to
 * any folder there, not only the standard ones that newer devices allow. As on a device, the size
 * is unknown (-1) until the download has begun.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {

    @RealObject DownloadManager.Request request;

    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        setDestinationFromBase(new File(Environment.getExternalStorageDirectory(), dirType), subPath);
        return request;
    }

    @Override
    public long getTotalSize() {
        long size = super.getTotalSize();
        return size > 0 ? size : -1;
    }
}
