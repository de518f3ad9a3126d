/*
 * Reads order keys and rental details from the Intent, asks the server to price the order, and
 * shows the items, total, insurance, coupon and coin discounts and the amount due. loadData hands
 * the response to showData, which sets the shared price fields needPay, needPayCost, totalPrice
 * and coinOffer. The coupon picker, the coin and insurance switches and the small-goods rows then
 * change those fields in place. The confirm button posts the order with the chosen pay method. The
 * reply either completes at once when nothing is due or hands off to Alipay or WeChat Pay, and
 * each outcome leads to payResultAction, which opens the order detail screen and finishes.
 */
package com.zenvolio.app.module.base.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.bean.OrderConfirm;
import com.zenvolio.app.module.base.order.bean.OrderDisplay;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.shopping.activity.UsableCouponActivity;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.network.restful.api.request.order.OrderConfirmResponse;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 户外订单确认并支付
 */
public class OutdoorsOrderConfirmActivity extends AppBarActivity implements PayCallback {

    /**
     * 订单类型
     */
    private int type;

    /**
     * Passed unchanged to both the price request in loadData and the create request in
     * createOrder.
     */
    private String keys;
    private int num;//租车数量

    private String remark; //下单时候的备注信息

    private TextView tvTitle;
    private TextView tvStartTime;
    private TextView tvInfoTitle;
    private TextView tvTotalPrice;
    private TextView tvCouponDesc;
    private TextView tvPremium;
    private TextView tvDiscount;
    private TextView tvNeedToPay;

    private Button btnConfirm;
    private ImageView ivImage;
    private View wxLayout;
    private View aliLayout;
    private RadioButton aliPayRdt;
    private RadioButton wechatRdt;
    private SwitchButton premiumSwitch;

    /**
     * 1 selects Alipay and 2 selects WeChat Pay in pay(); starting at 1 means Alipay is used
     * unless the WeChat row is tapped.
     */
    private int payType = 1;
    private View rlPremium;
    private View rlCoin;
    private TextView tvCouponCancel;
    private TextView tvCoinDesc;
    private SwitchButton coinSwitch;
    /**
     * Money value the coins can cover, in yuan. Recomputed by showData and updateDisView, and read
     * by the coin switch listener and showCoinView.
     */
    private double coinOffer;
    /**
     * Money per coin: coinOffer = coin * coinPercent, so 3000 coins at 0.01 give 30.00.
     */
    private double coinPercent;
    /**
     * Coin balance from the price response; 0 keeps the coin row hidden and skips the coin step in
     * updateDisView.
     */
    private long coin;
    /**
     * Insurance fee from the price response; the premium switch adds or removes it from all three
     * running amounts.
     */
    private double premiumCost;
    private List<OrderDisplay> orderDisplays;
    private ArrayList<OrderSettleResponse.Coupons> coupons;
    private OrderSettleResponse.Coupons selectedCoupon;
    /**
     * Amount before coupon and coins, as priced by the server plus any insurance and selected
     * small goods.
     */
    private double needPay;
    /**
     * Amount after coupon and coins; createOrder compares it with 0.005 to decide whether a
     * payment app is needed.
     */
    private double needPayCost;
    /**
     * Held so onDestroy can cancel a pending Alipay call.
     */
    private AsyncTask alipayAsyncTask;

    private double totalPrice;
    private Handler handler;
    /**
     * Set only by a WeChat callback with code 0; the onResume check reads it to tell success from
     * a silent return.
     */
    private boolean isWeixinPaySuccess;
    /**
     * Set once the WeChat request is sent, so the next onResume treats the return to this screen
     * as the end of that payment.
     */
    private boolean alreadyGoToWeixinPay;

    private String name;//租车姓名
    private String phone;//租车手机号
    /**
     * Sent as is for order types 7 and 8.
     */
    private String property;
    private String idCard;//租车身份证
    private String carNo;//车牌号
    private TextView tvUserInfo;

