/*
 * Shows an activity detail page (type 0) or a simple-activity detail page (type 1) as an H5 page
 * in a bridge WebView, and answers the page's named bridge calls with native screens, dialogs and
 * requests. onCreate builds the detail URL from the intent's id and type, loads it and registers
 * the handlers. The page pushes the activity JSON through "getH5Info", which fills mActivityInfo.
 * Share, collect, enroll, delete and group-chat handlers build cards or intents from it, so
 * several of them do nothing until it arrives. Child screens started for a result reload the URL
 * on RESULT_OK and may set isChange. Back navigation walks the WebView history back to the first
 * loaded page, then returns favorite and join state or a change flag to the caller.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.SimpleActDeleteParam;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfoActivity extends AppBarActivity {

    /**
     * Both prefixes get the company_interest_id string resource, "/detail/" and eventId appended
     * in onCreate; the two values differ only in the "act" or "sact" path segment.
     */
    public static final String ACT_URL_HEAD = Url.COMMON_HEAD_URL_H5 + "/app/act/";
    public static final String SIMPLE_ACT_URL_HEAD = Url.COMMON_HEAD_URL_H5 + "/app/sact/";

    private ProgressBar pbWebLoad;
    private View viewAttention;
    /**
     * Drives the fake progress. Message 1 re-posts itself every 100 ms until removed by
     * hideProgress, onProgressChanged or onDestroy.
     */
    private MainHandler handler;
    private MyBridgeWebView webView;

    /**
     * Comes from the "id" extra, default 0. It is used in the detail URL, in the type 1 share
     * card, and as the id that the "payfor" handler compares with the page's gid.
     */
    private long eventId;// 活动id 简单活动id
    /**
     * Null until a "getH5Info" call with page_type 2 arrives. Each such call replaces it.
     */
    private ActivityInfo mActivityInfo;//活动的对象
    private String currentUrl;//当前正在显示界面的url地址
    private String url;//活动详情页的地址
    /**
     * URL of the first page whose load finished. It is written only while still null, so it never
     * changes afterwards.
     */
    private String firstUrl;
    private int type;//0为事件详情 1为简单活动详情
    private String title;

    /**
     * True while the last finished page has the same path as firstUrl. goBack then finishes the
     * activity instead of stepping back in WebView history.
     */
    private boolean quit;

    /**
     * -1 means the page never sent "toggleFavorite". Otherwise it holds the page's "set" value,
     * which goBack turns into the isPraise extra.
     */
    private int isFavorite = -1;
    /**
     * Holds the last "state" from "joinState". goBack sends it as isJoin only when it is non-zero,
     * so a reported 0 looks the same as no report.
     */
    private int joinState = 0;
    /**
     * Interest id that the attention button asks to join. It stays 0 until getH5Info records it
     * under the conditions checked there.
     */
    private long otherIid;
    private ParabolaAnimationUtils animationUtils;
    /**
     * rids that have already been sent the share card automatically in this activity instance. It
     * is created lazily in the "createP2PTalk" handler.
     */
    private List<Long> chatUserList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_activity_info);
        setAppBarLeftIcon(R.drawable.ic_h5_back);
        getAppBar().setClickable(false);

        // Both extras have defaults: id 0 and type 0. Any type other than 0 picks the
        // simple-activity prefix. For example, type 1 with id 42 gives SIMPLE_ACT_URL_HEAD + the
        // company_interest_id string + "/detail/42".
        eventId = getIntent().getLongExtra("id", 0);
        title = getIntent().getStringExtra("extra_title");
        type = getIntent().getIntExtra("type", 0);
        if(type == 0){
            url = ACT_URL_HEAD + AppApplication.getContext().getString(R.string.company_interest_id) + "/detail/" + eventId;
        }else {
            url = SIMPLE_ACT_URL_HEAD + AppApplication.getContext().getString(R.string.company_interest_id) + "/detail/" + eventId;
        }

        pbWebLoad = (ProgressBar) findViewById(R.id.progress);
        handler = new MainHandler();
        // Starts the fake progress. MainHandler adds 1 every 100 ms while the bar is at 95 or
        // below, so with no real progress the bar stops at 96 after about 9.7 s.
        handler.sendEmptyMessageDelayed(1, 100);
        pbWebLoad.setVisibility(View.VISIBLE);

        viewAttention = findViewById(R.id.llAttention);

        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // JavaScript must be on for the page to reach the bridge handlers registered below.
        webView.getSettings().setJavaScriptEnabled(true); //允许加载JS
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        //允许JavaScript打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //支持多窗口
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setListener(new MyWebViewClient());
        webView.setDefaultHandler(new DefaultHandler());

        // The handlers are registered right after this call, still within onCreate, and the page
        // uses them to talk to the native side.
        webView.loadUrl(url);
        registerEvents();
        registerSharePanel();

        // Joins the interest in otherIid. Only result 0 counts as success: the left dot is
        // refreshed, the join is broadcast, the button is hidden and the parabola animation plays.
        // Any other result leaves the button visible.
        viewAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                JoinInInterestUtil.JoinInInterestRequest(EventInfoActivity.this, otherIid, new JoinInInterestUtil.JoinInListener() {
                    @Override
                    public void back(int result, List<UserRole> userRoles) {
                        if (result == 0) {
                            updateAppBarLeftDotView();
                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                            viewAttention.setVisibility(View.GONE);

                            int[] startLocation = new int[2];
                            // The button's position in the window is the animation's start point.
                            // The drawable and the DeviceUtils.dip2px(20) value go to doAnimation
                            // unchanged.
                            v.getLocationInWindow(startLocation);
                            if (animationUtils ==  null) {
                                animationUtils = new ParabolaAnimationUtils(EventInfoActivity.this);
                            }
                            animationUtils.doAnimation(getResources().getDrawable(R.drawable.ic_video_record_time), startLocation, null, DeviceUtils.dip2px(20));
                        }
                    }
                });

            }
        });
    }

    /**
     * Compares the path part only, so "…/detail/5?x=1" matches "…/detail/5". Returns false until
     * the first page has finished loading and set firstUrl.
     */
    private boolean isFirstPage(String url) {
        // The url argument is never null here, because onPageFinished checks it before calling.
        return firstUrl != null && firstUrl.split("\\?")[0].equals(url.split("\\?")[0]);

    }


    /**
     * Resets the bar to 0 and stops the tick chain. onPageStarted later only makes the bar visible
     * again and does not restart the ticks, so after the first page the bar moves only when real
     * progress passes 60.
     */
    private void hideProgress() {
        pbWebLoad.setProgress(0);
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        pbWebLoad.setVisibility(View.GONE);
    }

    @Override
    public void onAppBarRightClick() {
        // The right icon is shown only by showEditTogether, when the user leads the activity. For
        // type 1 the edit screen receives the serialized activity and returns with request 4360,
        // which reloads the page. Every other type opens the share dialog instead.
        super.onAppBarRightClick();

        if(type == 1){
            Intent intent = new Intent();
            intent.setClass(EventInfoActivity.this,
                    PublishSimpleActActivity.class);
            intent.putExtra("again_edit",true);
            intent.putExtra("obj",MyGsonUtils.toJson(mActivityInfo));
            startActivityForResult(intent, 4360);
        }else {
            CommonCard commonCard = createCard();
            ShareDialogManager.getShareDialog().show(this, commonCard, false,true);
        }

    }

    /**
     * Returns null while mActivityInfo is unset, or when type is neither 0 nor 1. Callers then
     * skip the dialog or collect call. Any JSON exception is swallowed, so the click JSON may come
     * out partly filled.
     */
    private CommonCard createCard() {
        CommonCard commonCard = null;
        if (mActivityInfo != null) {
            if(type == 0){// 热门活动 精彩活动
                commonCard = new CommonCard();
                commonCard.setCardType(9);
                commonCard.setCardTitle(mActivityInfo.getTitle());
                if(TextUtils.isEmpty(mActivityInfo.getShareDesc())){
                    // When shareDesc is empty, the description falls back to the start date in
                    // CommonDateUtils.getYMD form, with a fixed label in front.
                    commonCard.setCardDescr("开始时间: "+ CommonDateUtils.getYMD(mActivityInfo.getStartTime()));
                }else {
                    commonCard.setCardDescr(mActivityInfo.getShareDesc());
                }
                commonCard.setCardImage(mActivityInfo.getPoster());
                JSONObject clickJson = new JSONObject();
                try {
                    clickJson.put("id", mActivityInfo.getId());
                    clickJson.put("uiid",mActivityInfo.getUiid());
                    clickJson.put("name", mActivityInfo.getLeaderName());
                    clickJson.put("leaderImgUrl", mActivityInfo.getLeaderHead());
                    clickJson.put("time", getShareTime());
                    // Plain string joining. For example, begAddr "A" and address "B" give "A-B",
                    // and a null part is written as the text "null".
                    clickJson.put("address", mActivityInfo.getBegAddr() + "-" + mActivityInfo.getAddress());
                }catch (Exception e){}
                commonCard.setCardClick(clickJson.toString());
            }else if(type == 1){
                commonCard = new CommonCard();
                commonCard.setCardType(0);
                commonCard.setCardTitle(mActivityInfo.getTitle());
                commonCard.setCardDescr(mActivityInfo.getShareDesc());
                commonCard.setCardImage(mActivityInfo.getPoster());
                JSONObject clickJson = new JSONObject();
                JSONObject p = new JSONObject();
                try{
                    p.put("id", eventId);
                    clickJson.put("aid", 36);
                    clickJson.put("con", title);
                    // p is nested as a JSON string, not as an object. For example, eventId 42
                    // gives "p":"{\"id\":42}" next to aid 36 and con holding the intent's
                    // extra_title.
                    clickJson.put("p", p.toString());
                }catch (Exception e){}
                commonCard.setCardClick(clickJson.toString());
            }
        }
        return commonCard;
    }

    /**
     * The day count is tripDur when that is non-zero. Otherwise it is
     * CommonTimeUtils.daysOfTwo(start, end) + 1, so a daysOfTwo result of 2 prints 3. subType 2
     * prefixes the weekday pattern from getPeriodString. subType 3 and all other values prefix the
     * formatted start time, with different connecting words. Every value passes through
     * BaseUtils.opinionNullMold before use.
     */
    private String getShareTime(){
        int tripDur=BaseUtils.opinionNullMold(mActivityInfo.getTripDur());
        String shareTime;
        if(BaseUtils.opinionNullMold(mActivityInfo.getSubType())==2){//周期性活动
            String days;
            if(tripDur==0){
                days=String.valueOf(CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(mActivityInfo.getStartTime()),BaseUtils.opinionNullMold(mActivityInfo.getEndTime())) + 1);
            }else{
                days=String.valueOf(BaseUtils.opinionNullMold(mActivityInfo.getTripDur()));
            }
            shareTime=getPeriodString(BaseUtils.opinionNullMold(mActivityInfo.getSubTag()))+"出发 / "+days+"天";
        }else if(BaseUtils.opinionNullMold(mActivityInfo.getSubType())==3){
            String days;
            if(tripDur==0){
                days=String.valueOf(CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(mActivityInfo.getStartTime()),BaseUtils.opinionNullMold(mActivityInfo.getEndTime())) + 1);
            }else{
                days=String.valueOf(BaseUtils.opinionNullMold(mActivityInfo.getTripDur()));
            }
            shareTime=CommonTimeUtils.formatTime2(BaseUtils.opinionNullMold(mActivityInfo.getStartTime()))+" 开始 /"+days+"天";
        }else{
            String days;
            if(tripDur==0){
                days=String.valueOf(CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(mActivityInfo.getStartTime()),BaseUtils.opinionNullMold(mActivityInfo.getEndTime())) + 1);
            }else{
                days=String.valueOf(BaseUtils.opinionNullMold(mActivityInfo.getTripDur()));
            }
            shareTime=CommonTimeUtils.formatTime2(BaseUtils.opinionNullMold(mActivityInfo.getStartTime()))+" 出发 /"+days+"天";
        }
        return shareTime;
    }

    /**
     * Bits 1, 2, 4, … 64 map to the characters 一 through 日 in that order, and bits above 64 are
     * ignored. When all seven low bits are set (127) it returns "每天" at once. For example, 21
     * (1+4+16) gives "每周一三五", and 0 gives "每周" alone.
     */
    private String getPeriodString(int filterCode) {
        StringBuilder periodBuilder = new StringBuilder();
        periodBuilder.append("每周");
        if ((filterCode & 0x7F) == 127) {
            return "每天";
        }
        if ((filterCode & 1) == 1) {
            periodBuilder.append("一");
        }
        if ((filterCode & 2) == 2) {
            periodBuilder.append("二");
        }
        if ((filterCode & 4) == 4) {
            periodBuilder.append("三");
        }
        if ((filterCode & 8) == 8) {
            periodBuilder.append("四");
        }
        if ((filterCode & 16) == 16) {
            periodBuilder.append("五");
        }
        if ((filterCode & 32) == 32) {
            periodBuilder.append("六");
        }
        if ((filterCode & 64) == 64) {
            periodBuilder.append("日");
        }
        return periodBuilder.toString();
    }


    //注册事件
    private void registerEvents() {
        //注册预览图片
        webView.registerPreviewImg(this);
        //查看活动内的地图
        webView.registerStartMap(this);
        //对于h5页面中不存在的事件的监听
        webView.registerNoExist(this);
        //注册支付
        registerPay();
        // Registers a second bridge name, "payfor", which is separate from the "h5Payfor" set up
        // by the overload above. It captures eventId as it is now, after onCreate has read it.
        registerPay(eventId);
        //H5页面点击发私信
        registerGetCreatorUserInfo();

        //创建H5详情页点击发起群聊的事件
        registerCreateGroupTalk();

        //收藏事件
        registerToggleFavorite();
        //加入事件
        registerGetJoinState();

        //获取h5页面传递过来的信息
        registerGetH5Info();
        //当这个活动不是当前圈的，需要加入才能操作
        registerJoinInterest();

        //分享
        registerSharePanel();

        //普通收藏
        registerH5Collect();
        //普通加入
        registerJoinActivity();
        //普通取消报名 查看报名人员
        registerCancelActivityMember();
        //普通取消收藏
        registerH5CancelCollect();
        //普通删除
        registerH5Delete();
    }

    /**
     * 热门活动/精彩活动支付
     */
    public void registerPay() {
        // Only orderType 3 or 4 opens the order confirmation, passing keys and request code 112.
        // On RESULT_OK that request reloads the page. Any other orderType, including a missing one
        // (optInt gives 0), does nothing, and malformed JSON is only logged.
        webView.registerHandler("h5Payfor", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String property = obj.optString("property");
                    String property2 = obj.optString("property2");
                    int num = obj.optInt("num");
                    int orderType = obj.optInt("orderType");
                    String keys = obj.optString("keys");
                    if(orderType == 3 || orderType == 4){
                        OutdoorsOrderConfirmActivity.startActivityForResultForActivity(EventInfoActivity.this, orderType, keys, "",112);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 普通活动支付
     * @param id
     */
    public void registerPay(final long id) {
        // Opens the order detail only when the page's gid equals the id captured at registration.
        // The result comes back under 0x8808 and reloads the page. A missing gid reads as 0 and
        // matches only when eventId is also 0.
        webView.registerHandler("payfor", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    long rid = jsonObject.optLong("rid");
                    long gid = jsonObject.optLong("gid");
                    String cid = jsonObject.optString("cid");
                    int sayhi = jsonObject.optInt("sayhi");

                    if (gid == id) {
                        // 跳转到支付详情页面
                        Intent intent = new Intent(EventInfoActivity.this, OrderDetailActivity.class);
                        intent.putExtra("uids", rid);
                        intent.putExtra("gid", gid);
                        intent.putExtra("cid", cid);
                        intent.putExtra("sayhi", sayhi);
                        startActivityForResult(intent, 0x8808);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void registerSharePanel() {
        // The dialog appears only once createCard has a card, which means getH5Info has already
        // delivered the activity.
        webView.registerHandler("sharePanel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                CommonCard commonCard = createCard();
                if(commonCard != null){
                    ShareDialogManager.getShareDialog().show(EventInfoActivity.this, commonCard, false, true);
                }
            }
        });
    }

    /**
     * 报名的人员
     */
    private void registerCancelActivityMember(){
        // Passes mActivityInfo as it stands, so it may be null if the page has not sent it yet.
        // Request 111 reloads the page on RESULT_OK and, for type 1, marks isChange.
        webView.registerHandler("cancelEnroll", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                Intent intent = JoinedActivityContactActivity.newIntent(EventInfoActivity.this,mActivityInfo);
                intent.putExtra("type",type);
                startActivityForResult(intent,111);
            }
        });
    }

    /**
     * 加入普通活动
     */
    private void registerJoinActivity(){
        // Needs mActivityInfo; without it the call does nothing. An optional "group" object in the
        // payload is forwarded as a string in "selected_group". Bad JSON is logged, and the enroll
        // screen still opens, returning under request 110.
        webView.registerHandler("enroll", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                if(mActivityInfo != null){
                    Intent intent = ActivityJoinActivity.newIntent(EventInfoActivity.this, MyGsonUtils.toJson(mActivityInfo));
                    intent.putExtra("type", type);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject obj = new JSONObject(data);
                            if(obj != null&&obj.optJSONObject("group")!=null) {
                                intent.putExtra("selected_group", obj.optJSONObject("group").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivityForResult(intent, 110);
                }
            }
        });
    }

    /**
     * 收藏普通活动
     */
    private void registerH5Collect(){
        // The page's callback gets "" only after the collect listener fires. When createCard
        // returns null, the page gets no reply at all.
        webView.registerHandler("h5Collect", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackInterface function) {
                CommonCard commonCard = createCard();
                if(commonCard != null){
                    ShareDialogManager.getShareDialog().collect(commonCard, EventInfoActivity.this, new BaseShareDialog.CollectListener() {
                        @Override
                        public void onListener() {
                            if(function != null){
                                function.onCallBack("");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 取消收藏普通活动
     */
    private void registerH5CancelCollect(){
        // Mirrors h5Collect: the page hears back with "" only after the cancel listener fires, and
        // gets nothing while there is no card.
        webView.registerHandler("h5CancelCollect", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackInterface function) {
                CommonCard commonCard = createCard();
                if(commonCard != null){
                    ShareDialogManager.getShareDialog().cancelCollect(commonCard, EventInfoActivity.this, new BaseShareDialog.CollectListener() {
                        @Override
                        public void onListener() {
                            if(function != null){
                                function.onCallBack("");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 当这个活动不是当前圈的，需要加入才能操作
     */
    private void registerJoinInterest() {
        // Replies to the page at once if the user already has a role in the payload's iid.
        // Otherwise it sends a join request for that iid and reports it. A payload without "iid"
        // throws inside the try, and the page gets no reply.
        webView.registerHandler("joinInterest", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackInterface function) {
                try {
                    if(!TextUtils.isEmpty(data)){
                        final long iid = new JSONObject(data).getLong("iid");
                        final UserRole userRole = AppApplication.getRoleByInterestId(iid);
                        if(userRole==null){
                            JoinInInterestUtil.JoinInInterestRequest(EventInfoActivity.this, iid, new JoinInInterestUtil.JoinInListener() {
                                @Override
                                public void back(int result, List<UserRole> userRoles) {
                                    if (result == 0) {
                                        // Refreshing the left dot and broadcasting the join happen
                                        // only when BaseApplication.CROSS_WORLD is set. The reply
                                        // to the page and hiding the button happen either way.
                                        if (BaseApplication.CROSS_WORLD) {
                                            updateAppBarLeftDotView();
                                            LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
                                        }
                                        // Passing iid makes joinInterestJs look up the role that
                                        // was just joined. Passing 0 on failure makes it reply
                                        // with result 0.
                                        joinInterestJs(function, iid);
                                        viewAttention.setVisibility(View.GONE);
                                    }else {
                                        joinInterestJs(function,0);
                                    }
                                }
                            });
                        }else {
                            joinInterestJs(function,iid);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    private void registerH5Delete(){
        // Asks for confirmation first. Only type 1 gets a title ("删除此%s?" filled with
        // company_event_name), and only type 1 with a loaded activity sends the delete on confirm.
        // For any other type the cancel and confirm buttons just close the dialog.
        webView.registerHandler("h5Delete", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                String title="";
                if(type==1){
                    title=String.format("删除此%s?",getString(R.string.company_event_name));
                }
                final TextDialog tdialog = new TextDialog().create(EventInfoActivity.this);
                tdialog.setTitle(title);
                tdialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tdialog.dismiss();
                    }
                });
                tdialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tdialog.dismiss();
                        if(type==1&&mActivityInfo!=null){
                            // The request carries the simple activity id plus the interest id and
                            // role id of the current role for bindIid. On success it shows a
                            // toast, sets RESULT_OK and finishes. Errors go only to the base error
                            // listener.
                            SimpleActDeleteParam activityDeleteParam = new SimpleActDeleteParam(BaseApplication.getAccessToken());
                            activityDeleteParam.setApiSimpleActId(mActivityInfo.getId());
                            activityDeleteParam.setApiIid(BaseApplication.getCurrentUserRole(getBindIid()).getInterestId());
                            activityDeleteParam.setApiRid(BaseApplication.getCurrentUserRole(getBindIid()).getId());
                            ApiRequest activityDeleteRequest = new ApiRequest<>(
                                    activityDeleteParam,
                                    new MyResponseListener<ApiResponse>(EventInfoActivity.this){
                                        @Override
                                        public void onResponse(ApiResponse activityDeleteResponse) {
                                            super.onResponse(activityDeleteResponse);
                                            if (activityDeleteResponse.isSuccess()) {
                                                BaseUtils.showToast(EventInfoActivity.this, "删除成功");
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }
                                    },
                                    new MyResponseErrorListener(EventInfoActivity.this){
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            super.onErrorResponse(error);
                                        }
                                    }
                            );
                            executeRequest(activityDeleteRequest);
                        }
                    }
                });

            }
        });
    }

    /**
     * Replies {"result":1,"rid":…,"uid":…} for a positive iid, using the role stored for that
     * interest, and {"result":0} otherwise. With a null callback nothing is sent.
     */
    private void joinInterestJs(CallBackInterface function,long iid) {
        JSONObject returnData = new JSONObject();
        try {
            if (iid > 0) {
                returnData.put("result", 1);
                returnData.put("rid", AppApplication.getRoleByInterestId(iid).getId());
                returnData.put("uid", AppApplication.getRoleByInterestId(iid).getUid());
            } else {
                returnData.put("result", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (function != null)
            function.onCallBack(returnData.toString());
    }

    /**
     * 获取h5页面传递过来的信息
     */
    public void registerGetH5Info() {
        // Only page_type 2 is handled. A payload without page_type or activityInfo throws, the
        // exception is logged, and mActivityInfo stays as it was.
        webView.registerHandler("getH5Info", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("page_type") == 2) {//活动详情页
                            JSONObject activityString = jsonObject.getJSONObject("activityInfo");
                            mActivityInfo = MyGsonUtils.fromJson(activityString.toString(), ActivityInfo.class);
                            long leaderRid = mActivityInfo.getLeaderRid();
                            // The edit icon appears when the activity's leader rid equals the id
                            // of the current role for bindIid.
                            if (mActivityInfo != null && leaderRid == AppApplication.getCurrentUserRole(bindIid).getId()) {
                                showEditTogether();
                            }

                            // Only when bindIid is 1000: if the user has no role in the activity's
                            // interest, the attention button shows under CROSS_WORLD and stays
                            // hidden otherwise.
                            if (mActivityInfo != null && bindIid == 1000L) {
                                UserRole userRole = AppApplication.getCurrentUserRole(mActivityInfo.getIid());
                                if (userRole == null) {
                                    if (BaseApplication.CROSS_WORLD) {
                                        viewAttention.setVisibility(View.VISIBLE);
                                    } else {
                                        viewAttention.setVisibility(View.GONE);
                                    }
                                    // otherIid is recorded only when bound to interest 1000 and
                                    // the user has no role in the activity's interest. The
                                    // attention button joins this interest.
                                    otherIid = mActivityInfo.getIid();
                                }
                            }

                            // In guest mode the activity is also handed to GuestUtils, and goBack
                            // clears it again.
                            if(GuestUtils.isGuest()){
                                GuestUtils.getInstance().addH5Page(3,mActivityInfo);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 如果当前用户是该活动的创建者，显示编辑按钮
     */
    private void showEditTogether() {
        // Turns on the right icon that onAppBarRightClick responds to. That makes the edit screen
        // (type 1) or the share dialog reachable only for the leader.
        setAppBarRightIconVisible(true);
        setAppBarRightIcon(R.drawable.ic_h5_edit);
    }

    /**
     * 加入状态
     */
    public void registerGetJoinState() {
        // Stores the page's "state", or 0 when it is missing. goBack reads this value when it
        // builds the result for type 0.
        webView.registerHandler("joinState", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    joinState = jsonObject.optInt("state");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 收藏事件
     */
    public void registerToggleFavorite() {
        // Stores the page's "set" value, or 0 when it is missing. Any stored value other than -1
        // makes goBack add isPraise, which is true only for 1.
        webView.registerHandler("toggleFavorite", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    isFavorite = jsonObject.optInt("set");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 创建H5详情页点击发起群聊的事件
     */
    public void registerCreateGroupTalk() {
        // Missing keys read as "" and 0. The JSONException that inGroupTalk may throw is caught
        // here too.
        webView.registerHandler("createGroupTalk", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    final String cid = jsonObject.optString("cid");
                    final int sayHi = jsonObject.optInt("sayhi");
                    inGroupTalk(cid,sayHi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When sayhi is 1, one of these lines is picked at random and handed to the chat screen to be
     * sent automatically.
     */
    public static final String[] sayhiWords = {"小伙伴儿前来报道~", "参加活动的宝宝前来探路~", "偶也参加活动了哦~"};

    /**
     * Random.nextInt(max) already returns 0 to max-1. max must be positive, or nextInt throws
     * IllegalArgumentException.
     */
    private int getRandomInt(int max){
        Random random = new Random();
        int r = random.nextInt(max);
        if(r < 0) r = 0;
        if(r >= max) r = max - 1;
        return r;
    }

    /**
     * The chat screen receives "from" 2, the conversation type, and the conversation as JSON. It
     * gets a greeting only when sayhi is 1.
     */
    private void jumpToChat(MessageConversation messageConversation,int sayhi){
        Intent it = new Intent(this, ChatActivity.class);
        it.putExtra("from", 2);
        it.putExtra("type", messageConversation.getType());
        it.putExtra("obj", MyGsonUtils.toJson(messageConversation));
        if(sayhi == 1){
            it.putExtra("send_text_auto", sayhiWords[getRandomInt(sayhiWords.length)]);
        }
        startActivity(it);
    }

    /**
     * Reuses the stored conversation for cid if there is one. Otherwise it builds a type 2
     * conversation, fetches the channel info, saves it and then opens the chat. The poster and
     * title of mActivityInfo are the defaults once the page has delivered it.
     */
    private void inGroupTalk(final String cid,final int sayhi)throws JSONException{
        MessageConversation msgCon = ConversationHandler.getConversationByChannelId(AppApplication.
                getCurrentUserRole(bindIid).getId(), cid);
        if (msgCon == null) {
            final MessageConversation msgConversation = new MessageConversation();
            msgConversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            msgConversation.setType(2);
            msgConversation.setChannelId(cid);
            msgConversation.setIsNotify(true);
            // The unread count comes from messages already stored for this role and cid.
            msgConversation.setUnreadNumber(MessageHandler.getUnReadMessageCount(AppApplication.getCurrentUserRole
                    (bindIid).getId(), cid));
            msgConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
            msgConversation.setLatestMsgTime(System.currentTimeMillis());
            if (mActivityInfo != null) {
                msgConversation.setAvatar(mActivityInfo.getPoster());
                msgConversation.setName(mActivityInfo.getTitle());
            }
            // Saving the conversation and opening the chat both happen in this asynchronous
            // callback, not in inGroupTalk itself. They run whatever code comes back; only codes
            // 200 and 3007 may replace the avatar and name, and only 3007 sets
            // existInChannelStatus.
            ChatUtils.getChannelInfo(new JSONObject().put("cid", cid),
                    new OnDataHandler<MetallicaMessage.Message>() {
                        @Override
                        public void onData(MetallicaMessage.Message msg) {
                            MessageGroupCreateResult result = MyGsonUtils.fromJson(msg.getBodyJson().toString(),
                                    MessageGroupCreateResult.class);
                            if (result.code == 200 || result.code == 3007) {
                                // The server's logo and name replace the defaults only when both
                                // are non-empty. Otherwise the poster and title stay.
                                if (!TextUtils.isEmpty(result.logo) && !TextUtils.isEmpty(result.channel_name)) {
                                    msgConversation.setAvatar(result.logo);
                                    msgConversation.setName(result.channel_name);
                                }
                                //设置已加入群聊
                                if (result.code == 3007) {
                                    msgConversation.setExistInChannelStatus(1);//已加入
                                }
                            }
                            ConversationHandler.saveConversation(msgConversation);

                            jumpToChat(msgConversation,sayhi);
                        }
                    });
        } else {
            jumpToChat(msgCon,sayhi);
        }
    }

    /**
     * H5页面点击发私信
     */
    public void registerGetCreatorUserInfo() {
        // Opens a one-to-one chat with the user in the payload. A uid of 0, or the user's own id,
        // only shows a toast.
        webView.registerHandler("createP2PTalk", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e("EventInfoActivity",data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject userObj = jsonObject.optJSONObject("user");
                    String nickName = userObj.optString("nick_name");
                    String headImg = userObj.optString("headImg");
                    String label = userObj.optString("label");
                    long uid = userObj.optLong("uid");
                    long rid = userObj.optLong("rid");
                    long iid  = userObj.optLong("iid");
                    String iname = userObj.optString("iname");
                    if(uid != 0 && uid != AppApplication.getUserId_2()){
                        // The channel id is built from the other user's uid and rid and this
                        // user's uid and role id. That lets an existing stored conversation be
                        // found and reused.
                        String channelId = ChatActivity.getChannelId(uid, rid, AppApplication.getUserId_2(), AppApplication.getCurrentUserRole(bindIid).getId());

                        MessageConversation messageConversation = ConversationHandler.getConversationByChannelId(AppApplication.getCurrentUserRole(bindIid).getId(), channelId);
                        if (messageConversation == null) {
                            messageConversation = new MessageConversation();
                            messageConversation.setChannelId(channelId);
                            messageConversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                            messageConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                            messageConversation.setAvatar(headImg);
                            messageConversation.setName(nickName);
                            // A user from another interest gets conversation type 5, which records
                            // that interest's name. A user with the same iid as bindIid gets type
                            // 1.
                            if(iid != bindIid){
                                messageConversation.setType(5);
                                messageConversation.setFromInterestName(iname);
                            }else {
                                messageConversation.setType(1);
                            }
                            messageConversation.setLatestMsgTime(System.currentTimeMillis());
                            messageConversation.setLabel(label);
                            ConversationHandler.saveConversation(messageConversation);
                        }

                        Intent it = new Intent(EventInfoActivity.this, ChatActivity.class);
                        it.putExtra("from", 2);
                        it.putExtra("type", messageConversation.getType());

                        CommonCard commonCard = createCard();
                        if(chatUserList == null){
                            chatUserList = new ArrayList<>();
                        }
                        // The share card is sent automatically only on the first chat with a given
                        // rid in this activity instance. For example, opening a chat with rid 7
                        // twice sends the card only the first time. The card may be null before
                        // getH5Info.
                        if(!chatUserList.contains(rid)) {
                            chatUserList.add(rid);
                            it.putExtra("send_card_auto", commonCard);
                        }
                        it.putExtra("obj", MyGsonUtils.toJson(messageConversation));
                        startActivity(it);
                    }else {
                        BaseUtils.showToast(EventInfoActivity.this, "不能跟自己聊天");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // System back and the app bar's left icon both go through goBack, so the two share one
        // exit path.
        goBack();
    }

    @Override
    public void onAppBarLeftClick() {
        goBack();
    }

    /**
     * Steps back through WebView history until the first page is shown. Then type 0 returns
     * RESULT_OK with isPraise and isJoin only for values the page reported, and any other type
     * returns RESULT_OK only when isChange is set. After that, guest data is cleared and the
     * activity finishes.
     */
    private void goBack() {

        if (webView != null && webView.canGoBack() && !quit) {
            webView.goBack();
        } else {
            if(type == 0){
                Intent it = new Intent();
                if (isFavorite != -1) {
                    it.putExtra("isPraise", isFavorite == 1);
                }
                if (joinState != 0) {
                    it.putExtra("isJoin", joinState);
                }
                setResult(RESULT_OK, it);
            }else {
                if(isChange){
                    setResult(RESULT_OK);
                }
            }

            if(GuestUtils.isGuest()){
                GuestUtils.getInstance().clear();
            }

            finish();
        }
    }

    @Override
    public void finish() {
        // super.finish() runs at once. The decor views are removed and the WebView destroyed 500
        // ms later on this thread's looper. webView is null afterwards, which goBack checks for.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup view = (ViewGroup) getWindow().getDecorView();
                if (view != null) {
                    view.removeAllViews();
                }
                if (webView != null) {
                    webView.destroy();
                    webView = null;
                }
            }
        }, 500L);
        super.finish();
    }

    /**
     * Set by results that change the simple activity: an edit (4360), a type 1 enroll or member
     * change, or a type 1 enroll that needs review. It makes goBack report RESULT_OK for types
     * other than 0.
     */
    private boolean isChange;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. 0x8808 and 112 come from the two pay handlers, 110
        // from enroll, 111 from the member list and 4360 from the edit screen.
        if (RESULT_OK == resultCode) {
            if (requestCode == 0x8808 || requestCode == 112) {//支付成功
                if(webView!= null){
                    webView.loadUrl(url);
                }
            }else if(requestCode == 110){// 普通活动报名
                if(webView!= null){
                    webView.loadUrl(url);
                }
                // mActivityInfo was non-null when the enroll screen was started, because the
                // "enroll" handler requires it.
                if(mActivityInfo.getIsNeedCheck() == 1){//需要审核
                    isChange = isChange || type == 1;
                    BaseUtils.showToast(EventInfoActivity.this, "报名成功，等待审核");
                }else {
                    String cid = "";
                    if(type == 0){
                        // Builds the group channel id. For example, iid 5, leaderUid 6, leaderRid
                        // 7 and id 8 give "CHANNEL_GROUP_5_6_7_ACT-8". subType 2 adds "_PERIOD-"
                        // and the returned extra_time, or -1 when it is missing. Type 1 uses
                        // "_SACT-", and any other type leaves cid empty.
                        cid = "CHANNEL_GROUP_" + mActivityInfo.getIid() + "_" + mActivityInfo.getLeaderUid()
                                + "_" + mActivityInfo.getLeaderRid() + "_ACT-" + mActivityInfo.getId();
                        if(BaseUtils.opinionNullMold(mActivityInfo.getSubType())==2){
                            cid+=("_PERIOD-" + data.getLongExtra("extra_time", -1));
                        }
                    }else if(type==1){
                        isChange = true;
                        cid = "CHANNEL_GROUP_" + mActivityInfo.getIid() + "_" + mActivityInfo.getLeaderUid()
                                + "_" + mActivityInfo.getLeaderRid() + "_SACT-" + mActivityInfo.getId();
                    }
                    // For payType 2 or 3 nothing more happens here. For any other value a prompt
                    // is built whose confirm button enters the group chat with sayhi 1.
                    if(mActivityInfo.getPayType()==2||mActivityInfo.getPayType()==3){
                    }else{
                        final TextDialog dialog = new TextDialog().create(this);
                        dialog.setHead("提示");
                        dialog.setTitle("报名成功，和小伙伴聊聊天吧");
                        dialog.addButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        final String finalCid = cid;
                        dialog.addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    inGroupTalk(finalCid,1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }else if(requestCode == 111){//查看报名的人员和取消报名
                if(webView!= null){
                    webView.loadUrl(url);
                }
                if(type == 1){
                    isChange = true;
                }
            }else if(requestCode == 4360){
                // Also sets RESULT_OK at once, so the edit counts even though goBack sets the
                // result again later.
                webView.loadUrl(url);
                isChange = true;
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-rescheduling tick message so that MainHandler no longer runs after the
        // activity is destroyed.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    /**
     * Real progress takes over only when it passes 60 and is ahead of the bar. Removing message 1
     * then ends the tick chain. For example, with the bar at 30 from ticks, a real 70 sets it to
     * 70 and stops the ticks, while a real 50 is ignored.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(pbWebLoad.getProgress()<newProgress && newProgress>60){
                pbWebLoad.setProgress(newProgress);
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
            }
        }
    }


    /**
     * Returning false from shouldOverrideUrlLoading lets the WebView open every link itself, which
     * builds the history that goBack walks. Page start, finish and error events drive the progress
     * bar and the first-page check.
     */
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isLoad) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
            LogUtils.e("EventInfoActivity",url);

            if (url != null) {
                // quit becomes true when the finished page has the same path as the first finished
                // page. firstUrl is set only once, so it always holds the first URL, and back
                // navigation stops there.
                quit = isFirstPage(url);
                if (firstUrl == null) {
                    firstUrl = url;
                }
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pbWebLoad.setVisibility(View.VISIBLE);
            currentUrl = url;
        }
    }

    /**
     * Each message 1 adds 1 to the bar and posts the next message 100 ms later. The chain ends
     * when the bar passes 95, or when message 1 is removed.
     */
    private class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pbWebLoad.getProgress() <= 95) {
                pbWebLoad.setProgress(pbWebLoad.getProgress() + 1);
                handler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }
}
