/*
 * Posts a channel-info request to the chat server with Volley and hands the outcome to the handler
 * as a Message. A body that parses as JSON is wrapped as it is. A network error, or a body that is
 * not JSON, becomes a Message built from an object whose code is -1. The handler therefore sees
 * failures in the same shape as answers.
 */
package com.zenvolio.core.chat.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the chat server about channels. The answer's body goes to the handler on the main thread;
 * a failed request gives a body with code -1.
 */
public class ChatUtils {

    public static final String CHANNEL_INFO_URL = Url.HEAD_SERVER_URL + "/v1/chat/channel/info";

    public static void getChannelInfo(final JSONObject request, final OnDataHandler<MetallicaMessage.Message> handler) {
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, CHANNEL_INFO_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            handler.onData(new MetallicaMessage.Message(new JSONObject(response)));
                        } catch (JSONException e) {
                            onFailure(handler);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onFailure(handler);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Only cid is read from the request object; optString gives an empty string when
                // cid is absent.
                params.put("cid", request.optString("cid"));
                // Sent as a form field alongside the cid.
                params.put("token", String.valueOf(BaseApplication.getAccessToken()));
                return params;
            }
        };
        // Added without a tag, so SuperActivity's cancelAll on screen destruction does not stop
        // it.
        BaseApplication.getRequestQueue().add(stringRequest);
    }

    private static void onFailure(OnDataHandler<MetallicaMessage.Message> handler) {
        try {
            handler.onData(new MetallicaMessage.Message(new JSONObject().put("code", -1)));
        } catch (JSONException e) {
            // put with a string key and an int value does not fail in practice; the catch exists
            // only to handle the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
