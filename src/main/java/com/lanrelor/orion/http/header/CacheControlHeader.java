/*
 * Binds the header name cache-control to a value supplied by the caller.
 */
package com.lanrelor.orion.http.header;

public class CacheControlHeader extends NameValuePair {

    public CacheControlHeader(String headerValue) {
        super("cache-control", headerValue);
    }
}
