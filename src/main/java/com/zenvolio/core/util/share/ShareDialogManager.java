package com.zenvolio.core.util.share;

/**
 * Makes the app's share dialog, a new one on each call.
 */
public class ShareDialogManager {

    private static Class<? extends BaseShareDialog> shareDialogClass;

    public static void setShareDialogClass(Class<? extends BaseShareDialog> clazz) {
        shareDialogClass = clazz;
    }

    public static BaseShareDialog getShareDialog() {
        try {
            return shareDialogClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
