/*
 * Collects NameValuePair headers in a private list that only grows; duplicates and nulls are kept
 * as given.
 */
package com.lanrelor.orion.http.header;

import java.util.ArrayList;
import java.util.List;

/**
 * Headers in the order they were added.
 */
public class HeaderGroup {
    private final List<NameValuePair> headers = new ArrayList<>();

    public void addHeader(NameValuePair header) {
        headers.add(header);
    }
}
