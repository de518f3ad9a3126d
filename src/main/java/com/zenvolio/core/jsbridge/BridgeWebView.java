package com.zenvolio.core.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView whose pages call the app; the app's class that handles their URLs is registered here.
 */
public class BridgeWebView extends WebView {

    private static Class hanlderUrlClazz;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setHanlderUrlClazz(Class clazz) {
        hanlderUrlClazz = clazz;
    }
}
