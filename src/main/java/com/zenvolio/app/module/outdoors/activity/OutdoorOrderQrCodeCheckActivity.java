/*
 * Shows the detail of one order opened by id. When the role flag check passes and the order is
 * unused, it can mark the order as used, and it can pay an order through Alipay or WeChat Pay.
 * onCreate fetches the detail, and on success fillData fills a ListView: the header holds the
 * title and use status, the footer holds prices, times and contact fields, and the rows between
 * them are pay and discount items. fillData opens the payment dialog for status 1. A choice first
 * asks the server to create a payment order, then passes the returned data to the payment SDK, and
 * on reported success updateOrder sets status 2 and redraws through fillData. The order field is
 * shared by all these steps and is handed back to the caller in finish.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder.OrderPayItem;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.OrderDetailResponse;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.network.restful.api.AbstractResponse;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单详情页
 */
public class OutdoorOrderQrCodeCheckActivity extends AppBarActivity implements PayCallback {
    /**
     * Read from the intent extra "id", defaulting to -1 when it is absent. Sent as orderId by the
     * detail request and the used request.
     */
    private long orderId;
    private ListView listView;
    private TextView tvUserOrder;
    private TextView tvTitle;
    private TextView tvStatus;
    private TextView tvPrice;
    private TextView tvRealPrice;
    private TextView tvMoneyIcon;
    private TextView tvRealMoneyIcon;
    private TextView tvCreateTime;
    private TextView tvPayTime;
    private TextView tvOrderId;
    private TextView tvContactName;
    private TextView tvContactPhoneNum;
    private TextView tvMarks;
    /**
     * rid and iid are captured in onCreate and reused by every request here. The pay-order params
     * send them together with the loaded order's own id.
     */
    private long rid;
    private long iid;

    /**
     * Built once in initView and reused. fillData shows it for status 1, and each pay button
     * dismisses it before sending its request.
     */
    private AlertDialog payDialog;

    /**
     * Kept so onDestroy can cancel an Alipay call that is still running.
     */
    private AsyncTask<Object, Object, String> alipayAsyncTask;

