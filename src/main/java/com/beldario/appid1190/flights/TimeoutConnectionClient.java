/*
 * Retrofit connection client that opens each request URL through OkHttp's URL factory, so the
 * settings of the wrapped OkHttpClient, such as its timeouts, apply to every connection it opens.
 */
package com.beldario.appid1190.flights;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;

public class TimeoutConnectionClient extends UrlConnectionClient {

    private final OkUrlFactory urlFactory;

    /**
     * Connect and read timeouts get the same 6000 ms value, and the no-argument constructor always uses
     * this client.
     */
    private static OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(6000L, TimeUnit.MILLISECONDS);
        client.setReadTimeout(6000L, TimeUnit.MILLISECONDS);

        return client;
    }

    public TimeoutConnectionClient() {
        this(createClient());
    }

    public TimeoutConnectionClient(OkHttpClient okHttpClient) {
        this.urlFactory = new OkUrlFactory(okHttpClient);
    }

    @Override
    protected HttpURLConnection openConnection(Request request) {
        try {
            return urlFactory.open(new URL(request.getUrl()));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Type erasure makes the cast to T a no-op, so any Throwable, including a checked one such as
     * an IOException from open, is rethrown unchanged without being declared; the method never
     * returns, and the throw in openConnection only satisfies the compiler.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
