/*
 * Carries the code and the parsed data list of a server reply; code stays 0 and data stays null
 * until their setters run.
 */
package com.lanrelor.orion.hx.response;

public class Response {
    private int code;
    private DataList data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {

    }

    public void setData(DataList data) {
        this.data = data;
    }

    public DataList getData() {
        return data;
    }


}
