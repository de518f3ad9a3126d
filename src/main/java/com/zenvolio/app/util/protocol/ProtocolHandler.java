package com.zenvolio.app.util.protocol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.zenvolio.app.module.live.activity.LiveDetailActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the screen a tap action's aid stands for.
 */
public class ProtocolHandler implements ProtocolHandleManager.ProtocolHandle {

    @Override
    public void handleEvent(Context context, OperateAction action) {
        Intent intent = null;
        switch (action.getAid()) {
            case 2:
                // p is the link itself
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.getP()));
                break;
            case 41:
                // p is {"roomNo": ...} of a video room
                intent = new Intent(context, VideoPlayNewVersionActivity.class);
                intent.putExtra("room_number", MyGsonUtils.gson.fromJson(action.getP(), JsonObject.class).get("roomNo").getAsString());
                break;
            case 68:
                // p is {"id": live id}
                try {
                    intent = LiveDetailActivity.newIntent(context, new JSONObject(action.getP()).optLong("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
