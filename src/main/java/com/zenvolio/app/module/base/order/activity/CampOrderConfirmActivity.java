/*
 * Confirms an order for either a room (type 7) or a package (type 8) before passing it to a second
 * confirmation screen. A static starter packs ids, dates, the chosen count, the maximum count and
 * optional detail JSON into the Intent. onCreate unpacks them, builds the count labels, then calls
 * initView, dealEvent and loadData in that order, because listeners and the server response both
 * need the views to exist. loadData asks the server to price the order and shows its title and
 * remark, and changing the count in the wheel picker repeats that request. createOrder checks the
 * contact fields, launches OutdoorsOrderConfirmActivity for a result, and a successful result
 * closes this screen.
 */
package com.zenvolio.app.module.base.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.bean.OrderConfirm;
import com.zenvolio.app.network.restful.api.request.order.OrderConfirmResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.wheels.adapters.ArrayWheelAdapter;
import com.zenvolio.core.view.wheels.wheel.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

public class CampOrderConfirmActivity extends AppBarActivity {
    /**
     * Order kind read from the Intent: 7 takes the room branch and 8 the package branch. Any other
     * value leaves the ids at 0 and the unit suffix empty.
     */
    private int type;
    /**
     * Appended to every count label, so with type 7 and a count of 2 the label reads "2" followed
     * by the room suffix.
     */
    private String unitSuffix = "";
    /**
     * Stays null when the Intent carries no detail or the string fails to parse, and initView then
     * keeps the info block hidden.
     */
    private JSONObject detail;

    private TextView tvName;
    private TextView tvVipPrice;
    private TextView tvPrice;
    private EditText etIdCode;
    private EditText etCarNo;
    private View llCarNo;
    private View llIdCode;
    private long roomId;
    private long packageId;
    /**
     * Both dates are passed through unchanged to the server and the next screen. checkOut stays 0
     * when the package starter was used, because that starter never sets it.
     */
    private long checkIn;
    private long checkOut;

    private EditText etPhoneNumber;
    private EditText etUserName;

    /**
     * One-based count the user has chosen. It is sent as "num" and is kept in step with the
     * wheel's zero-based index plus one.
     */
    private int selectedNumber;
    /**
     * Wheel labels, one per available unit. Index i holds the label for count i + 1, so with
     * availableNumber 3 the entries are for counts 1, 2 and 3.
     */
    private String[] numberArray;

    private TextView tvOrderTitle;
    private TextView tvCount;
    private TextView tvMention;
    private EditText etGuestMark;

    private Button btnConfirm;
    private Button btnNumberCancel;
    private Button btnNumberConfirm;

    private WheelView wheelView;
    /**
     * Panel holding the wheel and its buttons. Tapping the background, either text field or any
     * picker button hides it.
     */
    private View numberSelectLayout;

    public static void startActivityForRoom(final Context context, final long roomId, final long checkIn, final long checkOut, int
            selectNumber, int availableNumber, JSONObject detail) {
        Intent it = new Intent(context, CampOrderConfirmActivity.class);
        it.putExtra("roomId", roomId);
        it.putExtra("checkIn", checkIn);
        it.putExtra("checkOut", checkOut);
        it.putExtra("type", 7);
        it.putExtra("selectedNumber", selectNumber);
        it.putExtra("availableNumber", availableNumber);
        if (detail != null) {
            it.putExtra("detail", detail.toString());
        }
        context.startActivity(it);
    }

