package com.zenvolio.core.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvolio.core.BaseApplication;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose pages call the app; the app's class that handles their URLs is registered here.
 * <p>
 * Page side: the object {@link #JS_NAME} is injected into each page. A page calls
 * {@code ZenvolioBridge.callHandler(name, data, callbackId)}; the handler registered under name
 * (else the default handler) runs on the main thread, and its answer is given back by calling the
 * page's {@code window.zenvolioBridgeCallback(callbackId, answer)} when callbackId is not empty.
 * Links the page opens go to the listener first, then to the registered URL handler class.
 */
public class BridgeWebView extends WebView {

    public static final String JS_NAME = "ZenvolioBridge";

    private static Class hanlderUrlClazz;

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private BridgeHandler defaultHandler;
    private WebViewClientListener listener;

    public interface WebViewClientListener {
        boolean shouldOverrideUrlLoading(WebView view, String url, boolean isLoad);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onPageStarted(WebView view, String url, Bitmap favicon);
    }

    /** Implemented by the class given to setHandlerUrlClazz: true when it handled the link. */
    public interface HandlerUrl {
        boolean handlerUrl(Context context, String url);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(), JS_NAME);
        setWebViewClient(new BridgeWebViewClient());
    }

    /** Pages load from the server the setting zenvolio.server names, as the app's requests do. */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url.startsWith("http") ? new BaseApplication.ServerRewriter().rewriteUrl(url) : url);
    }

    public static void setHandlerUrlClazz(Class clazz) {
        hanlderUrlClazz = clazz;
    }

    public void setListener(WebViewClientListener listener) {
        this.listener = listener;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Runs the handler of name with the page's data; the answer goes to the page's callbackId. */
    public void callHandler(String name, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackInterface() {
            @Override
            public void onCallBack(String answer) {
                if (callbackId != null && callbackId.length() > 0) {
                    evaluateJavascript("window.zenvolioBridgeCallback(" + JSONObject.quote(callbackId) + ","
                            + JSONObject.quote(answer == null ? "" : answer) + ")", null);
                }
            }
        });
    }

    private class JsBridge {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    BridgeWebView.this.callHandler(name, data, callbackId);
                }
            });
        }
    }

    private boolean handleUrl(WebView view, String url) {
        if (listener != null && listener.shouldOverrideUrlLoading(view, url, true)) {
            return true;
        }
        if (hanlderUrlClazz != null) {
            try {
                return ((HandlerUrl) hanlderUrlClazz.newInstance()).handlerUrl(getContext(), url);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    private class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listener != null) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