    /**
     * Set when the detail loads and again after a status update. The payment, title-click and
     * finish paths all read it, so payment code can run only after a successful load.
     */
    private OutdoorOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("扫描结果");
        setContentView(R.layout.activity_outdoor_order_check_detail);
        // The content stays hidden until the detail request succeeds, so an empty layout is never
        // shown. A transport error finishes the activity instead.
        findViewById(R.id.content).setVisibility(View.GONE);
        initView();
        orderId = getIntent().getLongExtra("id", -1);
        rid = AppApplication.getCurrentUserRole(bindIid).getId();
        iid = getBindIid();
        loadData(orderId, rid, iid);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listview);

        tvUserOrder = (TextView) findViewById(R.id.tvUserOrder);
        tvUserOrder.setOnClickListener(this);

        // Header and footer are inflated against the list to get its layout params but are not
        // attached here. They are added before the first setAdapter call in fillData, which older
        // ListView versions require.
        View head = getLayoutInflater().inflate(R.layout.order_check_detail_head, listView, false);
        tvTitle = (TextView) head.findViewById(R.id.tv_title);
        tvTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvTitle.getPaint().setAntiAlias(true);
        tvTitle.setOnClickListener(this);
        tvStatus = (TextView) head.findViewById(R.id.tvStatus);

        View footer = getLayoutInflater().inflate(R.layout.order_detail_footer, listView, false);
        tvPrice = (TextView) footer.findViewById(R.id.tv_price);
        tvRealPrice = (TextView) footer.findViewById(R.id.tv_real_price);
        tvCreateTime = (TextView) footer.findViewById(R.id.tv_create_time);
        tvPayTime = (TextView) footer.findViewById(R.id.tv_pay_time);
        tvOrderId = (TextView) footer.findViewById(R.id.tv_order_id);
        tvContactName = (TextView) footer.findViewById(R.id.tv_contact_name);
        tvContactPhoneNum = (TextView) footer.findViewById(R.id.tv_phone_num);
        tvMarks = (TextView) footer.findViewById(R.id.tv_marks);
        tvMoneyIcon = (TextView) footer.findViewById(R.id.tv_mark);
        tvRealMoneyIcon = (TextView) footer.findViewById(R.id.real_tv_mark);

        listView.addFooterView(footer);
        listView.addHeaderView(head);


        // The dialog view has no parent to take layout params from, so null is passed. Both pay
        // buttons route through onClick.
        View content = getLayoutInflater().inflate(R.layout.dialog_pay_order, null);
        content.findViewById(R.id.pay_weixin).setOnClickListener(this);
        content.findViewById(R.id.pay_ali).setOnClickListener(this);

        payDialog = new AlertDialog.Builder(this)
                .setView(content).create();

    }


    /**
     * Posts iid, rid and orderId to the detail endpoint. With orderId -1 from a missing extra, the
     * request is still sent.
     */
    private void loadData(long orderId, long rid, long iid) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_SERVER_URL + "/v1/order/detail2");
        param.setResponseClazz(OrderDetailResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        param.putParam("orderId", orderId);

        // On success the order is stored before fillData runs. An unsuccessful response leaves the
        // content hidden, while a transport error closes the page.
        ApiRequest apiRequest = new ApiRequest<OrderDetailResponse>(param, new MyResponseListener<OrderDetailResponse>(this) {
            @Override
            public void onResponse(OrderDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    order = response.getT();
                    fillData(response.getT());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // finish runs the override below, so the caller still gets a result, carrying a
                // null order if nothing loaded.
                finish();
            }
        });
        executeRequest(apiRequest);
    }

    private void useOrder() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_SERVER_URL + "/v1/order/used/set");
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("rid", rid);
        param.putParam("orderId", orderId);
        // Sends only rid and orderId. On success the header switches to the used state and the
        // button is hidden locally, without fetching the detail again.
        ApiRequest apiRequest = new ApiRequest<>(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    tvStatus.setText("订单已使用");
                    tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_used, 0, 0);

                    tvUserOrder.setVisibility(View.GONE);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(apiRequest);
    }

    /**
     * Called on the first load and after each status update. It sets order again, so passing the
     * same object it already holds is harmless.
     */
    private void fillData(OutdoorOrder orderDetail) {
        order = orderDetail;
        //判断是否有操作用户订单的权限
        if (BaseUtils.getFlagDigitPosition(AppApplication.getCurrentUserRole(bindIid).getFlag(), 11) && orderDetail.getIsUsed() == 0) {
            // Reached only when the role flag check passes and isUsed is 0. With isUsed 1 the
            // button is hidden for every role.
            tvUserOrder.setVisibility(View.VISIBLE);
        } else {
            tvUserOrder.setVisibility(View.GONE);
        }

        // isUsed 1 counts as used, and any other value counts as unused for both the text and the
        // icon.
        tvStatus.setText(orderDetail.getIsUsed() == 1 ? "订单已使用" : "订单未使用");
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, orderDetail.getIsUsed() == 1 ? R.drawable.order_icon_used :
                R.drawable.order_icon_unused, 0, 0);

        // The price stays visible in every branch; only the pay-time line changes. Status 1 is the
        // only branch that opens the pay dialog, so after updateOrder(2) the redraw takes the
        // status 2 branch and does not reopen it. Statuses 4, 5, 11, 12, 13, 21 and 22 show the
        // pay time, while -1, 2, 3, 31, 41 and any unlisted value hide it.
        if (orderDetail.getStatus() == 1) {
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            payDialog.show();
        } else if (orderDetail.getStatus() == 2) {
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
        } else if (orderDetail.getStatus() == 3) {
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
        } else if (orderDetail.getStatus() == 4) {
            tvPrice.setVisibility(View.VISIBLE);

            tvPayTime.setVisibility(View.VISIBLE);
        } else if (orderDetail.getStatus() == 5) {
            tvPrice.setVisibility(View.VISIBLE);

            tvPayTime.setVisibility(View.VISIBLE);
        } else if (orderDetail.getStatus() == 11) {
            tvPrice.setVisibility(View.VISIBLE);

            tvPayTime.setVisibility(View.VISIBLE);
        } else if (orderDetail.getStatus() == 12) {
            tvPrice.setVisibility(View.VISIBLE);

            tvPayTime.setVisibility(View.VISIBLE);
        } else if (orderDetail.getStatus() == 13) {
            tvPrice.setVisibility(View.VISIBLE);

            tvPayTime.setVisibility(View.VISIBLE);
        } else if (orderDetail.getStatus() == 21) {
            tvPrice.setVisibility(View.VISIBLE);

            tvPayTime.setVisibility(View.VISIBLE);
        } else if (orderDetail.getStatus() == 22) {
            tvPrice.setVisibility(View.VISIBLE);

            tvPayTime.setVisibility(View.VISIBLE);
        } else if (orderDetail.getStatus() == -1) {
            tvPrice.setVisibility(View.VISIBLE);

            tvPayTime.setVisibility(View.GONE);
        } else if (orderDetail.getStatus() == 31) {
            tvPrice.setVisibility(View.VISIBLE);

            tvPayTime.setVisibility(View.GONE);
        } else if (orderDetail.getStatus() == 41) {
            tvPrice.setVisibility(View.VISIBLE);

            tvPayTime.setVisibility(View.GONE);
        } else {
            tvPrice.setVisibility(View.VISIBLE);

            tvPayTime.setVisibility(View.GONE);
        }

        // Pay items come before discount items, and a null list is skipped. If both lists are
        // null, only the header and footer show. A new adapter is set on each call, so a redraw
        // replaces every row.
        List<OrderPayItem> list = new ArrayList<>();
        if (orderDetail.getPayItemList() != null) {
            list.addAll(orderDetail.getPayItemList());
        }
        if (orderDetail.getDiscountItemList() != null) {
            list.addAll(orderDetail.getDiscountItemList());
        }
        OrderPayItemAdapter adapter = new OrderPayItemAdapter(this, list);
        listView.setAdapter(adapter);
        // Only a price above zero shows the number with its currency mark. Zero or a negative
        // value shows the free label and hides the mark. For example, payPrice 0 gives the free
        // label, while totalPrice 50 shows 50 with its mark.
        if (orderDetail.getPayPrice() > 0) {
            tvMoneyIcon.setVisibility(View.VISIBLE);
            tvPrice.setText(String.valueOf(orderDetail.getPayPrice()));
        } else {
            tvPrice.setText("免费");
            tvMoneyIcon.setVisibility(View.GONE);
        }

        if (orderDetail.getTotalPrice() > 0) {
            tvRealMoneyIcon.setVisibility(View.VISIBLE);
            tvRealPrice.setText(String.valueOf(orderDetail.getTotalPrice()));
        } else {
            tvRealPrice.setText("免费");
            tvRealMoneyIcon.setVisibility(View.GONE);
        }

        // Both times are taken as epoch milliseconds. The pay time is formatted even when its line
        // is hidden, so a zero value yields the epoch date in a view the user does not see.
        tvCreateTime.setText("下单时间：" + CommonDateUtils.MD_2_HM_FORMAT.format(new Date(orderDetail.getCreateTime())));
        tvPayTime.setText("支付时间：" + CommonDateUtils.MD_2_HM_FORMAT.format(new Date(orderDetail.getPayTime())));
        tvOrderId.setText("订单编号：" + orderDetail.getTradeNo());

        if (TextUtils.isEmpty(orderDetail.getPhone())) {
            tvContactPhoneNum.setVisibility(View.GONE);
        } else {
            tvContactPhoneNum.setVisibility(View.VISIBLE);
            tvContactPhoneNum.setText("联系方式：" + orderDetail.getPhone());
        }

        // An empty remark hides the line. A non-empty one is shown using the visibility the layout
        // gives the view.
        if (!TextUtils.isEmpty(orderDetail.getGuestRemark())) {
            tvMarks.setText("备注：" + orderDetail.getGuestRemark());
        } else {
            tvMarks.setVisibility(View.GONE);
        }
        tvContactName.setText("联系人：" + orderDetail.getName());
        tvTitle.setText(orderDetail.getTitle());
    }

    @Override
    public void onClick(View v) {
        // super.onClick receives every click first, including ids this switch ignores. The
        // activity is the listener for the use button, the title and both pay buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pay_ali:
                payDialog.dismiss();
                aliPayOrderCreate();
                break;
            case R.id.pay_weixin:
                payDialog.dismiss();
                weixinPayOrderCreate();
                break;
            case R.id.tvUserOrder: //标记订单已使用
                useOrder();
                break;
            case R.id.tv_title:
                // Uses the stored order. The title is only reachable once the content is visible,
                // which happens after the order has loaded.
                OutdoorOrder.toDetail(this, order);
                break;
        }
    }

    /**
     * Precondition: order is loaded. This holds because the only route here is the pay dialog that
     * fillData opens. The order id is sent as both gid and session, and phone is added only when
     * it is non-empty.
     */
    private void aliPayOrderCreate() {
        AlipayOrderCreateParam param = new AlipayOrderCreateParam();
        param.setIid(iid);
        param.setRid(rid);
        param.setGid(String.valueOf(order.getId()));
        param.setChannel(OutdoorOrder.getPayChannel(order));
        if (!TextUtils.isEmpty(order.getPhone())) {
            param.setPhone(order.getPhone());
        }
        param.setSession(String.valueOf(order.getId()));
        executeRequest(new ApiRequest<>(param,new MyResponseListener<AlipayOrderCreateResponse>(this, false) {


            @Override
            public void onResponse(AlipayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // ret carries the order string that aliPay hands to the Alipay SDK.
                    aliPay(response.getRet());
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    private void weixinPayOrderCreate() {
        WeixinPayOrderCreateParam param = new WeixinPayOrderCreateParam();
        param.setIid(iid);
        param.setRid(rid);
        param.setGid(String.valueOf(order.getId()));
        // Unlike the Alipay path, phone is set here even when it is empty or null.
        param.setPhone(order.getPhone());
        param.setSession(String.valueOf(order.getId()));
        param.setChannel(OutdoorOrder.getPayChannel(order));

        executeRequest(new ApiRequest<>(param,new MyResponseListener<WeixinPayOrderCreateResponse>(this) {

            @Override
            public void onResponse(WeixinPayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // ret1 is passed as the prepay id and ret as the nonce string, followed by the
                    // timestamp and the signature.
                    weixinPay(response.getRet1(),response.getRet(), response.getTimestamp(), response.getSign());
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    private void aliPay(final String orderInfo) { //阿里支付
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a background task. Its
        // result string is parsed in onPostExecute on the main thread.
        BaseUtils.executeAsyncTask(alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                PayTask alipay = new PayTask(OutdoorOrderQrCodeCheckActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                PayResult payResult = new PayResult(s);
                String resultStatus = payResult.getResultStatus();
                // The progress is dismissed before the status is checked, so every outcome clears
                // it. Only success calls updateOrder(2); the other two outcomes only show a toast.
                dismissProgress();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    updateOrder(2);
                } else {
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(OutdoorOrderQrCodeCheckActivity.this, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(OutdoorOrderQrCodeCheckActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
    }

    private void weixinPay(String prepayId, String nonceStr ,String timeStamp, String sign) { //微信支付
        WeixinPayUtils payUtil = new WeixinPayUtils();
        // The callback is registered before the request is sent so the result reaches call().
        // onDestroy clears it again.
        WeixinShareUtils.getInstance().setPayCallBack(this);
        payUtil.payReq(null,null, prepayId, nonceStr, timeStamp, sign);
    }

    @Override
    public void call(int back) {
        // Only back 0 updates the order. Any other value just clears the progress.
        dismissProgress();
        if (back == 0) {
            updateOrder(2);
        }
    }

    /**
     * Saves the new status on the server. On success it writes the status into the local order and
     * redraws through fillData; a failed request leaves the local order and the views unchanged.
     * It reads order.getId(), so it needs a loaded order.
     */
    private void updateOrder(final int status) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ORDER_SERVER_URL + "/v1/order/update/status");
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.putParam("iid", iid);
        apiParam.putParam("rid", rid);
        apiParam.putParam("orderId", order.getId());
        apiParam.putParam("status", status);
        ApiRequest request = new ApiRequest<>(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    order.setStatus(status);
                    fillData(order);
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request);
    }

    @Override
    public void finish() {
        // The caller always gets RESULT_OK with the current order under "obj", even when a failed
        // load called finish and order is still null.
        Intent intent = new Intent();
        intent.putExtra("obj", order);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the background pay call. The callback is cleared so the
        // shared WeChat helper no longer holds this activity.
        if (alipayAsyncTask!=null&&!alipayAsyncTask.isCancelled()) {
            alipayAsyncTask.cancel(true);
        }
        WeixinShareUtils.getInstance().setPayCallBack(null);
    }

    private class OrderPayItemAdapter extends SuperAdapter<OrderPayItem> {

        public OrderPayItemAdapter(Context mContext, List<OrderPayItem> itemList) {
            super(mContext, itemList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A newly inflated row gets its holder stored as the tag, and a
            // recycled row reuses that holder.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_com_order_content, parent, false);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            OrderPayItem item = getItem(position);

            viewHolder.title.setText(item.getTitle());
            // Each description sets visibility in both branches because a recycled row may still
            // carry the state left by its previous item.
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

    private class ViewHolder {
        private TextView title;
        private TextView desc1;
        private TextView desc2;

        /**
         * Looks up the three row views once per inflated row, so getView avoids repeated
         * findViewById calls.
         */
        public ViewHolder(View item) {
            title = (TextView) item.findViewById(R.id.tv_title);
            desc1 = (TextView) item.findViewById(R.id.tv_desc1);
            desc2 = (TextView) item.findViewById(R.id.tv_desc2);
        }
    }
}
