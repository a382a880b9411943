/*
 * Volley request that sends either a JSON body built from a BaseRequestHeader or a raw string, and
 * hands the response body to the listener as text. Both constructors ask for gzip and mark the
 * body as JSON in a header map. Volley reads that map through getHeaders, and getBody picks the
 * body form from its Content-Type entry, so changing that header through setDefaultHeader also
 * changes how the body is built. parseNetworkResponse inflates the data when its first two bytes
 * match the gzip signature, otherwise reads it as plain text.
 */
package com.evnotor.ubk.sdk.base.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evnotor.ubk.sdk.core.bean.BaseRequestHeader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public class CommJsonRequest extends Request<String> {
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String TAG = "CommRequest";
    /**
     * getBody compares the Content-Type header with these two exact strings using equals, so any
     * other value, even one differing only in case or spacing, falls through to the query-string
     * branch.
     */
    public static final String JSON_PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s",
            PROTOCOL_CHARSET);
    public static final String URL_PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s",
            PROTOCOL_CHARSET);

    private BaseRequestHeader mRequestData;
    private Response.Listener<String> mListener;
    /**
     * getHeaders returns this map itself, so setDefaultHeader calls made before Volley sends the
     * request are still picked up.
     */
    private HashMap<String, String> defaultHeaders = new HashMap<String, String>();

    public CommJsonRequest(int method, String url, BaseRequestHeader params,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mRequestData = params;

        // Asks for compressed responses; getRealString detects and inflates gzip bodies itself.
        setDefaultHeader("Accept-Encoding", "gzip");
        setDefaultHeader("Content-Type", JSON_PROTOCOL_CONTENT_TYPE);
    }

    /**
     * Set only by the string constructor; it is the body whenever the form or JSON-with-data cases
     * do not apply.
     */
    private String mQueryString;

    public CommJsonRequest(int method, String url, String queryString, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mQueryString = queryString;
        setDefaultHeader("Accept-Encoding", "gzip");
        setDefaultHeader("Content-Type", JSON_PROTOCOL_CONTENT_TYPE);
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Three cases: a form Content-Type uses Volley's encoding of getParams, JSON with header
        // data sends the header's JSON, and anything else sends mQueryString as it is. A request
        // from the string constructor therefore keeps the JSON type but sends the raw string.
        String contentType = defaultHeaders.get("Content-Type");
        byte[] body = null;
        if (contentType.equals(URL_PROTOCOL_CONTENT_TYPE)) {
            body = super.getBody();
        } else if (contentType.equals(JSON_PROTOCOL_CONTENT_TYPE) && mRequestData != null) {
            try {
                body = mRequestData.toJson().getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                body = super.getBody();
            }
        } else {
            try {
                body = mQueryString.getBytes(PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                body = mQueryString.getBytes();
            }
        }
        return body;
    }

    @Override
    public Map<String, String> getHeaders(){
        return defaultHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (mRequestData == null) {
            return super.getParams();
        } else {
            Map<String, String> params = mRequestData.getParams();
            if (params != null) {
                // TreeMap sorts the entries by key, and entries whose value is null or empty are
                // dropped; for example {b:"2", a:"", c:"3"} becomes {b:"2", c:"3"}.
                Map<String, String> map = new TreeMap<String, String>();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
                return map;
            }
        }
        // Reached when the header has no parameter map.
        return null;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // getRealString returns null on any read or inflate failure, which becomes a ParseError so
        // the error listener fires instead of the success listener.
        String result = getRealString(response.data);
        if (result == null) {
            return Response.error(new ParseError(response));
        }
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    private String getRealString(byte[] data) {
        boolean isZip = false;
        // 0x1f8b is the two-byte gzip signature; data shorter than two bytes is always read as
        // plain text.
        if (data.length > 1 && getShort(new byte[]{data[0], data[1]}) == 0x1f8b) {
            isZip = true;
        }
        StringBuilder builder = new StringBuilder();
        InputStream inputStream;
        BufferedReader buffer;
        try {
            inputStream = new ByteArrayInputStream(data);
            if (isZip) {
                inputStream = new GZIPInputStream(inputStream);
            }
            // InputStreamReader without a charset uses the platform default, not the utf-8 named
            // in PROTOCOL_CHARSET.
            buffer = new BufferedReader(new InputStreamReader(inputStream), 1000);
            // Lines are joined without their separators, so "a\nb" becomes "ab"; an empty body
            // yields "".
            String temp = buffer.readLine();
            while (temp != null) {
                builder.append(temp);
                temp = buffer.readLine();
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return builder.toString();
    }

    private int getShort(byte[] data) {
        // & binds tighter than |, so this is (data[0] << 8) | (data[1] & 0xff): bytes 0x1f, 0x8b
        // give 0x1f00 | 0x8b = 0x1f8b. A negative first byte sign-extends to a negative int and
        // never matches.
        return (data[0] << 8) | data[1] & 0xff;
    }

    /**
     * Puts or replaces a header. HttpUtils also uses it to copy its shared headers, which then
     * override the constructor defaults.
     */
    public void setDefaultHeader(String name,String value){
        defaultHeaders.put(name, value);
    }
}
