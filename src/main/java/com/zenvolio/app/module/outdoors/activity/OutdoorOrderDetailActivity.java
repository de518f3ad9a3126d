/*
 * Shows one outdoor order fetched from the order server and lets the user act on it. Depending on
 * status, the user can cancel it, pay for it through WeChat Pay or Alipay, or ask for a refund,
 * and the screen shows a QR code for the order. onCreate reads the ids from the intent, and
 * loadData fetches the order and hands it to fillData, which binds the header, footer and item
 * list. Every action ends in updateOrder, which on success changes the cached order and runs
 * fillData again. The ids and the order field are shared by all requests, so payment, status
 * updates and the title click rely on a successful load first, and finish hands the order back to
 * the caller.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.OrderQcCode;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.OrderDetailResponse;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements PayCallback so a WeChat Pay result reaches call(); weixinPay registers this activity
 * on the WeixinShareUtils singleton and onDestroy clears it.
 */
public class OutdoorOrderDetailActivity extends AppBarActivity implements PayCallback {

    /**
     * Read from the intent in onCreate and sent with every request; each falls back to -1 when its
     * extra is missing.
     */
    private long orderId, rid, iid;
    /**
     * Stays null until the detail request succeeds; onClick, both pay-order builders, updateOrder
     * and finish all read it.
     */
    private OutdoorOrder order;

    private ListView listView;
    private TextView tvStatus, tvLoseTime, tvTitle, tvPrice,tvRealPrice, tvCreateTime, tvPayTime,
            tvOrderId, tvContactName, tvContactPhoneNum,tvMarks;
    private TextView tvMoneyIcon,tvRealMoneyIcon,tvRefundOrder;
    private TextView tvCancelOrder, tvPayOrder;
    private View rlBottom;
    /**
     * Built once in initView; its two buttons are handled by the pay_weixin and pay_ali cases of
     * onClick.
     */
    private AlertDialog payDialog;
    private ImageView ivQrCode;

    /**
     * Kept in a field so onDestroy can cancel a payment still running in the background.
     */
    private AsyncTask<Object, Object, String> alipayAsyncTask;

