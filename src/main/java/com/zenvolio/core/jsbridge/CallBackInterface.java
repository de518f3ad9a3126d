package com.zenvolio.core.jsbridge;

/**
 * Hands a handler's answer back to the page's callback of that call.
 */
public interface CallBackInterface {

    void onCallBack(String data);
}
