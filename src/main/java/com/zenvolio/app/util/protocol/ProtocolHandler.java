package com.zenvolio.app.util.protocol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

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
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
