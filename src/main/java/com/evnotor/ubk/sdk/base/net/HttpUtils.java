/*
 * Front end for HTTP calls over the shared Volley queue. Each call builds a CommJsonRequest,
 * copies this instance's default headers onto it and adds it to VolleyQueue, which must already be
 * initialised because getQueue returns null until then. The asyn methods report through
 * IHttpResponse callbacks. get and post block on a RequestFuture for up to TIME_OUT and return the
 * body, or null on failure. GET variants also append the parameters to the URL as a query string,
 * while POST variants leave the URL unchanged.
 */
package com.evnotor.ubk.sdk.base.net;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.evnotor.ubk.sdk.core.bean.BaseRequestHeader;
import com.evnotor.ubk.sdk.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * Headers applied to every request this instance makes, after the request's own defaults, so
     * entries here win on the same key.
     */
    private HashMap<String, String> defaultHeaders = new HashMap<String, String>();

    private void asyn(int method, String url, BaseRequestHeader requestData, final IHttpResponse response) {
        CommJsonRequest request = new CommJsonRequest(method, url, requestData, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // A null callback is allowed; the request is then sent and its result dropped.
                if (response != null) {
                    response.onSuccess(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The code passed to onFail is always 0; the status code or error message reaches
                // only the debug log.
                int errorConde = 0;
                Logger.debug(TAG, "onErrorResponse : " + (error != null && error.networkResponse != null ? error.networkResponse.statusCode + "" : error.getMessage()));
                if (response != null) {
                    response.onFail(errorConde);
                }
            }
        });
        setDefaultHeader(request);
        VolleyQueue.getQueue().add(request);
    }

    /**
     * Same flow as the BaseRequestHeader variant, but the body is the raw params string.
     */
    private void asyn(int method, String url, String params, final IHttpResponse response) {
        CommJsonRequest request = new CommJsonRequest(method, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (response != null) {
                    response.onSuccess(result);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                int errorConde = 0;
                Logger.debug(TAG, "onErrorResponse : " + (error != null && error.networkResponse != null ? error.networkResponse.statusCode + "" : error.getMessage()));
                if (response != null) {
                    response.onFail(errorConde);
                }
            }
        });
        setDefaultHeader(request);
        VolleyQueue.getQueue().add(request);
    }

    private String convertUrl(String url, String params) {
        if (!TextUtils.isEmpty(params)) {
            url = url.endsWith("?") ? url + params : (url + "?" + params);
        }
        return url;
    }

    private String encodeParameters(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Produces key=value pairs, each followed by '&', so the result keeps a trailing
                // '&'. URLEncoder turns spaces into '+', for example {a:"1 2"} gives "a=1+2&".
                // Order follows the map's iteration, and unlike CommJsonRequest.getParams, empty
                // values are kept.
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: UTF-8", uee);
        }
    }

    private void setDefaultHeader(CommJsonRequest request){
        // Overwrites the constructor's Accept-Encoding or Content-Type when the same key is set
        // here, and CommJsonRequest.getBody then follows the new Content-Type.
        for(String key :defaultHeaders.keySet()){
            request.setDefaultHeader(key, defaultHeaders.get(key));
        }
    };

    private String sync(int method, String url, BaseRequestHeader requestData) {
        // The future serves as both success and error listener, so get either returns the body or
        // throws ExecutionException wrapping the VolleyError.
        RequestFuture<String> futureRequest = RequestFuture.newFuture();
        CommJsonRequest request = new CommJsonRequest(method, url, requestData, futureRequest, futureRequest);
        setDefaultHeader(request);
        VolleyQueue.getQueue().add(request);

        String result = null;
        try {
            // Volley delivers results on the main thread by default, so calling this from the main
            // thread makes it wait the full TIME_OUT and return null.
            result = futureRequest.get(TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.debug(TAG, "get InterruptedException: " + e);
            e.printStackTrace();
            // Restores the interrupt flag that get cleared, so callers higher up can still see the
            // interruption.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Logger.debug(TAG, "get ExecutionException: " + e);
            e.printStackTrace();
        } catch (TimeoutException e) {
            // On timeout the result stays null; nothing here cancels the request, so it may still
            // run to completion later.
            e.printStackTrace();
        }
        return result;
    }

    private String sync(int method, String url, String params) {
        RequestFuture<String> futureRequest = RequestFuture.newFuture();
        // Same blocking flow as the BaseRequestHeader variant, with the raw params string as the
        // body.
        CommJsonRequest request = new CommJsonRequest(method, url, params, futureRequest, futureRequest);
        setDefaultHeader(request);
        VolleyQueue.getQueue().add(request);

        String result = null;
        try {
            result = futureRequest.get(TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.debug(TAG, "get InterruptedException: " + e);
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Logger.debug(TAG, "get ExecutionException: " + e);
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 15 * 1000 ms, so each sync call waits at most 15 s.
     */
    private static final long TIME_OUT = 15 * 1000;

    public HttpUtils() {
    }

    public void asynGet(String url, BaseRequestHeader requestData, final IHttpResponse response) {
        // requestData.getParams() must return a non-null map, because encodeParameters iterates
        // over it.
        String params = encodeParameters(requestData.getParams());
        url = convertUrl(url, params);
        // requestData is still passed along, so the request also carries it for getBody.
        asyn(Request.Method.GET, url, requestData, response);
    }

    public void asynGet(String url, String params, final IHttpResponse response) {
        // The same params string goes both into the URL and into the request as its body string.
        url = convertUrl(url, params);
        asyn(Request.Method.GET, url, params, response);
    }

    public void asynPost(String url, BaseRequestHeader requestData, final IHttpResponse response) {
        asyn(Request.Method.POST, url, requestData, response);
    }

    public void asynPost(String url, String params, final IHttpResponse response) {
        asyn(Request.Method.POST, url, params, response);
    }

    public String get(String url, BaseRequestHeader requestData) {
        String params = encodeParameters(requestData.getParams());
        url = convertUrl(url, params);
        // Logs the full URL, query string included, before blocking.
        Logger.debug(TAG, "get url :" + url);
        return sync(Request.Method.GET, url, requestData);
    }

    public String get(String url, String params) {
        url = convertUrl(url, params);
        return sync(Request.Method.GET, url, params);
    }

    public String post(String url, BaseRequestHeader requestData) {
        return sync(Request.Method.POST, url, requestData);
    }

    public String post(String url, String params) {
        return sync(Request.Method.POST, url, params);
    }

    /**
     * Affects only requests built afterwards; requests already queued keep the headers they
     * copied.
     */
    public void setDefaultHeader(String key,String value){
        defaultHeaders.put(key,value);
    };
}
