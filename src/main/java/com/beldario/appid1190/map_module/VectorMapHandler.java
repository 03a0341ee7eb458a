/*
 * Dispatches messages by what code to DownloadVectorMapService, on the given Looper or, if none is
 * passed, the creating thread's; any other code is ignored.
 */
package com.beldario.appid1190.map_module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

final class VectorMapHandler extends Handler {
    final DownloadVectorMapService service;

    public VectorMapHandler(DownloadVectorMapService service) {
        this.service = service;
    }
    public VectorMapHandler(DownloadVectorMapService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // 6544: download the map and stop, 5465: init, 7987: messenger from the activity
        if(msg.what == 6544) {
            this.service.downloadMap();
            this.service.stopForeground(true);
            this.service.stopSelf(msg.arg1);
        }else if(msg.what == 5465){
            this.service.initDownload();
        }else if(msg.what == 7987){
            // Keeps the Messenger from the data bundle's "receiver" entry in the service's
            // receiver field, replacing any earlier one.
            this.service.receiver = (Messenger) msg.getData().getParcelable("receiver");
        }
    }
}
