/*
 * Single app-wide wrapper around the WeChat SDK's IWXAPI, used for login authorization, payment,
 * and sharing web pages, music and images. The IWXAPI is created lazily from the app context and
 * the key from BaseUtils.getWeixinAppkey, either by authToWx or by isWXAppInstalled. sendPay and
 * the share methods call isWXAppInstalled first, which makes sure the handle exists before
 * sendReq. When WeChat is missing they show the is_no_weixin toast and report failure through the
 * registered Callback or PayCallback. This class invokes the callbacks only on that missing-app
 * path; the getters expose them to other code.
 */
package com.zenvolio.core.openapi.wechat;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeixinShareUtils {

    /**
     * Guarded by the synchronized getInstance; the fields below are shared by every caller of the
     * singleton.
     */
    private static WeixinShareUtils sInstance;
    /**
     * Null until the first authToWx or isWXAppInstalled call, and never reset afterwards.
     */
    private IWXAPI iwxapi;

    /**
     * Only one Callback and one PayCallback are held at a time, and setting a new one replaces the
     * previous one.
     */
    private Callback callback;
    private PayCallback payCallback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setPayCallBack(PayCallback payCallBack) {
        this.payCallback = payCallBack;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private WeixinShareUtils() {

    }

    public static synchronized WeixinShareUtils getInstance() {
        if (sInstance == null) {
            sInstance = new WeixinShareUtils();
        }
        return sInstance;
    }

    public void authToWx() {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), BaseUtils.getWeixinAppkey(BaseApplication.getContext()));
        }
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope with the fixed state "finger_login"; the overload below
        // lets callers supply their own state.
        req.scope = "snsapi_userinfo";
        req.state = "finger_login";
        iwxapi.sendReq(req);
    }

    public void authToWx(String state) {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), BaseUtils.getWeixinAppkey(BaseApplication.getContext()));
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        iwxapi.sendReq(req);
    }

    /**
     * Registers the app key before every payment. An exception from registration or sending is
     * swallowed, so the caller gets no result in that case.
     */
    public void sendPay(PayReq payReq) {
        if (isWXAppInstalled()) {
            try {
                iwxapi.registerApp(BaseUtils.getWeixinAppkey(BaseApplication.getContext()));
                iwxapi.sendReq(payReq);
            } catch (Exception e) {

            }
        } else {
            // Called with -1 when WeChat is not installed, before the toast.
            if (payCallback != null) {
                payCallback.call(-1);
            }
            BaseUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.is_no_weixin));
        }
    }

    /**
     * 分享到微信
     *
     * @param targetUrl   网页地址
     * @param title       标题，如果为空，则显示为“暂无描述”
     * @param desc        内容
     * @param thumb       缩略图
     * @param shareTarget 分享目标：0为好友，其他为朋友圈
     */
    public void share(final String targetUrl, final String title, final String desc, final Bitmap thumb, final int shareTarget) {
        share(targetUrl, title, desc, thumb, shareTarget, null);
    }

    /**
     * 分享到微信
     *
     * @param targetUrl   网页地址
     * @param title       标题，如果为空，则显示为“暂无描述”
     * @param desc        内容
     * @param thumb       缩略图
     * @param shareTarget 分享目标：0为好友，其他为朋友圈
     * @param musiceUrl   音乐播放地址，为空时分享网页
     */
    public void share(final String targetUrl, final String title, final String desc, final Bitmap thumb,
                      final int shareTarget, final String musiceUrl) {
        // isWXAppInstalled also creates the IWXAPI used by sendReq below, so this check must come
        // first.
        if (isWXAppInstalled()) {
            try {
                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                if (thumb != null) {
                    // thumbData stays null when the thumbnail cannot be brought under the size
                    // limit even at the lowest quality.
                    wxMediaMessage.thumbData = compressBitmapToByteArray(thumb);
                }
                // An empty music URL selects a web page share. Otherwise targetUrl becomes the
                // music page and musiceUrl the stream.
                if (TextUtils.isEmpty(musiceUrl)) {
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = targetUrl;
                    wxMediaMessage.mediaObject = wxWebpageObject;
                } else {
                    WXMusicObject music = new WXMusicObject();
                    music.musicUrl = targetUrl;
                    music.musicDataUrl = musiceUrl;
                    wxMediaMessage.mediaObject = music;
                }

                wxMediaMessage.description = desc;
                if (!TextUtils.isEmpty(title)) {
                    wxMediaMessage.title = title;
                } else {
                    wxMediaMessage.title = "暂无描述";
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A transaction id is the type prefix followed by the current time in
                // milliseconds, for example "img" or "music" followed by the digits.
                if (TextUtils.isEmpty(musiceUrl)) {
                    req.transaction = createTransaction("img");
                } else {
                    req.transaction = createTransaction("music");
                }


                req.message = wxMediaMessage;
                // Exactly 0 selects the chat session; any other value, including a negative one,
                // selects the timeline.
                req.scene = shareTarget == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

                // Any exception while building or sending is swallowed and no callback fires.
                iwxapi.sendReq(req);
            } catch (Exception e) {

            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
            BaseUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.is_no_weixin));
        }
    }

    /**
     * Needs two non-null bitmaps. Both are recycled here after encoding, so the caller must not
     * use them again.
     */
    public void shareImage(final Bitmap thumbBitmap, final Bitmap bitmap, final int shareTarget) {
        if (isWXAppInstalled()) {
            WXImageObject imageObject = new WXImageObject();
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;

            // The full image is JPEG at the fixed quality 40 with no size cap; only the thumbnail
            // is size-limited.
            imageObject.imageData = bitmapToByteArray(bitmap, false);
            bitmap.recycle();
            // 设置缩略图
            mediaMessage.thumbData = compressBitmapToByteArray(thumbBitmap);
            thumbBitmap.recycle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransaction("img");
            req.message = mediaMessage;
            req.scene = shareTarget == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            iwxapi.sendReq(req);
        } else {
            if (callback != null) {
                callback.onFailure();
            }
            BaseUtils.showToast(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.is_no_weixin));
        }
    }

    public boolean isWXAppInstalled() {
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), BaseUtils.getWeixinAppkey(BaseApplication.getContext()));
        }
        return iwxapi.isWXAppInstalled();
    }

    private String createTransaction(String type) {
        // A null type yields just the millisecond timestamp.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 压缩图片至32k以下，压缩不到时返回null
     */
    private byte[] compressBitmapToByteArray(Bitmap bitmap) {
        // Starts at JPEG quality 60 and steps down by 10 after each attempt over 32 KB: 60, 50,
        // 40, 30, 20, 10. If the output is still too large at 10, size reaches 0 and null is
        // returned. The limit is compared in KB as a float, so 32768 bytes passes and 32769 bytes
        // does not.
        int size = 60;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, size, output);
        while (output.size() / 1024.0f > 32) {
            // Clears the buffer so that each attempt's output is measured alone rather than
            // appended.
            output.reset();
            size = size - 10;
            if (size == 0) {
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, size, output);
        }
        return output.toByteArray();
    }

    /**
     * Encodes as JPEG at quality 40 with no size limit. With needRecycle true the bitmap is
     * recycled after encoding, and the caller must not use it again.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied by
            // toByteArray.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("WeixinShareUtils", "bitmapToByteArray  length " + result.length);
        return result;
    }
}
