// Stand-in for the xUtils 2 request type: only holds the HTTP method enum the app passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
