/*
 * Application subclass that sets up the app when the process starts and supplies the app-specific
 * behaviour that BaseApplication leaves to it. Startup installs MultiDex, initializes the Ali
 * player with an access-key callback, and registers this app's activity, dialog, protocol and
 * fragment classes with the core managers so that shared code can launch them. The overrides send
 * logout to a guide or login screen, open the rescue and run screens, and start or stop
 * BackgroundPlayService for playback.
 */
package com.zenvolio.app.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alivc.player.AccessKey;
import com.alivc.player.AccessKeyCallback;
import com.alivc.player.AliVcMediaPlayer;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.aliplayer.AliLiveVideoPlayFragment;
import com.zenvolio.app.module.aliplayer.BackgroundPlayService;
import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.map.activity.MainRunActivity;
import com.zenvolio.app.module.rescue.activity.RescueTaskActivity;
import com.zenvolio.app.module.shopping.activity.signin.GuideViewActivity;
import com.zenvolio.app.util.bridge.BridgeHandlerUrl;
import com.zenvolio.app.util.protocol.ProtocolHandler;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.order.OrderManager;
import com.zenvolio.core.util.index.IndexManager;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.util.share.ShareDialogManager;

public class AppApplication extends BaseApplication {
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can load for anything that runs later.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AliVcMediaPlayer.init(getApplicationContext(), "", new AccessKeyCallback() {
            @Override
            public AccessKey getAccessToken() {
                // The player library calls this callback when it needs credentials, and each call
                // builds a new AccessKey.
                return new AccessKey("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
            }
        });
        ProtocolHandleManager.setProtocolClass(ProtocolHandler.class);
        PersonalPageManager.setPersonalPageActivity(PersonalProfileActivity.class);
        BridgeWebView.setHandlerUrlClazz(BridgeHandlerUrl.class);
        IndexManager.setIndexActivity(IndexActivity.class);
        ShareDialogManager.setShareDialogClass(ShareDialog.class);
        OrderManager.setOrderConfirmActivity(OutdoorsOrderConfirmActivity.class);
        clazz = AliLiveVideoPlayFragment.class;
    }



    @Override
    public void logout(Context context, boolean isVisitor) {
        if(context instanceof SuperActivity){

        }
        Intent intent;
        // The company_type string resource picks the target. "15" opens GuideViewActivity with
        // "from" set to 2 for a visitor or 3 otherwise; any other value opens LoginActivity with 2
        // for a visitor or 4 otherwise.
        String companyTypeStr = context.getString(R.string.company_type);
        if(TextUtils.equals(companyTypeStr,"15")){
            intent = new Intent(context, GuideViewActivity.class);
            if(isVisitor){
                intent.putExtra("from", 2);
            }else{
                intent.putExtra("from", 3);
            }
        }else{
            intent = new Intent(context, LoginActivity.class);
            if(isVisitor){
                intent.putExtra("from", 2);
            }else{
                intent.putExtra("from", 4);
            }
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the Application, so the flag is added only in that case.
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);


    }

    @Override
    public Intent getRescueTaskIntent(Context context, long clubId) {
        return RescueTaskActivity.newIntentWithClubId(context, clubId);
    }

    @Override
    public void startRunActivity(Context context) {
        Intent intent = new Intent(context, MainRunActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void startBackgroundService(String url, int position) {
        // The url and playback position travel as extras. The service is started from the
        // application context, so it does not depend on any one activity.
        Intent intent = new Intent(getContext(), BackgroundPlayService.class);
        intent.putExtra("url", url);
        intent.putExtra("position", position);
        getContext().getApplicationContext().startService(intent);
    }

    @Override
    public void stopBackgroundService() {
        // The base class's stop logic runs before the service itself is stopped.
        super.stopBackgroundService();
        Intent intent = new Intent(getContext(), BackgroundPlayService.class);
        getContext().getApplicationContext().stopService(intent);
    }

}
