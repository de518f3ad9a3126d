package com.zenvolio.app.util.bridge;

/**
 * The app's handler of the links its web pages call, registered with BridgeWebView.
 */
public class BridgeHandlerUrl {
}
