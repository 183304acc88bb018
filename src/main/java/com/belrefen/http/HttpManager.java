/*
 * Builds one shared OkHttp client and a default Retrofit instance, and hands out API service
 * proxies from them. init must store the Application before the first getInstance, since the
 * constructor reads its cache directory and throws otherwise. Proxies from getService decode
 * through BasicResponseConverterFactory, while getServiceForUrl builds a fresh Retrofit on the
 * same client with plain Gson.
 */
package com.belrefen.http;

import android.app.Application;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belrefen.common.api.ApiUrls;
import com.belrefen.http.converter.BasicResponseConverterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    private static Application application;
    private static HttpManager instance;

    private String baseUrl = ApiUrls.getApideaBaseUrl();

    private Cache cache = null;
    private File cacheDir = null;

    private OkHttpClient client;
    private OkHttpClient.Builder clientBuilder;

    private Retrofit apiService;
    private Retrofit.Builder retrofitBuilder;

    private HttpManager() {
        if (application == null) {
            throw new RuntimeException("请先在全局Application中调用 EasyHttp.init() 初始化！");
        }
        //设置Http缓存
        try {
            if (cacheDir == null) {
                cacheDir = new File(application.getCacheDir(), "request_cache");
            }
            if (cache == null) {
                // 10 * 1024 * 1024 = 10,485,760 bytes, the most the cache directory may hold
                // before OkHttp evicts entries.
                cache = new Cache(cacheDir, 10 * 1024 * 1024);//10Mb
            }
        } catch (Exception e) {
            // A creation failure is only logged; cache stays null and the client below is then
            // built without a disk cache.
            Log.e("OKHttp", "Could not create http cache", e);
        }

        // configured here but not added to the client
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(@NonNull String message) {
                Log.i("RetrofitLog", "retrofitBack = " + message);
            }
        });
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);


        clientBuilder = new OkHttpClient.Builder();
        // The pool keeps up to 8 idle connections, each closed after 15 idle seconds; every
        // Retrofit built in this class shares this client, its cache and its pool.
        client = clientBuilder
                .cache(cache)
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(8, 15L, TimeUnit.SECONDS))
                .build();

        // Must follow the client build, because createService hands client to Retrofit.
        createDefaultService();
    }

    public static HttpManager getInstance() {
        // Every call takes the class lock, so concurrent first calls cannot build two clients.
        synchronized (HttpManager.class) {
            if (instance == null) {
                instance = new HttpManager();
            }
            return instance;
        }
    }

    public static void init(Application application) {
        HttpManager.application = application;
    }

    //1.创建默认默认Retrofit的Service
    private Retrofit createDefaultService() {
        return apiService = createService(baseUrl);
    }

    //2.创建自定义Retrofit的Service
    public Retrofit createService(String baseUrl) {
        retrofitBuilder = new Retrofit.Builder();
        return retrofitBuilder
                .client(client)
                .addConverterFactory(BasicResponseConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    //3.根据ApiService.class 获取对应的Service
    public <T> T getService(Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        if (apiService == null) {
            createDefaultService();
        }
        // Each call makes a new proxy from the shared default Retrofit; a null service class
        // throws before this.
        return apiService.create(service);
    }

    //4.根据ApiService.class baseUrl 获取对应的Service
    public <T> T getServiceForUrl(Class<T> service, String baseUrl) {
        if (service == null || client == null) {
            throw new RuntimeException("Api service is null!");
        }

        // A new Retrofit is built on every call; GsonConverterFactory maps the whole body to the
        // declared type with no code check, so its converter raises no ApiException.
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build()
                .create(service);
    }

}
