package com.zenvolio.core.config;

/**
 * Which share channels this build offers. The QQ and Weibo SDKs are not part of it.
 */
public class FunctionConfig {

    public static boolean isSupportQQShare() {
        return false;
    }

    public static boolean isSupportWeiboShare() {
        return false;
    }

    /** No interest forbids sharing to the feed. */
    public static boolean isForbiddenFeedShare(long iid) {
        return false;
    }
}