    /**
     * The keys "id", "role_id" and "intrest_id" must match those read in onCreate. The parameters
     * come in the order rid, iid, orderId, so callers must pass the order id last.
     */
    public static Intent newIntent(Context context, long rid, long iid, long orderId) {
        Intent intent = new Intent(context, OutdoorOrderDetailActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("role_id", rid);
        intent.putExtra("intrest_id", iid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("订单详情");
        setContentView(R.layout.activity_outdoor_order_detail);
        // The whole content area stays hidden until loadData gets a successful response, so an
        // unfilled layout is never shown.
        findViewById(R.id.content).setVisibility(View.GONE);

        // Views must be looked up before loadData, because its response callback writes straight
        // into them.
        initView();
        orderId = getIntent().getLongExtra("id", -1);
        rid = getIntent().getLongExtra("role_id", -1);
        iid = getIntent().getLongExtra("intrest_id", -1);
        loadData(orderId, rid, iid);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);
        // Inflated against listView with attachToRoot false, so list layout params apply without
        // attaching; it is attached as a header just below.
        View headView = getLayoutInflater().inflate(R.layout.order_detail_head, listView, false);
        tvStatus = (TextView) headView.findViewById(R.id.tv_status);
        tvLoseTime = (TextView) headView.findViewById(R.id.tv_lose_time);
        tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        tvTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTitle.getPaint().setAntiAlias(true);
        // Handled by this activity's onClick, which opens the detail page of the loaded order.
        tvTitle.setOnClickListener(this);

        View footerView = getLayoutInflater().inflate(R.layout.order_detail_footer, listView, false);
        tvPrice = (TextView) footerView.findViewById(R.id.tv_price);
        tvRealPrice = footerView.findViewById(R.id.tv_real_price);
        tvCreateTime = (TextView) footerView.findViewById(R.id.tv_create_time);
        tvPayTime = (TextView) footerView.findViewById(R.id.tv_pay_time);
        tvOrderId = (TextView) footerView.findViewById(R.id.tv_order_id);
        tvContactName = (TextView) footerView.findViewById(R.id.tv_contact_name);
        tvContactPhoneNum = (TextView) footerView.findViewById(R.id.tv_phone_num);
        tvMarks = footerView.findViewById(R.id.tv_marks);

        tvMoneyIcon = footerView.findViewById(R.id.tv_mark);
        tvRealMoneyIcon = footerView.findViewById(R.id.real_tv_mark);

        ivQrCode = footerView.findViewById(R.id.ivQrCode);
        // The header and footer are attached here, before fillData sets any adapter.
        listView.addHeaderView(headView);
        listView.addFooterView(footerView);

        tvCancelOrder = (TextView) findViewById(R.id.tv_order_button1);
        tvPayOrder = (TextView) findViewById(R.id.tv_order_button2);
        tvRefundOrder = (TextView) findViewById(R.id.tv_order_button3);
        rlBottom = findViewById(R.id.rl_bottom);

        // Inflated with no parent because the dialog supplies the container.
        View view = getLayoutInflater().inflate(R.layout.dialog_pay_order, null);
        view.findViewById(R.id.pay_weixin).setOnClickListener(this);
        view.findViewById(R.id.pay_ali).setOnClickListener(this);
        payDialog = new AlertDialog.Builder(this)
                .setView(view).create();
    }


    /**
     * Posts iid, rid and orderId to the detail endpoint. On success it reveals the content, caches
     * the order and binds it. On a network error it calls finish, which then returns whatever
     * order is cached, null on a first load.
     */
    private void loadData(long orderId, long rid, long iid) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_SERVER_URL + "/v1/order/detail");
        param.setResponseClazz(OrderDetailResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        param.putParam("orderId", orderId);
        ApiRequest<OrderDetailResponse> apiRequest =
                new ApiRequest<>(param, new MyResponseListener<OrderDetailResponse>(this) {
                    @Override
                    public void onResponse(OrderDetailResponse orderDetailResponse) {
                        super.onResponse(orderDetailResponse);
                        // A response that is not successful leaves the content hidden and the
                        // cached order unchanged.
                        if (orderDetailResponse.isSuccess()) {
                            findViewById(R.id.content).setVisibility(View.VISIBLE);
                            order = orderDetailResponse.getT();
                            fillData(orderDetailResponse.getT());
                        }
                    }
                }, new MyResponseErrorListener(this) {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        finish();
                    }
                });
        executeRequest(apiRequest);
    }

    /**
     * Called on first load and again after every successful updateOrder, so it sets visibility for
     * each status rather than assuming the initial layout. Only status 1 gets the countdown and
     * the cancel/pay bar, and its click listeners are reattached on every call.
     */
    private void fillData(final OutdoorOrder order) {
        this.order = order;
        if (order.getStatus() == 1) {
            tvLoseTime.setVisibility(View.VISIBLE);
            // Time left is invalidTime minus the current time in milliseconds. For example, an
            // invalidTime ten minutes ahead passes 600000 to formatTime, whose output is followed
            // by the minutes suffix.
            tvLoseTime.setText(CommonDateUtils.formatTime((order.getInvalidTime() - System.currentTimeMillis())) + "分钟后失效");
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.VISIBLE);
            // Cancelling asks for confirmation first: "否" only dismisses the dialog, while "是"
            // calls cancelOrder and then dismisses it.
            tvCancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextDialog dialog = new TextDialog().create(OutdoorOrderDetailActivity.this);
                    dialog.setHead("确认取消订单");
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder();
                            dialog.dismiss();
                        }
                    });
                }
            });
            tvPayOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payDialog.show();
                }
            });

        } else if (order.getStatus() == 2) {
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 3) {
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 4) {
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 5) {
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 11) {
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 12) {
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 13) {
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 21) {
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 22) {
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == -1) {
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 31) {
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 41) {
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        }else{
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        }
        // Runs after the chain so it overrides the hidden bottom bar for 11, 21 and 31, leaving
        // only the refund button visible. A refund tap requests status 4. After success, fillData
        // runs again with 4, which matches none of these, so the bar is hidden.
        if (order.getStatus() == 11 || order.getStatus() == 21 || order.getStatus() == 31) {
            rlBottom.setVisibility(View.VISIBLE);
            tvCancelOrder.setVisibility(View.GONE);
            tvPayOrder.setVisibility(View.GONE);
            tvRefundOrder.setVisibility(View.VISIBLE);
            tvRefundOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateOrder(4);
                }
            });
        }
        tvStatus.setText(order.getStatusName());

        // Pay items come first and discount items follow; a null list is skipped. A new adapter is
        // built on every fillData call.
        List<OutdoorOrder.OrderPayItem> items = new ArrayList<>();
        if (order.getPayItemList() != null) {
            items.addAll(order.getPayItemList());
        }
        if (order.getDiscountItemList() != null) {
            items.addAll(order.getDiscountItemList());
        }
        OrderPayItemAdapter adapter = new OrderPayItemAdapter(this, items);
        listView.setAdapter(adapter);

        // Any price above zero is shown as a number beside the currency icon. Zero or less shows
        // "免费" and hides the icon, so a payPrice of 0 reads "免费".
        if (order.getPayPrice() > 0) {
            tvMoneyIcon.setVisibility(View.VISIBLE);
            tvPrice.setText(String.valueOf(order.getPayPrice()));
        } else {
            tvPrice.setText("免费");
            tvMoneyIcon.setVisibility(View.GONE);
        }

        // totalPrice goes to tvRealPrice with the same rule, while payPrice goes to tvPrice.
        if (order.getTotalPrice() > 0) {
            tvRealMoneyIcon.setVisibility(View.VISIBLE);
            tvRealPrice.setText(String.valueOf(order.getTotalPrice()));
        } else {
            tvRealPrice.setText("免费");
            tvRealMoneyIcon.setVisibility(View.GONE);
        }

        // Both times are epoch milliseconds formatted with MD_2_HM_FORMAT. The pay time text is
        // set even when its view is hidden by status.
        tvCreateTime.setText("下单时间：" + CommonDateUtils.MD_2_HM_FORMAT.format(new Date(order.getCreateTime())));
        tvPayTime.setText("支付时间：" + CommonDateUtils.MD_2_HM_FORMAT.format(new Date(order.getPayTime())));
        tvOrderId.setText("订单编号：" + order.getTradeNo());
        // An empty or null phone hides the contact row entirely.
        if (TextUtils.isEmpty(order.getPhone())) {
            tvContactPhoneNum.setVisibility(View.GONE);
        } else {
            tvContactPhoneNum.setVisibility(View.VISIBLE);
            tvContactPhoneNum.setText("联系方式：" + order.getPhone());
        }
        if (!TextUtils.isEmpty(order.getGuestRemark())) {
            tvMarks.setText("备注：" + order.getGuestRemark());
        } else {
            tvMarks.setVisibility(View.GONE);
        }
        tvContactName.setText("联系人：" + order.getName());
        tvTitle.setText(order.getTitle());

        // Any status above 10 gets a QR code, which covers 11, 12, 13, 21, 22, 31 and 41 from the
        // chain above.
        if (order.getStatus() > 10) {
            createBitmap();
        }
    }


    /**
     * The pay dialog is dismissed before the platform order request starts. The title case passes
     * the cached order, which is still null if loading has not succeeded.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay_weixin://微信支付
                payDialog.dismiss();
                weixinPayOrderCreate();
                break;
            case R.id.pay_ali://支付宝支付
                payDialog.dismiss();
                aliPayOrderCreate();
                break;
            case R.id.tv_title:
                OutdoorOrder.toDetail(this, order);
                break;
        }
    }

    /**
     * Asks the server for an Alipay order string, using the order id as both gid and session.
     * Phone is sent only when non-empty. On success the returned string goes to aliPay.
     */
    private void aliPayOrderCreate() {
        AlipayOrderCreateParam params = new AlipayOrderCreateParam();
        params.setIid(iid);
        params.setRid(rid);
        params.setGid(String.valueOf(order.getId()));
        params.setChannel(OutdoorOrder.getPayChannel(order));
        if (!TextUtils.isEmpty(order.getPhone())) {
            params.setPhone(order.getPhone());
        }
        params.setSession(String.valueOf(order.getId()));
        executeRequest(new ApiRequest<>(params, new MyResponseListener<AlipayOrderCreateResponse>(this, false) {
            @Override
            public void onResponse(AlipayOrderCreateResponse alipayOrderCreateResponse) {
                super.onResponse(alipayOrderCreateResponse);
                if (alipayOrderCreateResponse.isSuccess()) {
                    aliPay(alipayOrderCreateResponse.getRet());
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Same request shape as the Alipay one, but phone is set unconditionally. On success the four
     * response fields go to weixinPay in the order ret1, ret, timestamp, sign.
     */
    private void weixinPayOrderCreate() {
        WeixinPayOrderCreateParam params = new WeixinPayOrderCreateParam();
        params.setIid(iid);
        params.setRid(rid);
        params.setGid(String.valueOf(order.getId()));
        params.setPhone(order.getPhone());
        params.setSession(String.valueOf(order.getId()));
        params.setChannel(OutdoorOrder.getPayChannel(order));
        executeRequest(new ApiRequest<>(params, new MyResponseListener<WeixinPayOrderCreateResponse>(this) {
            @Override
            public void onResponse(WeixinPayOrderCreateResponse weixinPayOrderCreateResponse) {
                super.onResponse(weixinPayOrderCreateResponse);
                if (weixinPayOrderCreateResponse.isSuccess()) {
                    weixinPay(weixinPayOrderCreateResponse.getRet1(), weixinPayOrderCreateResponse.getRet(),
                            weixinPayOrderCreateResponse.getTimestamp(), weixinPayOrderCreateResponse.getSign());
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Recycles convertView and keeps a ViewHolder in its tag. Each desc row is hidden when empty
     * and made visible again when not, because a recycled row may still be GONE from an earlier
     * item.
     */
    private class OrderPayItemAdapter extends SuperAdapter<OutdoorOrder.OrderPayItem> {

        public OrderPayItemAdapter(Context ctx, List<OutdoorOrder.OrderPayItem> entities) {
            super(ctx, entities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_com_order_content, parent, false);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            OutdoorOrder.OrderPayItem item = getItem(position);
            viewHolder.title.setText(item.getTitle());
            if (TextUtils.isEmpty(item.getDesc1())) {
                viewHolder.desc1.setVisibility(View.GONE);
            } else {
                viewHolder.desc1.setVisibility(View.VISIBLE);
                viewHolder.desc1.setText(item.getDesc1());
            }
            if (TextUtils.isEmpty(item.getDesc2())) {
                viewHolder.desc2.setVisibility(View.GONE);
            } else {
                viewHolder.desc2.setVisibility(View.VISIBLE);
                viewHolder.desc2.setText(item.getDesc2());
            }
            return convertView;
        }
    }

    /**
     * Holds the three text views of a row so getView does not repeat findViewById on reuse.
     */
    private class ViewHolder {
        private TextView title;
        private TextView desc1;
        private TextView desc2;

        public ViewHolder(View item) {
            this.title = (TextView) item.findViewById(R.id.tv_title);
            this.desc1 = (TextView) item.findViewById(R.id.tv_desc1);
            this.desc2 = (TextView) item.findViewById(R.id.tv_desc2);
        }
    }


    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs in doInBackground. onPostExecute
     * then handles the result on the main thread and dismisses the progress indicator.
     */
    private void aliPay(final String str) {
        BaseUtils.executeAsyncTask(alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... objects) {
                PayTask alipay = new PayTask(OutdoorOrderDetailActivity.this);
                return alipay.pay(str, true);
            }

            @Override
            protected void onPostExecute(String s) {
                PayResult payResult = new PayResult(s);
                String resultStatus = payResult.getResultStatus();
                dismissProgress();
                // "9000" is treated as paid and requests status 2. "8000" only shows a pending
                // toast and leaves the order as it is. Any other code, including a null result,
                // shows a failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    updateOrder(2);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(OutdoorOrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OutdoorOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The callback is registered on the singleton before the request is sent, so the result is
     * delivered to call().
     */
    private void weixinPay(String ret1, String ret, String timestamp, String sign) {
        WeixinPayUtils payUtil = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        payUtil.payReq(null, null, ret1,
                ret, timestamp, sign);
    }

    /**
     * A result of 0 counts as paid and requests status 2, the same status the Alipay success path
     * uses. Any other value only dismisses the progress indicator.
     */
    @Override
    public void call(int i) {
        dismissProgress();
        if (i == 0) {
            updateOrder(2);
        }
    }


    /**
     * Cancelling is a status update to 3.
     */
    private void cancelOrder() {
        updateOrder(3);
    }


    /**
     * Posts the new status for the cached order, so order must already be loaded. On success it
     * writes the status locally and sets a new status name only for 4 and 3; after a payment
     * (status 2) the old name stays. It then reruns fillData. For example, a refund tap sends 4,
     * sets "申请退款" and fillData then hides the bottom bar.
     */
    private void updateOrder(final int status) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ORDER_SERVER_URL + "/v1/order/update/status");
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("iid", iid);
        apiParam.putParam("rid", rid);
        apiParam.putParam("orderId", order.getId());
        apiParam.putParam("status", status);
        ApiRequest<ApiResponse> request = new ApiRequest<>(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                if (apiResponse.isSuccess()) {
                    order.setStatus(status);
                    if (status == 4) {
                        order.setStatusName("申请退款");
                    } else if (status == 3) {
                        order.setStatusName("已取消");
                    }
                    fillData(order);
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    /**
     * Builds the payload as type 5 with a scheme name made from the company_interest_id resource
     * and data carrying orderId. It serializes this to JSON and puts it as the third argument of
     * the TOW_DIMENSION_CODE format, after the company id and "company". The square image is 85%
     * of the screen width, so a 1080-pixel screen gives 918 pixels.
     */
    private void createBitmap(){
        String interestIdText = getResources().getString(R.string.company_interest_id);
        // Remains 0 when the resource string is empty or does not parse as a long.
        long companyIid=0;
        try {
            if (!TextUtils.isEmpty(interestIdText)) {
                companyIid=Long.valueOf(interestIdText);
            }
        } catch (Exception e) {
        }
        OrderQcCode orderQcCode = new OrderQcCode();
        orderQcCode.setType(5);
        orderQcCode.setSchemeName("com.zenvolio.app-"+getResources().getString(R.string.company_interest_id));
        OrderQcCode.Info info=new OrderQcCode.Info();
        info.setOrderId(orderId);
        orderQcCode.setData(info);
        String code = MyGsonUtils.toJson(orderQcCode);
        String qcUrl = String.format(Url.TOW_DIMENSION_CODE, companyIid+"", "company", code);
        Bitmap bitmap = null;
        float scaleWidth = 0.85f;
        try {
            bitmap = new BarcodeEncoder().encodeBitmap(qcUrl, BarcodeFormat.QR_CODE, (int)(DeviceUtils.getScreenWidth() * scaleWidth),
                    (int)(DeviceUtils.getScreenWidth() * scaleWidth));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // A null bitmap means encoding threw, so the image view stays as laid out and a toast is
        // shown instead.
        if (bitmap != null) {
            ivQrCode.setVisibility(View.VISIBLE);
            ivQrCode.setImageBitmap(bitmap);
        } else {
            BaseUtils.showToast(this, "二维码生成失败");
        }
    }

    /**
     * Every exit, including the error path in loadData, returns RESULT_OK with the cached order
     * under "obj". This lets the caller refresh its copy after a cancel, payment or refund.
     */
    @Override
    public void finish() {
        Intent intent=new Intent();
        intent.putExtra("obj",order);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    /**
     * Cancels a pending Alipay task and removes this activity from the WeChat singleton, so
     * neither can call back into a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alipayAsyncTask != null && !alipayAsyncTask.isCancelled()) {
            alipayAsyncTask.cancel(true);
        }
        WeixinShareUtils.getInstance().setPayCallBack(null);

    }
}
