/*
 * A NameValuePair fixed to one header; HttpSender sets the same Content-Type directly on its
 * connection.
 */
package com.lanrelor.orion.http.header;

/**
 * The content type of an event upload: "content-type: application/octet-stream".
 */
public class DefaultHeader extends NameValuePair {

    public DefaultHeader() {
        super("content-type", "application/octet-stream");
    }
}
