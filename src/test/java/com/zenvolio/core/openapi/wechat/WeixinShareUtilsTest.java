/*
 * Tests WeixinShareUtils and WeixinPayUtils by writing the singleton's private iwxapi field
 * through reflection. With the field null, shares must report failure and payment must end with
 * code -1. With InstalledWeChat set, every request must reach sendReq in call order. reset puts
 * the field and both callbacks back to null after each test, because the singleton outlives any
 * single test. The last test checks that WeChat's refresh broadcast is routed to
 * WxRegisterReceiver.
 */
package com.zenvolio.core.openapi.wechat;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.zenvolio.core.receiver.WxRegisterReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeixinShareUtilsTest {

    /** A WeChat that is installed, for these tests only: it keeps what it is sent. */
    static class InstalledWeChat implements IWXAPI {
        /**
         * Requests in the order sendReq received them; the second test reads them by index, 0 to
         * 4.
         */
        List<BaseReq> sent = new ArrayList<>();
        /**
         * App ids passed to registerApp; the second test expects exactly one.
         */
        List<String> registered = new ArrayList<>();

        public boolean isWXAppInstalled() {
            return true;
        }

        public boolean registerApp(String appId) {
            registered.add(appId);
            return true;
        }

        public boolean sendReq(BaseReq req) {
            sent.add(req);
            return true;
        }
    }

    /**
     * Swaps the api object inside the singleton. Passing null leaves it with no api object, which
     * is the state the first test expects.
     */
    private static void useApi(IWXAPI api) throws Exception {
        Field f = WeixinShareUtils.class.getDeclaredField("iwxapi");
        f.setAccessible(true);
        f.set(WeixinShareUtils.getInstance(), api);
    }

    @After
    public void reset() throws Exception {
        useApi(null);
        WeixinShareUtils.getInstance().setCallback(null);
        WeixinShareUtils.getInstance().setPayCallBack(null);
    }

    @Test
    public void withoutWeChatShareFailsAndPayEndsUnpaid() {
        final List<String> results = new ArrayList<>();
        WeixinShareUtils wx = WeixinShareUtils.getInstance();
        assertFalse(wx.isWXAppInstalled());
        wx.setCallback(new WeixinShareUtils.Callback() {
            public void onSuccess() {
                results.add("shared");
            }

            public void onFailure() {
                results.add("failed");
            }
        });
        wx.setPayCallBack(new PayCallback() {
            public void call(int code) {
                results.add("pay " + code);
            }
        });
        // With no api, share and shareImage must each call onFailure, and payReq must pass -1 to
        // the pay callback, giving the order shown below. The latest toast must be the same text
        // FeedShareDialogTest expects when WeChat is missing.
        wx.share("https://h5.zenvolio.example/app/feed/1", "标题", "", null, 0);
        wx.shareImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 1);
        // This is the six-argument payReq with two leading nulls; the installed-WeChat test uses
        // the four-argument form.
        new WeixinPayUtils().payReq(null, null, "prepay", "nonce", "1700000000", "sign");
        assertEquals("[failed, failed, pay -1]", results.toString());
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installedWeChatGetsLoginShareAndPayRequests() throws Exception {
        InstalledWeChat api = new InstalledWeChat();
        useApi(api);
        WeixinShareUtils wx = WeixinShareUtils.getInstance();
        wx.authToWx();
        // An empty title must be replaced by a fixed placeholder title. Scene argument 0 must map
        // to WXSceneSession, and the 50×50 bitmap must produce non-empty thumbData.
        wx.share("https://h5.zenvolio.example/app/feed/1", "", "描述", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), 0);
        // Scene 1 must map to WXSceneTimeline. The extra URL makes the request a music object with
        // that URL as musicDataUrl.
        wx.share("https://h5.zenvolio.example/app/audio/1", "语音", "", null, 1, "https://yun.zenvolio.example/a.mp3");
        wx.shareImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1);
        // The pay request must carry a fixed app id, a fixed partner id, packageValue "Sign=WXPay"
        // and the given prepay id.
        new WeixinPayUtils().payReq("prepay", "nonce", "1700000000", "sign");

        // Indexes follow call order: auth, web share, music share, image share, pay. Across all
        // five calls registerApp must run exactly once.
        SendAuth.Req auth = (SendAuth.Req) api.sent.get(0);
        assertEquals("snsapi_userinfo", auth.scope);
        assertEquals("finger_login", auth.state);
        SendMessageToWX.Req web = (SendMessageToWX.Req) api.sent.get(1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, web.scene);
        assertEquals("暂无描述", web.message.title);
        assertEquals("https://h5.zenvolio.example/app/feed/1", ((WXWebpageObject) web.message.mediaObject).webpageUrl);
        assertTrue(web.message.thumbData.length > 0);
        SendMessageToWX.Req music = (SendMessageToWX.Req) api.sent.get(2);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, music.scene);
        assertEquals("https://yun.zenvolio.example/a.mp3", ((WXMusicObject) music.message.mediaObject).musicDataUrl);
        assertTrue(((WXImageObject) ((SendMessageToWX.Req) api.sent.get(3)).message.mediaObject).imageData.length > 0);
        PayReq pay = (PayReq) api.sent.get(4);
        assertEquals("wx0000000000000000", pay.appId);
        assertEquals("0000000000", pay.partnerId);
        assertEquals("Sign=WXPay", pay.packageValue);
        assertEquals("prepay", pay.prepayId);
        assertEquals("[wx0000000000000000]", api.registered.toString());
    }

    @Test
    public void weChatRefreshReachesTheRegisterReceiver() {
        // Only the action is set, so the lookup depends on the manifest's intent filters alone.
        // Sending the broadcast and idling only shows that delivery does not throw.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        assertEquals(WxRegisterReceiver.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
        RuntimeEnvironment.getApplication().sendBroadcast(refresh);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
