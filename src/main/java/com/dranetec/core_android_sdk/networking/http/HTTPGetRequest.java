/*
 * HTTPPostRequest and HTTPHeadRequest reach the package-private constructor with their own method.
 * Sending uses the stored headers, a fixed JSON content type and the optional body. On the network
 * thread, parseNetworkResponse turns the bytes into T or a ParseError. On success, deliverResponse
 * hands the value to the listener.
 */
package com.dranetec.core_android_sdk.networking.http;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * The Volley request that HTTPClient builds for a GET. HTTPPostRequest and HTTPHeadRequest extend
 * it: all three send the request's headers and parse the answer into the response type.
 */
public class HTTPGetRequest<T> extends Request<T> {

    private final Class<T> responseType;
    private final Response.Listener<T> listener;
    private final Map<String, String> headers;
    private final String body;

    public HTTPGetRequest(String url, String tag, Context context, Class<T> responseType,
                          Response.Listener<T> listener, Response.ErrorListener errorListener,
                          Map<String, String> headers, String body) {
        // setTag is only set on GET and POST, so those can be cancelled by tag in Volley's queue.
        this(Method.GET, url, responseType, listener, errorListener, headers, body);
        setTag(tag);
    }

    /**
     * Package-private, so subclasses can pick the method while sharing parsing and delivery.
     */
    HTTPGetRequest(int method, String url, Class<T> responseType, Response.Listener<T> listener,
                   Response.ErrorListener errorListener, Map<String, String> headers, String body) {
        super(method, url, errorListener);
        this.responseType = responseType;
        this.listener = listener;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // The same content type is declared for every method, including GET and HEAD.
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body means Volley sends no body, which is always the case for HEAD.
        return body == null ? null : body.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * JSONArray, JSONObject, String, or else Gson's reading of the type (JsonObject); an answer
     * that does not parse is a ParseError.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and UTF-8 is used when the header
            // names none.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Object parsed;
            if (responseType == JSONArray.class) {
                parsed = new JSONArray(text);
            } else if (responseType == JSONObject.class) {
                parsed = new JSONObject(text);
            } else if (responseType == String.class) {
                parsed = text;
            } else {
                // Any other type is read by Gson; GetAuthTokenStep asks for JsonObject this way.
                parsed = HTGson.gson().fromJson(text, responseType);
            }
            // cast cannot fail for the first three branches, since each yields exactly that class.
            return Response.success(responseType.cast(parsed), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A JSONException, a Gson syntax error or any other failure becomes a ParseError for
            // the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on its delivery thread, which is the main thread by default.
        listener.onResponse(response);
    }
}