    public static void startActivityForMating(final Context context, final long packageId, final long checkIn, int selectNumber, int availableNumber,
                                              JSONObject detail) {
        Intent it = new Intent(context, CampOrderConfirmActivity.class);
        it.putExtra("packageId", packageId);
        it.putExtra(
                "checkIn", checkIn);
        it.putExtra("type", 8);
        it.putExtra("selectedNumber", selectNumber);
        it.putExtra("availableNumber", availableNumber);
        if (detail != null) {
            it.putExtra("detail", detail.toString());
        }
        context.startActivity(it);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camp_order_confirm);
        setAppBarTitle("确认订单");
        Intent it = getIntent();
        type = it.getIntExtra("type", 0);
        checkIn = it.getLongExtra("checkIn", 0);
        checkOut = it.getLongExtra("checkOut", 0);
        if (type == 7) {
            unitSuffix = " 间";
            roomId = it.getLongExtra("roomId", 0);
        } else if (type == 8) {
            unitSuffix = " 份";
            packageId = it.getLongExtra("packageId", 0);
        }
        try {
            // The string is only parsed when it is present. A parse failure is printed and leaves
            // detail null, so the screen still opens without the info block.
            if (!TextUtils.isEmpty(it.getStringExtra("detail"))) {
                detail = new JSONObject(it.getStringExtra("detail"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both counts fall back to 1 when missing, which gives a single-entry wheel with count 1
        // selected.
        selectedNumber = it.getIntExtra("selectedNumber", 1);
        int availableNumber = it.getIntExtra("availableNumber", 1);
        numberArray = new String[availableNumber];
        for (int i = 0; i < numberArray.length; i++) {
            numberArray[i] = (i + 1) + unitSuffix;
        }
        initView();
        dealEvent();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends the current order to the calculate endpoint and shows the result through showData. It
     * runs once at start and again whenever the count changes. The check-out date is included only
     * for type 7, and "keys" carries the room or package id. A response that is not successful
     * shows nothing new here. Error handling is left to the shared listener classes.
     */
    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CALCULATE);
        param.setResponseClazz(OrderConfirmResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", type);
        // Reads the role bound to bindIid, a field inherited from the base activity, and sends its
        // id as "rid".
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        try {
            JSONObject propertyObj = new JSONObject();
            propertyObj.put("checkInDate", checkIn);
            if (type == 7) {
                propertyObj.put("checkOutDate", checkOut);
            }
            param.putParam("property", propertyObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.putParam("num", selectedNumber);
        switch (type) {
            case 7:
                param.putParam("keys", roomId);
                break;
            case 8:
                param.putParam("keys", packageId);
                break;
        }
        ApiRequest request = new ApiRequest<OrderConfirmResponse>(param,
                new MyResponseListener<OrderConfirmResponse>(this) {

                    @Override
                    public void onResponse(OrderConfirmResponse orderConfirmResponse) {
                        super.onResponse(orderConfirmResponse);
                        if (orderConfirmResponse.isSuccess()) {
                            showData(orderConfirmResponse);
                        }
                    }
                }, new MyResponseErrorListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);

    }

    /**
     * Only the first entry of disp1 sets the title, and a missing or empty list leaves the title
     * unchanged. The remark is shown even when it is null.
     */
    private void showData(OrderConfirmResponse response) {
        OrderConfirm orderConfirm = response.getT();
        if (orderConfirm != null) {
            if (orderConfirm.getDisp1() != null && !orderConfirm.getDisp1().isEmpty()
                    && orderConfirm.getDisp1().get(0) != null) {
                tvOrderTitle.setText(orderConfirm.getDisp1().get(0).getTitle());
            }
            tvMention.setText(orderConfirm.getRemark());
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        String property="";
        // Checks run in order and only the first failing one shows a toast. The ID number is
        // required only for type 7.
        if (TextUtils.isEmpty(etPhoneNumber.getText())) {
            BaseUtils.showToast(this, "请填写手机号码");
        } else if (TextUtils.isEmpty(etUserName.getText())) {
            BaseUtils.showToast(this, "请填写联系人");
        } else if (TextUtils.isEmpty(etIdCode.getText())&&type==7) {
            BaseUtils.showToast(this, "请填写身份证号");
        }else {
            try {
                JSONObject propertyObj = new JSONObject();
                propertyObj.put("checkInDate", checkIn);
                // checkOutDate is always sent here, unlike in loadData, so for type 8 the value is
                // 0.
                propertyObj.put("checkOutDate", checkOut);
                property=propertyObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            long keys=0;
            switch (type) {
                case 7:
                    keys=roomId;
                    break;
                case 8:
                    keys=packageId;
                    break;
            }
            // Request code 1000 is what onActivityResult matches to close this screen after the
            // next step succeeds.
            OutdoorsOrderConfirmActivity.startActivityForResultForActivity(this,type,
                    String.valueOf(keys), etGuestMark.getText()
                            .toString(), selectedNumber, etUserName.getText().toString(), etPhoneNumber.getText()
                            .toString(),property,etIdCode.getText().toString(),etCarNo.getText().toString(),1000);
        }
    }

    private void dealEvent() {
        // This activity is its own click listener, so every tap is routed through the onClick
        // switch below.
        btnNumberCancel.setOnClickListener(this);
        btnNumberConfirm.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        findViewById(R.id.rlNumberSelect).setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);
        // Returning false leaves the touch unconsumed, so the field still gains focus and opens
        // the keyboard while the picker is hidden.
        etPhoneNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberSelectLayout.setVisibility(View.GONE);
                return false;
            }
        });
        etUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberSelectLayout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    private void initView() {
        tvName = (TextView) findViewById(R.id.tvName);
        tvVipPrice = (TextView) findViewById(R.id.tvVipPrice);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        etIdCode= (EditText) findViewById(R.id.etIdCode);
        etCarNo= (EditText) findViewById(R.id.etCarNo);
        llCarNo=findViewById(R.id.llCarNo);
        llIdCode=findViewById(R.id.llIdCode);
        // The car number and ID rows become visible only for rooms. For other types they keep
        // whatever visibility the layout gives them.
        if(type==7){
            llCarNo.setVisibility(View.VISIBLE);
            llIdCode.setVisibility(View.VISIBLE);
        }

        if (detail != null) {
            findViewById(R.id.llInfo).setVisibility(View.VISIBLE);
            if (type == 7) {
                tvName.setText(detail.optString("name"));
                tvPrice.setText("价格:￥" + detail.optDouble("basePrice"));
                if (!TextUtils.isEmpty(detail.optString("vipPricesStr"))) {
                    tvVipPrice.setVisibility(View.VISIBLE);
                    // vipPricesStr is rendered as HTML markup, not as plain text.
                    tvVipPrice.setText(Html.fromHtml(detail.optString("vipPricesStr")));
                }
            } else if (type == 8) {
                tvName.setText(detail.optString("name"));
                tvPrice.setText("价格:￥" + detail.optDouble("basePrice"));
            }
        }
        tvOrderTitle = (TextView) findViewById(R.id.tvDateInfo);
        tvCount = (TextView) findViewById(R.id.tvNumber);
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etUserName = (EditText) findViewById(R.id.etUserName);
        tvMention = (TextView) findViewById(R.id.tvPayMention);
        btnConfirm = (Button) findViewById(R.id.btnOrderConfirm);
        etGuestMark = (EditText) findViewById(R.id.etGuestMark);
        numberSelectLayout = findViewById(R.id.llNumberSelect);
        btnNumberConfirm = (Button) findViewById(R.id.btnNumberConfirm);
        btnNumberCancel = (Button) findViewById(R.id.btnNumberCancel);
        wheelView = (WheelView) findViewById(R.id.wheelView);
        // Needs numberArray, which onCreate builds before calling initView.
        initWheelView();
        tvCount.setText(selectedNumber + unitSuffix);
    }

    private void initWheelView() {
        ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(this, numberArray);
        wheelView.setViewAdapter(wheelAdapter);
        wheelView.setDrawShadows(false);
        wheelView.setLineSelector(0, getResources().getColor(R.color.transparent), 1);
        wheelAdapter.setTextSize(getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.new_text_size_medium_plus));
        wheelAdapter.setTextMinHeight(getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.number_selector_line_height));
        wheelAdapter.setTextColor(getResources().getColor(R.color.new_black));
        wheelView.setWheelBackground(com.zenvolio.core.R.color.gray_bg_98);
        // Clamps the one-based count to a valid wheel index. For example, selectedNumber 5 with
        // only 3 labels gives 4, which is then capped to index 2, and selectedNumber 0 gives index
        // 0.
        int currentItem = selectedNumber - 1 < 0 ? 0 : selectedNumber - 1;
        currentItem = currentItem > numberArray.length - 1 ? numberArray.length - 1 : currentItem;
        wheelView.setCurrentItem(currentItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the screen started with request code 1000 closes this
        // screen. A cancel leaves the form as it was.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the background or the cancel button closes the picker without changing the
            // count.
            case R.id.layout:
                numberSelectLayout.setVisibility(View.GONE);
                break;
            case R.id.rlNumberSelect:
                if (numberSelectLayout.getVisibility() == View.VISIBLE) {
                    numberSelectLayout.setVisibility(View.GONE);
                } else {
                    numberSelectLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btnOrderConfirm:
                numberSelectLayout.setVisibility(View.GONE);
                createOrder();
                break;
            case R.id.btnNumberCancel:
                numberSelectLayout.setVisibility(View.GONE);
                break;
            case R.id.btnNumberConfirm:
                // The wheel index plus one is the new count. For example, index 2 gives count 3.
                // The server is asked to recalculate only when the count actually changed, and the
                // label is taken from numberArray at that same index.
                if (selectedNumber != wheelView.getCurrentItem() + 1) {
                    selectedNumber = wheelView.getCurrentItem() + 1;
                    loadData();
                    tvCount.setText(numberArray[wheelView.getCurrentItem()]);
                }
                numberSelectLayout.setVisibility(View.GONE);
                break;
        }
    }
}
