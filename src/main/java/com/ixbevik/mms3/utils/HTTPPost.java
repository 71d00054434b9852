/*
 * Sends HTTP requests through the Apache HttpClient and returns response bodies as strings. Every
 * request method first passes its url through storeUrl, which reads the "store_base_url"
 * preference, then builds a new DefaultHttpClient for that one call. sendJSON posts a UTF-8 JSON
 * body, getHttpData issues a GET, and the other three methods post url-encoded forms. Each request
 * method catches its own exceptions instead of throwing them. toJSONString trims text so it starts
 * at a JSON object, and convertStreamToString is used only to log form bodies in debug builds.
 */
package com.ixbevik.mms3.utils;

import android.content.Context;
import android.util.Log;

import com.ixbevik.mms3.MMSApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HTTPPost {

    public static final String ERROR_CODE_UNKNOW_HOST = "404";

    public static final String ERROR_CODE_TIME_OUT = "408";
    private String TAG = "HTTP";

    /**
     * With the "store_base_url" preference set (e.g. "http://127.0.0.1:8765"), it replaces the
     * scheme://host[:port] of the url; unset, the url is returned as it is.
     */
    public static String storeUrl(String url) {
        String base = MMSApplication.getContext().getSharedPreferences("IxbeVik", Context.MODE_PRIVATE).getString("store_base_url", "");
        return base.isEmpty() ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", base);
    }

    /**
     * It is declared to throw, but every exception inside is caught and printed, so callers get
     * null both on failure and on any status other than 200.
     */
    public String sendJSON(JSONObject jsonObject, String url) throws Exception {
        url = storeUrl(url);
        String returnString = null;
        try {
            Log.i(TAG, "HTTP Post : " + url);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            post.setHeader("Content-Type", "application/json");
            // The body is encoded as UTF-8 explicitly, while ByteArrayOutputStream.toString
            // decodes the response with the platform default charset.
            ByteArrayEntity entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF8"));
            post.setEntity(entity);
            HttpResponse resp = httpClient.execute(post);
            Log.i(TAG, "HTTP Response : " + resp.getStatusLine());
            Log.i(TAG, "HTTP Response Code: " + resp.getStatusLine().getStatusCode());

            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                resp.getEntity().writeTo(out);
                returnString = out.toString();
            }

            Header[] headers = resp.getAllHeaders();
            for (int i = 0; i < headers.length; i++) {
                Header h = headers[i];
                Log.i(TAG, h.getName() + ":" + h.getValue());
            }

        } catch (Exception ee) {

            ee.printStackTrace();
        }
        return returnString;
    }

    public String postHttpData(String url, List<NameValuePair> nvps) {
        url = storeUrl(url);
        Log.i(TAG, "postUrlData ======================>>> " + url);


        String returnString = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            // Form values are encoded as UTF-8 here, unlike the two other form methods, which give
            // no charset and use the library default.
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

            // A UrlEncodedFormEntity is repeatable, so reading its content here for the log does
            // not use up the body that execute sends next. The form may hold a password, so it is
            // logged in debug builds only.
            if (Config.isDebug()) Log.i(TAG, "HTTP Entiry : "
                    + convertStreamToString(httpPost.getEntity().getContent()));
            HttpResponse resp = httpClient.execute(httpPost);
            Log.i(TAG, "HTTP Response : " + resp.getStatusLine());
            Log.i(TAG, "HTTP Response Code: "
                    + resp.getStatusLine().getStatusCode());

            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                resp.getEntity().writeTo(out);
                returnString = out.toString();
            }
        } catch (Exception ee) {

            ee.printStackTrace();
        }
        return returnString;
    }

    /**
     * Connection and read timeouts are 500000 ms each, and the body is returned only for status
     * 200.
     */
    public String getHttpData(String url) {
        url = storeUrl(url);
        Log.i(TAG, "getUrlData ======================>>> " + url);

        String returnString = null;
        HttpResponse resp = null;
        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 500000);
            HttpConnectionParams.setSoTimeout(httpParams, 500000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            URI uri = new URI(url);
            HttpGet httpGet = new HttpGet(uri);
            resp = httpClient.execute(httpGet);
            Log.i(TAG, "HTTP Response : " + resp.getStatusLine());
            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                resp.getEntity().writeTo(out);
                returnString = out.toString();
            }
        } catch (Exception ee) {
            // resp is set only after execute returns. A failure while building the URI or
            // connecting gives null, and a failure while reading a received body gives the status
            // code as text, such as "200".
            ee.printStackTrace();
            // no response when the request itself failed
            returnString = resp != null ? "" + resp.getStatusLine().getStatusCode() : null;

        }
        return returnString;
    }

    /**
     * A leading "(" is dropped as a single character, and text that already starts with "{" is
     * kept as it is. Otherwise everything before the first "{" is cut, so "cb{"a":1}" becomes
     * "{"a":1}". With no "{", indexOf returns -1 and substring throws.
     */
    public String toJSONString(String fromWS) {
        if (fromWS.startsWith("(")) {
            return fromWS.substring(1, fromWS.length());
        } else if (fromWS.startsWith("{")) {
            return fromWS;
        } else {
            return fromWS.substring(fromWS.indexOf("{"), fromWS.length());
        }
    }

    /**
     * readLine strips line terminators and the lines are joined with nothing between them, so
     * multi-line content comes back as one line. The stream is closed here.
     */
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }

    /**
     * Posts the form data to the given url and returns the response body.
     *
     * @return the response body, or null on failure
     */
    public String getPlayURLBySongID(String url, List<NameValuePair> data) {
        url = storeUrl(url);
        String responseData;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(data));
            HttpResponse resp = httpClient.execute(httpPost);
            // The body is returned whatever the status code. EntityUtils decodes it with the
            // charset named in the response and falls back to the library default.
            responseData = EntityUtils.toString(resp.getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            responseData = null;
        }
        return responseData;
    }

    /**
     * Like getPlayURLBySongID, it returns the body for any status and null only when an exception
     * is thrown. The status line is logged after the body has been read.
     */
    public String postHttpDataReturnPlainText(String url, List<NameValuePair> nvp) {
        url = storeUrl(url);
        Log.i(TAG, "postUrlData ======================>>> " + url);
        String responseData = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(nvp));
            if (Config.isDebug()) Log.i(TAG, "HTTP Entiry : " + convertStreamToString(httpPost.getEntity().getContent()));
            HttpResponse resp = httpClient.execute(httpPost);
            responseData = EntityUtils.toString(resp.getEntity());
            Log.i(TAG, "HTTP Response : " + resp.getStatusLine());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseData;
    }
}
