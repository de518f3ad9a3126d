package com.zenvolio.app.util.bridge;

import android.content.Context;
import android.net.Uri;

import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

/**
 * The app's handler of the links its web pages call, registered with BridgeWebView: a link
 * zenvolio://action?action={"aid":..,"p":".."} opens the screen the aid stands for.
 */
public class BridgeHandlerUrl implements BridgeWebView.HandlerUrl {

    @Override
    public boolean handlerUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (!"zenvolio".equals(uri.getScheme()) || uri.getQueryParameter("action") == null) {
            return false;
        }
        ProtocolHandleManager.handleEvent(context, MyGsonUtils.fromJson(uri.getQueryParameter("action"), OperateAction.class));
        return true;
    }
}
