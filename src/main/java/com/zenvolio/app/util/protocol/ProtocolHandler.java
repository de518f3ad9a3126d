/*
 * Maps a tap action to a screen. handleEvent switches on the action's aid and reads the link or id
 * it needs from the action's p string. It then builds an Intent and starts it. pLong is the shared
 * reader for the plainer cases and yields 0 on any failure, so those cases still open their
 * screen.
 */
package com.zenvolio.app.util.protocol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.module.camp.activity.CampDetailActivity;
import com.zenvolio.app.module.camp.activity.CampsiteDetailActivity;
import com.zenvolio.app.module.camp.activity.MatingDetailActivity;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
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
        // Stays null for any aid without a case, and the check at the end then starts nothing.
        Intent intent = null;
        switch (action.getAid()) {
            case 2:
                // p is the link itself
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.getP()));
                break;
            case 41:
                // p is {"roomNo": ...} of a video room
                intent = new Intent(context, VideoPlayNewVersionActivity.class);
                // Unlike the other cases, nothing here is guarded, so a p that isn't JSON or lacks
                // roomNo throws out of handleEvent.
                intent.putExtra("room_number", MyGsonUtils.gson.fromJson(action.getP(), JsonObject.class).get("roomNo").getAsString());
                break;
            case 57:
                // p is {"id":trip id,"rid":..}
                try {
                    // optLong gives 0 when id is missing or not numeric, so that still opens the
                    // trip screen with id 0. Only a p that isn't a JSON object leaves the intent
                    // null.
                    intent = TripDetailActivity.newIntent(context, new JSONObject(action.getP()).optLong("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 68:
                // p is {"id": live id}
                try {
                    intent = LiveDetailActivity.newIntent(context, new JSONObject(action.getP()).optLong("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 38:
                // pLong swallows every exception, so a broken p still opens the camp screen, with
                // id 0.
                intent = new Intent(context, CampDetailActivity.class).putExtra("id", pLong(action, "id"));
                break;
            case 39:
                // Each target screen reads the id under its own extra key: "id", "packageId" or
                // "campsiteId".
                intent = new Intent(context, MatingDetailActivity.class).putExtra("packageId", pLong(action, "id"));
                break;
            case 59:
                intent = new Intent(context, CampsiteDetailActivity.class).putExtra("campsiteId", pLong(action, "id"));
                break;
            case 36:
                // a simple activity: p is {"id":..}
                intent = new Intent(context, EventInfoActivity.class);
                // A parse failure here abandons the event, rather than opening the screen without
                // an id as the pLong cases do.
                try {
                    intent.putExtra("id", new JSONObject(action.getP()).optLong("id"));
                } catch (JSONException e) {
                    return;
                }
                intent.putExtra("type", 1);
                break;
        }
        // A null intent means either an aid with no case or a failed parse in the trip or live
        // case.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /** A number of the action's p (JSON); 0 when p or the field is missing. */
    private static long pLong(OperateAction action, String name) {
        // Catching Exception rather than JSONException covers any failure of the parse; optLong
        // also turns a numeric string such as "12" into 12.
        try {
            return new JSONObject(action.getP()).optLong(name);
        } catch (Exception e) {
            return 0;
        }
    }
}
