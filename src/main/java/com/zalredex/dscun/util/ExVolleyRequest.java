/*
 * Volley JSON request that adds app headers, reports each outcome to AVAnalytics and sorts
 * failures into network errors, errors carried in the body and other HTTP errors. The analytics
 * constructor wraps the caller's listener and an ExVolleyError callback, naming events from the
 * long URL with HttpUtil.HOST replaced. A failure with status 200, 400 or 500 has its body parsed
 * for code and msg, and some codes are also broadcast on the EventBus as a UniversalErrorEvent.
 */
package com.zalredex.dscun.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.avos.avoscloud.AVAnalytics;
import com.zalredex.dscun.sp.SPUtil;
import com.zalredex.dscun.ui.register.event.UniversalErrorEvent;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExVolleyRequest extends JsonObjectRequest {
    public interface ExVolleyError {
        /**
         * @param err HTTP status code
         *            -1 is network error
         *            200, 400, 500 are for internal error
         *            else are for external error
         * @param code error code from the response body, -1 if none
         */
        public void onError(int err, int code, String msg);
    }

    /**
     * Indexed by the Volley Request.Method value, which runs from GET = 0 through PATCH = 7 in
     * this order.
     */
    public static final String[] METHOD_NAME = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    public ExVolleyRequest(int method, String url,
        RequestFuture<JSONObject> future) {
        // RequestFuture implements both listener interfaces, so one future receives either the
        // response or the error for blocking use.
        super(method, url, future, future);
    }

    public ExVolleyRequest(int method, String url,
        Response.Listener<JSONObject> listener,
        Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * On external errors begin is subtracted from DateUtil.getServerTime(), so it must be a
     * server-clock timestamp in milliseconds.
     */
    public ExVolleyRequest(final Context context, final long begin,
        final String longURL, final int method, String url,
        JSONObject jsonRequest, final Response.Listener<JSONObject> listener,
        final ExVolleyError errorListener) {
        super(method, url, jsonRequest,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Example: longURL HOST + /api/feeds with method 1 becomes DSC_POST/api/feeds,
                    // then DSC_POST_api_feeds once the slashes become underscores.
                    String eventName = longURL.replace(HttpUtil.HOST, "DSC_" + METHOD_NAME[method])
                                              .replace("/", "_");
                    AVAnalytics.onEvent(context, eventName, "ok");
                    listener.onResponse(response);
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String eventName = longURL.replace(HttpUtil.HOST, "DSC_" + METHOD_NAME[method])
                                              .replace("/", "_");
                    NetworkResponse httpResponse = error.networkResponse;
                    // No NetworkResponse means no HTTP reply arrived; this is reported as err -1
                    // and code -1.
                    if (httpResponse == null) {
                        // network error
                        AVAnalytics.onEvent(context, eventName, "response error ");
						errorListener.onError(-1, -1, null);
                    } else {
                        int statusCode = httpResponse.statusCode;
                        // These statuses carry a JSON body with the server's code and msg. A body
                        // that is not valid JSON is reported with code -1 and a null msg.
                        if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_BAD_REQUEST || statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            JSONObject response = null;
                            try {
                                response = new JSONObject(new String(httpResponse.data));
                            } catch (JSONException exception) {
                                AVAnalytics.onEvent(context, eventName, "internal error invalid json");
								errorListener.onError(statusCode, -1, null);
                                return;
                            }
                            // optInt gives 0 and optString gives an empty string when a field is
                            // missing, so code -1 appears only when no JSON was parsed.
                            int retCode = response.optInt("code");
                            String message = response.optString("msg");
                            // Runs before the caller's callback, so bus subscribers hear about the
                            // code first.
                            onUniversalError(retCode);
                            AVAnalytics.onEvent(context, eventName, "internal error " + statusCode + " " + retCode);
							errorListener.onError(statusCode, retCode, message);
                        } else {
                            // external error
                            AVAnalytics.onEvent(context, eventName, "external error " + statusCode + " " + (DateUtil.getServerTime() - begin));
							errorListener.onError(statusCode, -1, null);
                        }
                    }
                }
            }
        );
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("app-version", "2.0.1");
        String token = SPUtil.getToken();
        if (token != null) {
            headers.put("meet-token", token);
        }
        return headers;
    }

    /**
     * Only USER_NOT_LOGIN and LOW_APP_VERSION are posted on the default EventBus; every other code
     * is ignored here.
     */
    private static void onUniversalError(int retCode) {
        switch (retCode) {
            case RetCode.USER_NOT_LOGIN:
            case RetCode.LOW_APP_VERSION:
                UniversalErrorEvent event = new UniversalErrorEvent(retCode);
                EventBus.getDefault()
                        .post(event);
                break;
            default:
                break;
        }
    }
}
