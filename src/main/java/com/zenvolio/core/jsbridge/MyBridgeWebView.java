/*
 * Adds three page-callable handlers to the bridge WebView, each registered by name and each tied
 * to the Activity it acts on. The preview and map handlers parse the page's JSON, build a VIEW
 * intent and pass it to the shared view helper, which turns a missing target app into a toast; the
 * third handler toasts and closes the screen. Bad JSON is only printed, and none of the handlers
 * answer the page's callback.
 */
package com.zenvolio.core.jsbridge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.zenvolio.core.util.BaseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's bridge WebView with the handlers every page shares: image preview, map and the
 * page telling that its content does not exist.
 */
public class MyBridgeWebView extends BridgeWebView {

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** previewImg {"urls":[..],"index":n}: shows the picture at index. */
    public void registerPreviewImg(final Activity activity) {
        registerHandler("previewImg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject object = new JSONObject(data);
                    JSONArray urls = object.getJSONArray("urls");
                    // The index is clamped into the list: index 5 with three URLs picks the last
                    // (2), and index -1 picks the first; an empty list still asks for item 0,
                    // which throws and ends in the catch.
                    String url = urls.getString(Math.max(0, Math.min(object.optInt("index", 0), urls.length() - 1)));
                    view(activity, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** startMap {"lat":..,"lng":..,"address":".."}: opens the place in a map. */
    public void registerStartMap(final Activity activity) {
        registerHandler("startMap", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject object = new JSONObject(data);
                    // getDouble throws when lat or lng is missing, so nothing opens; with lat 31.2
                    // and lng 121.5 the URI becomes geo:31.2,121.5?q=31.2,121.5(address), with the
                    // address URI-encoded and empty when absent.
                    String latLng = object.getDouble("lat") + "," + object.getDouble("lng");
                    view(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + latLng
                            + "(" + Uri.encode(object.optString("address")) + ")")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** noExist: the page's content was deleted or never was; the screen closes. */
    public void registerNoExist(final Activity activity) {
        registerHandler("noExist", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                BaseUtils.showToast(activity, "内容不存在或已被删除");
                activity.finish();
            }
        });
    }

    private static void view(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BaseUtils.showToast(activity, "没有可以打开的应用");
        }
    }
}
