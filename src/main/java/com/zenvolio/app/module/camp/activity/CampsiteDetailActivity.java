/*
 * Shows a campsite's detail page in a bridge web view and lets the page start bookings and supply
 * share data. onCreate builds the page URL from the campsite id, registers the bridge handlers and
 * only then loads the page, so the handlers exist before the page can call them. The page's
 * getH5Info call stores a CampDetailBean that renames the title and enables sharing. The
 * roomParams and packageParams calls open CampOrderConfirmActivity for a room or a package. Back
 * presses and the app bar's left button step back through the web history before closing the
 * activity.
 */
package com.zenvolio.app.module.camp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.activity.CampOrderConfirmActivity;
import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营地详情的webview
 */
public class CampsiteDetailActivity extends AppBarActivity {

    public static final String CAMPSITE_DETAIL_URL_HEAD = Url.COMMON_HEAD_URL_H5 + "/app/campsite/";
    private MyBridgeWebView webView;
    private long campsiteId;
    private CampDetailBean bean;
    private String url;

    public static void startActivity(Context cxt, long campsiteId, String name) {
        Intent it = new Intent(cxt, CampsiteDetailActivity.class);
        it.putExtra("campsiteId", campsiteId);
        it.putExtra("name", name);
        cxt.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mating_detail);
        setAppBarRightIcon(R.drawable.appbar_icon_share);
        webView = (MyBridgeWebView) findViewById(R.id.webView);
        Intent it = getIntent();
        campsiteId = it.getLongExtra("campsiteId", 0);
        String name = it.getStringExtra("name");
        // An empty or missing name falls back to the default title until getH5Info supplies the
        // real name.
        if (TextUtils.isEmpty(name)) name = "营地详情";
        setAppBarTitle(name);

        // The campsite id defaults to 0 when absent. For a company_interest_id of "7" and campsite
        // 15, the path ends in /app/campsite/7/15.
        url = CAMPSITE_DETAIL_URL_HEAD + BaseApplication.getContext().getString(R.string.company_interest_id) + "/" + campsiteId;

        registerEvents();

        webView.loadUrl(url);

    }

    private void goBack() {
        webView.goBack();
    }

    @Override
    public void onAppBarLeftClick() {
        // Both back paths check canGoBack, so in-page navigation is undone first and the activity
        // closes only from the first page.
        if (webView.canGoBack()) {
            goBack();
        } else {
            super.onAppBarLeftClick();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void registerEvents() {
        webView.registerPreviewImg(this);
        registerGetH5Info();
        registerH5CampOrder();
        registerH5CampPackOrder();
        //地图导航
        webView.registerStartMap(this);
    }


    private void registerH5CampOrder() {
        webView.registerHandler("roomParams", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        // The order screen opens only when the data is non-empty and
                        // GuestUtils.checkLogin returns false.
                        if (!GuestUtils.checkLogin(CampsiteDetailActivity.this)) {
                            JSONObject jsonObject = new JSONObject(data);
                            // optLong and optInt give 0 for missing keys, and optJSONObject gives
                            // null, so a partial payload still opens the order screen with those
                            // defaults. Only a JSONException from malformed JSON is caught and
                            // logged.
                            long roomId = jsonObject.optLong("roomId");
                            long startTime = jsonObject.optLong("checkIn");
                            long endTime = jsonObject.optLong("checkOut");
                            int availableNumber = jsonObject.optInt("availableNumber");
                            JSONObject detail = jsonObject.optJSONObject("detail");
                            CampOrderConfirmActivity.startActivityForRoom(CampsiteDetailActivity.this, roomId,startTime, endTime,1,availableNumber,detail);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 配套预订
     */
    private void registerH5CampPackOrder(){
        webView.registerHandler("packageParams", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try{
                    if(!TextUtils.isEmpty(data)){
                        if (!GuestUtils.checkLogin(CampsiteDetailActivity.this)) {
                            JSONObject jsonObject = new JSONObject(data);
                            // A package booking reads only a check-in time; unlike roomParams
                            // there is no checkOut key.
                            long packageId = jsonObject.optLong("packageId");
                            long startTime = jsonObject.optLong("checkIn");
                            int availableNumber = jsonObject.optInt("availableNumber");
                            JSONObject detail = jsonObject.optJSONObject("detail");
                            CampOrderConfirmActivity.startActivityForMating(CampsiteDetailActivity.this,packageId,startTime,1,availableNumber,detail);

                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        });


    }

    private void registerGetH5Info() {
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackInterface callBackInterface) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        // A parse failure is caught and logged and leaves the previous bean in
                        // place. A successful parse replaces the bean, and its name becomes the
                        // app bar title.
                        bean = MyGsonUtils.gson.fromJson(s, CampDetailBean.class);
                        if (bean != null) {
                            setAppBarTitle(bean.getName());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Sharing needs both a positive id and a bean from getH5Info, so before the page has sent
        // its info the click does nothing. Unlike CampDetailActivity, the payload also carries
        // bindIid as "iid", and the card uses the bean's single image.
        if (campsiteId > 0 && bean != null) {
            CommonCard card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle(bean.getName());
            card.setCardDescr(bean.getDesc());
            card.setCardImage(bean.getImage());
            JSONObject object = new JSONObject();
            JSONObject p = new JSONObject();
            try {
                p.put("id", campsiteId);
                p.put("iid",bindIid);
                object.put("aid", 59);
                object.put("p", p.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            card.setCardClick(object.toString());
            ShareDialogManager.getShareDialog().show(this, card, true);
        }
    }
}
