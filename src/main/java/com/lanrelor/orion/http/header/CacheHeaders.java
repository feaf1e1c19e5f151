/*
 * Groups a default header with a cache-control header set to no-cache.
 */
package com.lanrelor.orion.http.header;

public class CacheHeaders extends HeaderGroup {

  public CacheHeaders() {
    addHeader(new DefaultHeader());
    addHeader(new CacheControlHeader("no-cache"));
  }
}
