package com.zenvolio.core.jsbridge;

/**
 * Answers one named call of a page; the page's data comes as a string (JSON as the page sent it).
 */
public interface BridgeHandler {

    void handler(String data, CallBackInterface function);
}
