/*
 * Builds a WeChat SDK payment request from server-issued prepay data and hands it to the
 * WeixinShareUtils singleton for sending. Both public overloads fill one shared PayReq through
 * createPayReq and then send it, so the request reflects only the latest call. The four-argument
 * form always takes the app id and merchant id from string resources.
 */
package com.zenvolio.core.openapi.wechat;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WeixinPayUtils {

    /**
     * Reused across calls; createPayReq overwrites every field it sets before each send.
     */
    private PayReq payReq = new PayReq();

    private void createPayReq(String appId, String partnerId, String prepay_id, String nonceStr, String timestamp, String sign) {
        // A null or empty value falls back to the weixin_key string resource; the partner id below
        // falls back to weixin_mch_key the same way.
        if (TextUtils.isEmpty(appId)) {
            payReq.appId = BaseApplication.getContext().getString(R.string.weixin_key);
        } else {
            payReq.appId = appId;
        }

        if (TextUtils.isEmpty(partnerId)) {
            payReq.partnerId = BaseApplication.getContext().getString(R.string.weixin_mch_key);
        } else {
            payReq.partnerId = partnerId;
        }

        payReq.prepayId = prepay_id;
        // Constant for every request, unlike the other fields, which come from the caller.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timestamp;
        payReq.sign = sign;
    }

    public void payReq(String prepay_id, String nonceStr, String timestamp, String sign) {
        createPayReq(null, null, prepay_id, nonceStr, timestamp, sign);
        WeixinShareUtils.getInstance().sendPay(payReq);
    }

    /**
     * 微信支付
     *
     * @param appId     appId，如果为空，则使用资源中的weixin_key
     * @param partnerId 商户号，如果为空，则使用资源中的weixin_mch_key
     */
    public void payReq(String appId, String partnerId, String prepay_id, String nonceStr, String timestamp, String sign) {
        createPayReq(appId, partnerId, prepay_id, nonceStr, timestamp, sign);
        WeixinShareUtils.getInstance().sendPay(payReq);
    }

}
