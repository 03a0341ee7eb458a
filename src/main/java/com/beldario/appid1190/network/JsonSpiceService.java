/*
 * Defines a plain RoboSpice service whose cache keeps String results in files and which runs
 * requests on a fixed number of worker threads.
 */
package com.beldario.appid1190.network;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.string.InFileStringObjectPersister;
import com.octo.android.robospice.SpiceService;

public class JsonSpiceService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();

        // Only String results get a persister, so cached requests on this service must return
        // String.
        cacheManager.addPersister(new InFileStringObjectPersister(application));

        return cacheManager;
    }

    @Override
    public int getThreadCount() {
        return 3;
    }

}
