package com.zenvolio.app.module.outdoors;

import android.app.Activity;
import android.os.Looper;

import com.zenvolio.app3029.R;
import com.zenvolio.core.jsbridge.BridgeWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the page's part: hands the bridge the message a page sends, through the object the
 * WebView injects, and fetches the server's pages.
 */
class Bridge {

    static BridgeWebView view(Activity activity) {
        return (BridgeWebView) activity.findViewById(R.id.webView);
    }

    static void send(Activity activity, String name, String data, String callbackId) throws Exception {
        Object js = shadowOf(view(activity)).getJavascriptInterface(BridgeWebView.JS_NAME);
        java.lang.reflect.Method call = js.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(js, name, data, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets the screens started so far. */
    static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            shadowOf(activity).getNextStartedActivity();
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
    }

    static String lastAnswer(Activity activity) {
        return shadowOf(view(activity)).getLastEvaluatedJavascript();
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The getH5Info message the server's page sends when it loads. */
    static String h5Info(String page) {
        int start = page.indexOf("var h5Info = ") + "var h5Info = ".length();
        return page.substring(start, page.indexOf(";\n", start));
    }
}
