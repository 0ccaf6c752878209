/*
 * Sets up the global RxHttp networking stack at startup. It builds an OkHttp client with a
 * file-backed cookie store, 120-second timeouts, and the request-signing and response-decrypting
 * interceptors. It then hands that client to RxHttp and configures a disk cache under the external
 * cache directory.
 */
package com.lanreza.lsaie.jniq.util;

import android.app.Application;

import com.lanreza.lsaie.jniq.base.RequestSigningInterceptor;
import com.lanreza.lsaie.jniq.base.ResponseDecryptingInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;

import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.param.RxHttp;

public class HttpConfig {

    static {
        new OkHttpClient.Builder().build();
    }

    //rxhttp全局配置
    public static void initRxHttp(Application application) {
        //设置OkClient
        File cookieDir = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new rxhttp.wrapper.cookie.CookieStore(cookieDir))
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(new RequestSigningInterceptor())
                .addInterceptor(new ResponseDecryptingInterceptor())
                .build();

        RxHttp.init(okHttpClient);

        RxHttp.setDebug(true, true);
        // Requests go to the network and fall back to the cached copy only when the network call
        // fails.
        RxHttpPlugins.setCache(new File(application.getExternalCacheDir(), "RxHttpCache"), 100000, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        // A parameter named time is left out of cache keys, so requests that differ only in it
        // share one cache entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
