/*
 * Holder for the message that RequestSender.send reads through getBody.
 */
package com.lanrelor.reunion.net;

import com.lanrelor.reunion.message.BaseMessage;

/**
 * One request to the publisher server: one message.
 */
public class Request {

    private BaseMessage body;

    public void setBody(BaseMessage body) {
        this.body = body;
    }

    /**
     * Replaces any earlier body rather than collecting messages, so only the last one added is
     * sent.
     */
    public void addMessage(BaseMessage message) {
        setBody(message);
    }

    public BaseMessage getBody() {
        return body;
    }
}
