package com.zenvolio.app.util.common;

public class BaseUtils {

    /** Whether bit `position` (0 = lowest) of the flag is set. */
    public static boolean getFlagDigitPosition(long flag, int position) {
        return ((flag >> position) & 1) == 1;
    }

    public static String transformImageUrl(String url, int widthDp, int heightDp) {
        return com.zenvolio.core.util.BaseUtils.transformImageUrl(url, widthDp, heightDp);
    }
}
