package com.zenvolio.core.network.restful.api;

/**
 * The envelope of every answer: code 0 is success, any other code comes with the server's msg.
 */
public class AbstractResponse {

    private int code = -1;
    private String msg;

    public boolean isSuccess() {
        return code == 0;
    }

    public String getMsg() {
        return msg;
    }
}
