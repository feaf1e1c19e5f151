/*
 * Holds a fixed name and value; HttpSender URL-encodes lists of these into query parameters,
 * sending a null value as an empty one.
 */
package com.lanrelor.orion.http.header;

/**
 * One name/value pair: an HTTP header or a request parameter.
 */
public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
