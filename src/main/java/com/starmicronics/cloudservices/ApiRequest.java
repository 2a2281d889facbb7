package com.starmicronics.cloudservices;

import android.net.Uri;

import java.util.Map;

import org.json.JSONObject;

/**
 * One call to the cloud: its address, verb, headers and JSON body. Query items are added to the
 * address, for calls that send no body.
 */
class ApiRequest {
    enum ApiOperation {
        Login, Connect, CreateAndConnect, UpdateStatus, UploadBitmap, UploadData
    }

    /**
     * toString() of each constant is the HTTP verb.
     */
    enum HttpMethod {
        GET, POST
    }

    private final ApiOperation operation;
    private final HttpMethod method;
    private final String url;
    private final Map<String, String> headers;
    private final JSONObject body;

    ApiRequest(ApiOperation operation, HttpMethod method, String scheme, String authority, String path,
               Map<String, String> headers, JSONObject body, Map<String, String> query) {
        this.operation = operation;
        this.method = method;
        this.headers = headers;
        this.body = body;
        Uri.Builder builder = new Uri.Builder().scheme(scheme).encodedAuthority(authority).path(path);
        if (query != null) {
            for (Map.Entry<String, String> item : query.entrySet()) {
                builder.appendQueryParameter(item.getKey(), item.getValue());
            }
        }
        this.url = builder.build().toString();
    }

    ApiOperation getOperation() {
        return operation;
    }

    HttpMethod getMethod() {
        return method;
    }

    String getUrl() {
        return url;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    JSONObject getBody() {
        return body;
    }
}
