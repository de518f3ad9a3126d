// Stand-in for the WeChat open SDK's WXAPIFactory: returns an API handle for a device without WeChat installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledApi();
    }

    private static class NotInstalledApi implements IWXAPI {
        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}
