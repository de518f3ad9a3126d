package com.zenvolio.app.util.bridge;

/**
 * The scheme of links in the app's web pages that open the app's own screens.
 */
public class BridgeHandlerUrl {

    public static final String SCHEME = "zenvolio://";
}
