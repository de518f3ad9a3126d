package com.zenvolio.core.jsbridge;

/**
 * Answers the calls of a page whose name no handler is registered for, with an empty answer.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackInterface function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
