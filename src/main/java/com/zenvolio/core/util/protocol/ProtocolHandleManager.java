package com.zenvolio.core.util.protocol;

import android.content.Context;

import com.zenvolio.core.bean.OperateAction;

/**
 * Hands a tap action to the app's protocol handler, which opens the screen its aid stands for.
 */
public class ProtocolHandleManager {

    private static Class<? extends ProtocolHandle> protocolClass;

    public interface ProtocolHandle {
        void handleEvent(Context context, OperateAction action);
    }

    public static void setProtocolClass(Class<? extends ProtocolHandle> clazz) {
        protocolClass = clazz;
    }

    public static void handleEvent(Context context, OperateAction action) {
        try {
            protocolClass.newInstance().handleEvent(context, action);
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
