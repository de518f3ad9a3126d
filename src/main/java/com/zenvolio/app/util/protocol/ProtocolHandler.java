package com.zenvolio.app.util.protocol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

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
            case 36:
                // a simple activity: p is {"id":..}
                intent = new Intent(context, EventInfoActivity.class);
                try {
                    intent.putExtra("id", new JSONObject(action.getP()).optLong("id"));
                } catch (JSONException e) {
                    return;
                }
                intent.putExtra("type", 1);
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
