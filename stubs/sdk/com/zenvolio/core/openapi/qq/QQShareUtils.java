// Stand-in for the app's QQ share wrapper: the QQ SDK is not part of this build, so QQ counts as not installed.
package com.zenvolio.core.openapi.qq;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;

public class QQShareUtils {

    public static void shareToQQ(SuperActivity activity, String url, String title, String imageUrl, String appName, String summary, String extra) {
        BaseUtils.showToast(activity, "未安装QQ");
    }

    public static void shareToQQ(SuperActivity activity, String url, String title, String imageUrl, String appName, String summary, String extra, String audioUrl) {
        BaseUtils.showToast(activity, "未安装QQ");
    }

    public static void shareToQZone(SuperActivity activity, String url, String title, String imageUrl, String appName, String summary, String extra) {
        BaseUtils.showToast(activity, "未安装QQ");
    }

    public static void shareToQZone(SuperActivity activity, String url, String title, String imageUrl, String appName, String summary, String extra, String audioUrl) {
        BaseUtils.showToast(activity, "未安装QQ");
    }
}
