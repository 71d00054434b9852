/*
 * Builds one Retrofit ApiService over an OkHttp client that uses TLS with the platform's default
 * trust managers, 30-second read and connect timeouts, optional body logging and fixed Accept and
 * Content-Type headers. getInstance creates the RestClient lazily on its first call and returns
 * that same object afterwards, and getApiServices hands out the service it made. The base URL
 * passes through HTTPPost.storeUrl before Retrofit sees it, and response callbacks are posted to
 * the main looper, so callback code runs on the UI thread.
 */
package com.ixbevik.mms3.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import com.ixbevik.mms3.utils.Config;
import com.ixbevik.mms3.utils.HTTPPost;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
    private final String TAG = RestClient.class.getSimpleName();
    /**
     * Static, so every instance uses the same base URL; Retrofit requires a base URL that ends in
     * a slash, which this one does.
     */
    private static String BaseUrl = "https://staging.tunes.example/MMS/";

    private ApiService apiServices;

    private static RestClient restInstance;

    public RestClient() {
        HttpLoggingInterceptor httpLoggingInterceptor=new HttpLoggingInterceptor();
        // BODY level logs request and response headers and full bodies, so only in debug builds.
        httpLoggingInterceptor.setLevel(Config.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder okHttpClient=null;
        try {
            // The trust manager given here comes from a second call to createDefaultTrustManagers,
            // not from the array used inside createSslSocketFactory; both come from the same
            // default trust store, so they match the socket factory.
            okHttpClient=new OkHttpClient.Builder().
                    sslSocketFactory(createSslSocketFactory(),
                            (X509TrustManager) createDefaultTrustManagers()[0])
                    .readTimeout(30,TimeUnit.SECONDS)
                    .connectTimeout(30,TimeUnit.SECONDS);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // Interceptors run in the order they are added, so the logger records each request before
        // the next interceptor sets Accept and Content-Type, and logged requests show the headers
        // as they were before that step.
        okHttpClient.addInterceptor(httpLoggingInterceptor);
        okHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest=chain.request();
                // header() replaces any value already present instead of adding a second one, so
                // every request leaves with exactly these two values.
                Request.Builder requestBuilder=originalRequest.newBuilder()
                        .header("Accept",
                                "application/json")
                        .header("Content-Type",
                                "application/json");
                Request request=requestBuilder.build();
                return chain.proceed(request);
            }
        });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HTTPPost.storeUrl(BaseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.build())
                // Callbacks run on the main thread on every host, as on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        apiServices = retrofit.create(ApiService.class);
    }

    /**
     * Creates the shared instance on the first call; every later call returns that same object and
     * therefore the same ApiService.
     */
    public static RestClient getInstance() {
        if (restInstance == null) {
            restInstance = new RestClient();
        }
        return restInstance;
    }

    public ApiService getApiServices() {
        return apiServices;
    }

    private SSLSocketFactory createSslSocketFactory()
            throws KeyManagementException {
        SSLSocketFactory ssfFactory = null;

        try {
            // The context is initialised with the platform trust managers and a fresh
            // SecureRandom, and its socket factory creates the sockets OkHttp uses for HTTPS.
            SSLContext sc = SSLContext.getInstance("SSL");

            TrustManager[] trustManagers = createDefaultTrustManagers();

            sc.init(null, trustManagers, new SecureRandom());

            ssfFactory = sc.getSocketFactory();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    // Trust managers backed by the system's trusted certificates
    private TrustManager[] createDefaultTrustManagers() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store; any
            // failure becomes an unchecked IllegalStateException, so construction stops instead of
            // going on with no trust managers.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new IllegalStateException(e);
        }
    }
}
