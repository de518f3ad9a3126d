/*
 * On any broadcast it receives, creates a WeChat API handle without an app id and registers the
 * app under the weixin_key string resource. The intent's action and extras are not checked.
 */
package com.zenvolio.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvolio.core.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxRegisterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The app id is null here; it is supplied only by the registerApp call below.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(context.getString(R.string.weixin_key));
    }
}
