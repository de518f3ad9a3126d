// Replacement for xUtils' HttpRequest: only its method names are used.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
