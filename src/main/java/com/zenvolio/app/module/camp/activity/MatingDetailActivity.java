/*
 * Shows a package's detail page in a bridge web view, lets the page place an order, and shares the
 * package. onCreate builds a URL from the package id and the start and end times in the intent,
 * loads it, then registers the handlers. The page's getH5Info call supplies a CampPackBean, which
 * both the h5Order handler and the share click need. Until that bean arrives, both do nothing.
 */
package com.zenvolio.app.module.camp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.camp.bean.CampPackBean;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配套详细信息
 */

public class MatingDetailActivity extends AppBarActivity {

    public static final String MATING_DETAIL_URL_HEAD =
            Url.COMMON_HEAD_URL_H5+ "/app/bnb/";
    private MyBridgeWebView webView;

    private CampPackBean campPackBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("配套详情");
        setContentView(R.layout.activity_mating_detail);
        setAppBarRightIcon(R.drawable.appbar_icon_share);
        webView = (MyBridgeWebView) findViewById(R.id.webView);
        Intent it = getIntent();
        long packageId = it.getLongExtra("packageId", 0);
        long startTime = it.getLongExtra("startTime",0);
        long endTime = it.getLongExtra("endTime",0);

        // Extras default to 0. For package 4 with start 100 and end 200, the URL ends in
        // /pack/4?s=100&e=200 after the company_interest_id segment.
        String url = MATING_DETAIL_URL_HEAD + BaseApplication.getContext().getString(R.string.company_interest_id)
                + "/pack/" + packageId + "?s=" + startTime + "&e=" + endTime;
        webView.loadUrl(url);
        registerEvents();
    }

    private void registerEvents() {
        webView.registerPreviewImg(this);
        registerGetH5Info();
        registerH5Order();
    }

    private void registerH5Order() {
        webView.registerHandler("h5Order", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackInterface callBackInterface) {
                try {
                    // The order takes the package id and the available count from the stored bean,
                    // and the start time and detail from the page's payload.
                    if (campPackBean != null) {
                        // A malformed payload throws a JSONException here, which is only logged. A
                        // missing startTime becomes 0 and a missing detail becomes null.
                        JSONObject jsonObject = new JSONObject(s);
                        long startTime = jsonObject.optLong("startTime");
                        long endTime = jsonObject.optLong("endTime");
                        JSONObject detail = jsonObject.optJSONObject("detail");

                        CampOrderConfirmActivity.startActivityForMating(MatingDetailActivity.this,campPackBean.getId(),
                                startTime,1,campPackBean.getNum(),detail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerGetH5Info(){
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(String s,CallBackInterface callBackInterface) {
                try{
                    if(!TextUtils.isEmpty(s)) {
                        // An empty string is ignored, and a parse failure is logged while any
                        // earlier bean is kept.
                        campPackBean = MyGsonUtils.gson.fromJson(s,CampPackBean.class);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The description is the base price followed by 元, so a base price of 120 gives "120元".
        // The click payload nests the package id as a string under "p", next to "aid".
        if(campPackBean!=null){
            CommonCard card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle(campPackBean.getName());
            card.setCardDescr(campPackBean.getBasePrice()+"元");
            card.setCardImage(campPackBean.getImage());

            JSONObject object = new JSONObject();
            JSONObject p = new JSONObject();
            try {
                p.put("id", campPackBean.getId());
                object.put("aid",39);
                object.put("p", p.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            card.setCardClick(object.toString());
            ShareDialogManager.getShareDialog().show(this, card, true);
        }
    }
}
