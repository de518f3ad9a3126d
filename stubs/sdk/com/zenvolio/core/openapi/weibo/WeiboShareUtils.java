// Stand-in for the app's Weibo share wrapper: the Weibo SDK is not part of this build, so Weibo counts as not installed.
package com.zenvolio.core.openapi.weibo;

import android.graphics.Bitmap;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;

public class WeiboShareUtils {

    private static WeiboShareUtils instance = new WeiboShareUtils();

    public static WeiboShareUtils getInstance() {
        return instance;
    }

    public void share(SuperActivity activity, String title, String desc, Bitmap thumb, String url) {
        BaseUtils.showToast(activity, "未安装微博");
    }
}