    /**
     * Starts the screen without a result and without rental fields, so num reads as 0 and name,
     * phone, idCard and carNo read as null.
     */
    public static void startActivityForActivity(Context context, int orderType, String keys, String remark) {
        Intent it = new Intent(context, OutdoorsOrderConfirmActivity.class);
        it.putExtra("keys", keys);
        it.putExtra("type", orderType);
        it.putExtra("remark", remark);
        context.startActivity(it);
    }

    /**
     * Same as the plain start, but the caller gets the result set in finish.
     */
    public static void startActivityForResultForActivity(Activity context, int orderType, String keys, String remark,int requestCode) {
        Intent it = new Intent(context, OutdoorsOrderConfirmActivity.class);
        it.putExtra("keys", keys);
        it.putExtra("type", orderType);
        it.putExtra("remark", remark);
        context.startActivityForResult(it,requestCode);
    }
    /**
     * Also passes the rental fields used by order types 7 and 8; idCode is stored under the key
     * idCard that onCreate reads.
     */
    public static void startActivityForResultForActivity(Activity context, int orderType, String keys, String remark,int num,String name, String phone, String property, String idCode, String carNo,int requestCode) {
        Intent it = new Intent(context, OutdoorsOrderConfirmActivity.class);
        it.putExtra("keys", keys);
        it.putExtra("type", orderType);
        it.putExtra("remark", remark);
        it.putExtra("num", num);
        it.putExtra("name", name);
        it.putExtra("phone", phone);
        it.putExtra("property", property);
        it.putExtra("idCard", idCode);
        it.putExtra("carNo", carNo);
        context.startActivityForResult(it,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("确认支付订单");
        Intent it = getIntent();
        num = it.getIntExtra("num" ,0);
        name = it.getStringExtra("name");
        phone = it.getStringExtra("phone");
        idCard = it.getStringExtra("idCard");
        carNo = it.getStringExtra("carNo");
        type = it.getIntExtra("type", 0);
        remark = it.getStringExtra("remark");
        keys = it.getStringExtra("keys");
        property = it.getStringExtra("property");
        setContentView(R.layout.activity_outdoors_order_confirm);
        // initView must run before loadData, because showData writes to the views and adapter it
        // creates, and getInfoTitle needs type read above.
        initView();
        loadData();
        dealEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the WeChat app returns, a success callback has 500 ms to arrive. If
        // isWeixinPaySuccess is still false then, the payment counts as failed, and
        // payResultAction opens the order detail and closes this screen.
        if(alreadyGoToWeixinPay){
            if(handler==null) handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isWeixinPaySuccess){
                        payResultAction(false);
                    }
                }
            },500);
        }
    }

    /**
     * Maps the order type to the section header; types 2 and 8 share one, and any unlisted type
     * keeps the default header.
     */
    private String getInfoTitle(int orderType){
        String title = "活动信息";
        switch (orderType){
            case 1:             //1酒店
                title = "房间信息";
                break;
            case 2:
            case 8:
                title = "配套信息";
                break;
            case 7:            //7租车
                title = "房车信息";
                break;
            case 10:        //10赛事
                title = "赛事信息";
                break;
        }
        return title;
    }

    private void initView(){
        ivImage = (ImageView) findViewById(R.id.ivImage);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvInfoTitle = (TextView) findViewById(R.id.tvInfoTitle);
        tvInfoTitle.setText(getInfoTitle(type));
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvCouponDesc = (TextView) findViewById(R.id.tvCouponDesc);
        tvPremium = (TextView) findViewById(R.id.tvPremium);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvNeedToPay = (TextView) findViewById(R.id.tvNeedToPay);
        tvCouponCancel = (TextView) findViewById(R.id.couponCancelTv);
        tvCoinDesc = (TextView) findViewById(R.id.tvCoinDesc);
        wxLayout = findViewById(R.id.llWxPay);
        aliLayout = findViewById(R.id.llAliPay);
        coinSwitch = (SwitchButton) findViewById(R.id.coinCancelTv);
        premiumSwitch = (SwitchButton) findViewById(R.id.premiumTv);
        aliPayRdt = (RadioButton) findViewById(R.id.alipayRdt);
        wechatRdt = (RadioButton) findViewById(R.id.wechatRdt);
        rlPremium = findViewById(R.id.rlPremium);
        btnConfirm = (Button) findViewById(R.id.btnOrderConfirm);
        rlCoin = findViewById(R.id.rlCoin);
        tvUserInfo = (TextView) findViewById(R.id.userInfoLl);

        // The adapter is created here and later read by showData and createOrder, which both check
        // it for null.
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new OrderInfoAdapter();
        listView.setAdapter(adapter);
        coinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Recomputes from needPay using the coupon currently selected and the coinOffer last
                // set by updateDisView or showData. It does not re-run the coin calculation.
                double couponCost = 0;
                if(selectedCoupon!=null){
                    couponCost = selectedCoupon.getMinusPrice()>=0?selectedCoupon.getMinusPrice():0;
                }
                if (isChecked) {
                    tvDiscount.setText("- ￥" + FloatUtils.priceFormat(coinOffer + couponCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                    needPayCost = needPay - couponCost - coinOffer;
                    if (needPayCost < 0) {
                        tvNeedToPay.setText("¥ 0");
                    } else {
                        tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                    }
                } else {
                    tvDiscount.setText("- ￥" + FloatUtils.priceFormat(couponCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                    needPayCost = needPay - couponCost;
                    if (needPayCost < 0) {
                        tvNeedToPay.setText("¥ 0");
                    } else {
                        tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                    }
                }
            }
        });
        // Applies the insurance fee to needPay, needPayCost and totalPrice in the same direction,
        // so turning it on and then off restores all three. coinOffer is not recomputed here, so
        // the coin row keeps its earlier amount.
        premiumSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    needPay = needPay + premiumCost;
                    needPayCost = needPayCost + premiumCost;
                    totalPrice = totalPrice + premiumCost;
                }else {
                    needPay = needPay - premiumCost;
                    needPayCost = needPayCost - premiumCost;
                    totalPrice = totalPrice - premiumCost;
                }
                // Only the displayed value is floored at zero; needPayCost itself may stay
                // negative.
                if (needPayCost < 0) {
                    tvNeedToPay.setText("¥ 0");
                } else {
                    tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                }
                tvTotalPrice.setText("￥" + FloatUtils.priceFormat(totalPrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
            }
        });
    }

    /**
     * Called by small-goods rows with a signed amount. For example, selecting 2 items at 15 passes
     * 30, and deselecting them passes -30. Neither the coin offer nor the zero floor is applied
     * here.
     */
    public void updateSmallGoodsPrice(double addPrice){
        needPay = needPay + addPrice;
        needPayCost = needPayCost + addPrice;
        totalPrice = totalPrice + addPrice;
        tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvTotalPrice.setText("￥" + FloatUtils.priceFormat(totalPrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
    }

    private void dealEvents(){
        // The activity is the click listener for these views; onClick dispatches by view id.
        btnConfirm.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        tvCouponCancel.setOnClickListener(this);
        findViewById(R.id.rlCoupon).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result is read as a coupon. If no coupon
        // comes back, the current selection stays.
        if(resultCode == RESULT_OK ){
            // A result without a coupon leaves the previous selection in place.
            OrderSettleResponse.Coupons coupon = UsableCouponActivity.getResultCoupon(data);
            if(coupon!=null){
                selectedCoupon = coupon;
                tvCouponCancel.setVisibility(View.VISIBLE);
                tvCouponDesc.setText(selectedCoupon.getDesc());
                // Recomputes discounts with the new coupon's amount, which also resizes the coin
                // offer against the smaller balance.
                updateDisView(selectedCoupon.getMinusPrice());
            }
        }
    }

    /**
     * 更新金额数据的方法（支付的费用 = 总费用 - 优惠券 - 积分）
     *  @param couponPrice 优惠券金额
     */
    private void updateDisView(double couponPrice) {
        // A negative coupon amount counts as no coupon.
        double couponCost = (couponPrice >= 0) ? couponPrice : 0;
        double coinCost = 0;
        needPayCost = needPay - couponCost;
        // Coins count whenever there is a balance. showCoinView(0) below hides the row while a
        // coupon covers the whole amount, and a later call with a smaller coupon shows it again.
        if (coin > 0) {
            if(needPayCost>0){
                // Coins needed to cover the rest, truncated. Example: 25.50 left at coinPercent
                // 0.01 needs 2550 coins. With only 1000 coins, coinOffer is 10.00. If coinPercent is
                // 0, the double division gives infinity, the cast yields Long.MAX_VALUE, the else
                // branch runs and coinOffer becomes 0.
                long needCoin = (long) (needPayCost/coinPercent);  //需要抵扣的金币数量
                //需要使用积分≤coin时，取需要抵扣的金币数量，>coin时，取可以抵扣的最大金币数量
                if (needCoin <= coin) {
                    // When the balance covers the rest, coinOffer is the exact remaining amount
                    // rather than needCoin * coinPercent. This keeps truncation from leaving a
                    // fraction unpaid.
                    coinOffer = needPayCost;
                    showCoinView(needCoin);
                } else {
                    coinOffer = coin * coinPercent;
                    showCoinView(coin);
                }
                // The offer is computed and shown whether or not the switch is on; it only comes
                // off the price when the switch is checked.
                if (coinSwitch.isChecked()) {
                    coinCost = coinOffer;
                }
            }else {
                // The coupon alone covers the amount, so no coins are offered and the row is
                // hidden.
                coinOffer = 0;
                coinCost = 0;
                showCoinView(0);
            }
        }
        // Example: needPay 100, coupon 20, 5000 coins at 0.01. The remaining 80 needs 8000 coins,
        // more than the balance, so coinOffer is 50. With the switch on, 30 is due and the
        // discount shows 70.
        needPayCost = needPay - couponCost - coinCost;
        needPayCost = (needPayCost >= 0) ? needPayCost : 0;
        tvDiscount.setText("- ￥" + FloatUtils.priceFormat(couponCost + coinCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        if (needPayCost < 0) {
            tvNeedToPay.setText("¥ 0");
        } else {
            tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        }
    }

    /**
     * 创建订单，同时发送用户所在时区
     */
    private void createOrder() {
        // Sends the same identifying fields as loadData, plus the remark, pay method and the
        // user's coupon, coin, insurance and small-goods choices.
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", type);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        // Raw offset from UTC in milliseconds, without any daylight saving adjustment.
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", keys);
        // A null remark is sent as an empty string.
        param.putParam("remark", remark == null?"":remark);
        param.putParam("payType", payType);
        // Types 7 and 8 carry the rental count and contact fields; only type 7 also sends the id
        // card and plate.
        if(type == 7 || type == 8){
            param.putParam("num", num);
            param.putParam("name", name);
            param.putParam("phone", phone);
            param.putParam("property", property);
            if(type == 7) {
                param.putParam("code", idCard);
                param.putParam("info", carNo);
            }
        }
        if (adapter!=null && adapter.getSelectSmallGoods()!=null && adapter.getSelectSmallGoods().size()>0){

            // Selected small goods go as a JSON list, each with the count set by its row's plus
            // and minus buttons.
            param.putParam("property2", MyGsonUtils.toJson(adapter.getSelectSmallGoods()));

        }
        if (selectedCoupon != null) {
            param.putParam("couponId", selectedCoupon.getId());
        }
        // Coins are requested only when the switch is on and the row is visible, so a row hidden
        // because a coupon covers everything sends no coin flag.
        if (coinSwitch.isChecked() && rlCoin.getVisibility() == View.VISIBLE) {
            param.putParam("useCoin", coinSwitch.isChecked()?1:0);
        }
        if (premiumSwitch.isChecked() && rlPremium.getVisibility() == View.VISIBLE) {
            param.putParam("isNeedInsur", 1);
        }
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<PayOrderCreateResponse>(OutdoorsOrderConfirmActivity.this) {
            @Override
            public void onResponse(PayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(OutdoorsOrderConfirmActivity.this,"下单成功");
                    // Anything under half a cent counts as nothing due, so no payment app is
                    // opened. orderId is set here because pay(), which normally sets it, is
                    // skipped.
                    if (needPayCost < 0.005){
                        orderId = response.getOrderId();
                        payResultAction(true);
                    } else {
                        pay(response);
                    }
                }
            }
        }, new MyResponseErrorListener(OutdoorsOrderConfirmActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    private void pay(PayOrderCreateResponse response) {
        // Stored before the hand-off so payResultAction, which ignores calls while orderId is 0,
        // can act on the outcome.
        orderId = response.getOrderId();
        if (payType == 2) {
            // The response fields ret1, ret, timestamp and sign map to prepayId, nonceStr,
            // timeStamp and sign; ret alone is the Alipay order string. Any other payType does
            // nothing.
            weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
        } else if (payType == 1) {
            aliPay(response.getRet());
        }
    }

    private void weixinPay(String prepayId, String nonceStr, String timeStamp, String sign ) {
        WeixinPayUtils payUtil = new WeixinPayUtils();
        // Registers this activity for the WeChat result; onDestroy clears it again.
        WeixinShareUtils.getInstance().setPayCallBack(this);
        payUtil.payReq(null, null, prepayId, nonceStr, timeStamp, sign);
        alreadyGoToWeixinPay = true;
    }

    private void aliPay(final String payInfo) {
        // PayTask.pay blocks while the Alipay screen is open, so it runs in doInBackground and the
        // result is handled in onPostExecute on the main thread.
        BaseUtils.executeAsyncTask(alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                PayTask alipay = new PayTask(OutdoorsOrderConfirmActivity.this);
                return alipay.pay(payInfo, true);
            }

            @Override
            protected void onPostExecute(String result) {
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // Status 9000 is treated as success. Status 8000 shows a pending message and
                // leaves the screen open. Any other status is reported as a failure and leads to
                // the order detail.
                if (TextUtils.equals(resultStatus, "9000")) {
                    payResultAction(true);
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(OutdoorsOrderConfirmActivity.this,"支付结果确认中",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OutdoorsOrderConfirmActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                        dismissProgress();
                        payResultAction(false);
                    }
                }
            }
        });
    }

    @Override
    public void call(int code) {
        dismissProgress();
        if(code == 0){
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    /**
     * Stays 0 until a create response arrives, and payResultAction does nothing while it is 0.
     */
    private long orderId;
    private OrderInfoAdapter adapter;

    /**
     * 支付结果出来后，跳转到订单详情并关闭当前页面
     */
    private void payResultAction(boolean isSuccess) {
        // Keeps a stray onResume check or callback from navigating before an order exists.
        if (orderId != 0) {
            if(isSuccess){
                BaseUtils.showToast(OutdoorsOrderConfirmActivity.this,"支付成功");
            }else {
                BaseUtils.showToast(OutdoorsOrderConfirmActivity.this,"支付失败");
            }
            // Shows the new order's detail and closes this screen, so the user cannot pay the same
            // order twice from here.
            Intent it = OutdoorOrderDetailActivity.newIntent(this, AppApplication.getCurrentUserRole(getBindIid()).getId(), bindIid, orderId);
            startActivity(it);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void finish() {
        // Every exit through finish, including a plain close, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.rlCoupon:
                // Opens the coupon picker with request code 100 and the coupons from the price
                // response. The list is null until loadData returns.
                UsableCouponActivity.newInstance(this, 100, coupons);
                break;
            case R.id.couponCancelTv:
                selectedCoupon = null;
                tvCouponCancel.setVisibility(View.GONE);
                tvCouponDesc.setText(getString(R.string.apply_coupon));
                // Recomputing with a zero coupon lets the coin offer grow back to cover the whole
                // amount.
                updateDisView(0);
                break;
            case R.id.btnOrderConfirm:
                createOrder();
                break;
            case R.id.llAliPay:
                // The two radio buttons sit in separate rows, so they are checked and unchecked
                // here by hand to keep only one selected.
                payType = 1;
                aliPayRdt.setChecked(true);
                wechatRdt.setChecked(false);
                break;
            case R.id.llWxPay:
                payType = 2;
                aliPayRdt.setChecked(false);
                wechatRdt.setChecked(true);
                break;
        }
    }

    /**
     * Asks the server to price the order. Unlike createOrder, it sends no remark, id card, plate,
     * pay method or user choices.
     */
    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CALCULATE);
        param.setResponseClazz(OrderConfirmResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", type);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", keys);
        if(type == 7 || type == 8){
            param.putParam("num", num);
            param.putParam("name", name);
            param.putParam("phone", phone);
            param.putParam("property", property);
        }
        ApiRequest request = new ApiRequest<>(param, new MyResponseListener<OrderConfirmResponse>(OutdoorsOrderConfirmActivity.this) {
            @Override
            public void onResponse(OrderConfirmResponse orderConfirmResponse) {
                super.onResponse(orderConfirmResponse);
                // An unsuccessful response leaves the screen as initialised.
                if (orderConfirmResponse.isSuccess()) {
                    showData(orderConfirmResponse);
                }
            }
        }, new MyResponseErrorListener(OutdoorsOrderConfirmActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    private void showData(OrderConfirmResponse response) {
        // Resets every running amount from the server, discarding any earlier coupon, insurance or
        // small-goods adjustments.
        OrderConfirm orderConfirm = response.getT();
        if (orderConfirm != null) {
            needPay = orderConfirm.getNeedPay();
            needPayCost = needPay;
            coupons = (ArrayList) orderConfirm.getCoupons();
            // The first entry of disp1 fills the header with its title, start time and image.
            if(orderConfirm.getDisp1() != null && !orderConfirm.getDisp1().isEmpty() && orderConfirm.getDisp1().get(0) !=null) {
                tvTitle.setText(orderConfirm.getDisp1().get(0).getTitle());
                tvStartTime.setText(orderConfirm.getDisp1().get(0).getDesc1());
                // The image is requested at a fixed size through transformImageUrl, with a
                // placeholder colour until it loads.
                Glide.with(this).load(BaseUtils.transformImageUrl(orderConfirm.getDisp1().get(0).getImage(), 101.33f, 67.33f))
                        .placeholder(R.color.default_img)
                        .centerCrop()
                        .into(ivImage);
            }
            if(orderConfirm.getDisp2() != null ) {
                orderDisplays = orderConfirm.getDisp2();
                if(adapter != null){
                    // smallGoodsStart must be taken from the disp2 size before disp3 is appended
                    // below. Otherwise it would count the small goods too, and no row would become
                    // type 1.
                    adapter.setSmallGoodsStart(orderDisplays.size());
                }
            }
            if(orderConfirm.getDisp3() != null) {
                if(orderDisplays != null){
                    orderDisplays.addAll(orderConfirm.getDisp3());
                } else {
                    orderDisplays = orderConfirm.getDisp3();
                }
            }
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }

            //保险
            if(orderConfirm.getInusrFee()> 0){

                rlPremium.setVisibility(View.VISIBLE);
                premiumCost = orderConfirm.getInusrFee();
                tvPremium.setText(premiumCost+"元");
            }
            // Shown unformatted here, while later updates use two-decimal formatting.
            totalPrice = orderConfirm.getTotalPrice();
            tvTotalPrice.setText("￥" + orderConfirm.getTotalPrice());
            tvDiscount.setText("- ￥0.00");
            tvNeedToPay.setText("￥" + orderConfirm.getNeedPay());
            // Any coupon chosen earlier is dropped on every load, so the user picks one again.
            selectedCoupon = null;
            tvCouponDesc.setText(getString(R.string.apply_coupon));
            // The coin row first offers the whole balance, before any coupon. needPayCost is not
            // reduced here; coins only come off when the coin switch changes or updateDisView
            // runs.
            if (orderConfirm.getCoin() > 0) {
                rlCoin.setVisibility(View.VISIBLE);
                coin = orderConfirm.getCoin();
                coinPercent = orderConfirm.getCoinPercent();
                coinOffer = coin * coinPercent;
                showCoinView(orderConfirm.getCoin());
            }
            tvCouponCancel.setVisibility(View.GONE);
            // Server remarks, when present, are shown in the user info row.
            if(!TextUtils.isEmpty(orderConfirm.getRemarks())){
                addUserInfo(orderConfirm.getRemarks());
            }
        }
    }

    private void addUserInfo(String remarks){
        tvUserInfo.setVisibility(View.VISIBLE);
        tvUserInfo.setText(remarks);
    }

    /**
     * The parameter shadows the coin field and is only the count shown in the text. The amount
     * comes from coinOffer, so callers set coinOffer first. A count of 0 or less hides the row.
     */
    private void showCoinView(long coin) {
        if (coin > 0) {
            rlCoin.setVisibility(View.VISIBLE);
            tvCoinDesc.setText("使用" + coin + "积分兑换" + FloatUtils.priceFormat(coinOffer, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO) + "元");
        } else {
            rlCoin.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending Alipay call and unregisters from the shared WeChat helper, so neither
        // result reaches this activity after it is destroyed.
        if (alipayAsyncTask != null) alipayAsyncTask.cancel(true);
        WeixinShareUtils.getInstance().setPayCallBack(null);
        super.onDestroy();
    }


    /**
     * The count, buttons, switch and header label are only bound for type 1 rows; for type 0 rows
     * they stay null.
     */
    private class Holder {
        private TextView tvTitle,tvDesc,tvCount;
        private ImageView ivAdd,ivCut;
        private SwitchButton selectSwitch;
        private TextView smallGoodsTv;

        public Holder(View view, int type) {
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            if(type == 1){  //小商品条目，带加减按钮和选择开关
                ivAdd = (ImageView) view.findViewById(R.id.addIv);
                tvCount = (TextView) view.findViewById(R.id.countTv);
                ivCut = (ImageView) view.findViewById(R.id.cutIv);
                selectSwitch = (SwitchButton) view.findViewById(R.id.premiumTv);
                smallGoodsTv = (TextView) view.findViewById(R.id.smallGoodsTv);
            }
            view.setTag(this);
        }
    }

    /**
     * Reuses the holder stored in the view's tag. With two view types, ListView only recycles a
     * row into a row of the same type, so the holder's fields match the layout.
     */
    private Holder getHolder(View view, int type) {
        Holder holder = (Holder)view.getTag();
        if (holder == null) {
            holder = new Holder(view, type);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Reads its rows from the activity's orderDisplays and records which small goods the user
     * selects.
     */
    private class OrderInfoAdapter extends BaseAdapter {

        /**
         * Created on the first selection; null means nothing was ever selected, which createOrder
         * checks before sending property2.
         */
        private List<OrderDisplay> selectSmallGoods;
        /**
         * Index of the first small-goods row, which is the size of disp2; 0 until showData sets
         * it.
         */
        private int smallGoodsStart = 0;

        public void setSmallGoodsStart(int smallGoodsStart){
            this.smallGoodsStart = smallGoodsStart;
        }

        @Override
        public int getCount() {
            return orderDisplays != null ? orderDisplays.size() :0;
        }

        public void addSmallGoods(OrderDisplay orderDisplay){
            if(selectSmallGoods == null){
                selectSmallGoods = new ArrayList<>();
            }
            selectSmallGoods.add(orderDisplay);
        }
        public void removeSmallGoods(OrderDisplay orderDisplay){
            if(selectSmallGoods != null){
                selectSmallGoods.remove(orderDisplay);
            }
        }

        public List<OrderDisplay> getSelectSmallGoods(){
            return selectSmallGoods;
        }

        @Override
        public Object getItem(int position) {
            return orderDisplays.get(position);
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    // Plain priced row, such as a room or activity item.
                    convertView = layoutInflater.inflate(R.layout.list_item_outdoors_order_confirm, parent, false);
                }
                Holder holder = getHolder(convertView, 0);
                final OrderDisplay item = orderDisplays.get(position);
                holder.tvTitle.setText(item.getTitle());
                holder.tvDesc.setText("￥" + item.getPrice() );
            } else if (getItemViewType(position) == 1) {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_samll_goods_outdoors_order_confirm, parent, false);
                }
                final Holder holder = getHolder(convertView, 1);
                // The small-goods header label is shown only on the first small-goods row.
                if(smallGoodsStart == position){
                    holder.smallGoodsTv.setVisibility(View.VISIBLE);
                }else {
                    holder.smallGoodsTv.setVisibility(View.GONE);
                }
                final OrderDisplay item = orderDisplays.get(position);
                holder.tvTitle.setText(item.getTitle());
                holder.tvDesc.setText("￥" + item.getPrice() );
                holder.tvCount.setText(String.valueOf(item.getNum()));
                holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps the count between 1 and 99. Each step moves the price by one unit,
                        // and only while the row is selected. Example: price 12.5, count 2
                        // selected, plus gives 3 and adds 12.5.
                        if(item.getNum()<99) {
                            item.setNum(item.getNum() + 1);
                            holder.tvCount.setText(String.valueOf(item.getNum()));
                            if(holder.selectSwitch.isChecked()){
                                updateSmallGoodsPrice(item.getPrice());
                            }
                        }
                    }
                });
                holder.ivCut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count never drops below 1, so deselecting always removes a positive
                        // amount.
                        if(item.getNum()>1){
                            item.setNum(item.getNum() - 1);
                            holder.tvCount.setText(String.valueOf(item.getNum()));
                            if(holder.selectSwitch.isChecked()){
                                updateSmallGoodsPrice(-item.getPrice());
                            }
                        }
                    }
                });
                // A recycled row shows this item's own choice; the old listener is dropped first
                // so setting the state moves no price.
                holder.selectSwitch.setOnCheckedChangeListener(null);
                holder.selectSwitch.setChecked(selectSmallGoods != null && selectSmallGoods.contains(item));
                holder.selectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked) {
                            // Selecting adds count times price, for example 3 × 12.5 = 37.5.
                            // Deselecting removes the same product at the current count, which
                            // matches because the plus and minus buttons have already adjusted the
                            // total step by step.
                            updateSmallGoodsPrice(item.getNum()*item.getPrice());
                            addSmallGoods(item);
                        }else {
                            updateSmallGoodsPrice(-item.getNum()*item.getPrice());
                            removeSmallGoods(item);
                        }
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions below smallGoodsStart are plain rows (type 0), the rest are small-goods rows
            // (type 1). When smallGoodsStart is 0, every row is type 1. Example: 3 items in disp2 and
            // 2 in disp3 give types 0,0,0,1,1.
            return smallGoodsStart>position&&smallGoodsStart!=0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            // One layout for plain rows and one for small-goods rows, so ListView keeps separate
            // recycling pools.
            return 2;
        }
    }

}
