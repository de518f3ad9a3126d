/*
 * Shows the user's member card number and validity range from intent extras, then asks the server
 * for a value that goes into a QR code as its timestamp. On success, createBitmap builds JSON with
 * the card's iid and rid, formats it into a URL template, draws it as a QR image and keeps the
 * content in the image's tag. Tapping the code opens an overlay with a larger copy, generated once
 * and cached in mBitmap; tapping the overlay hides it again. onDestroy recycles that cached copy.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.QcCode;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.integral.UpdateVipCodeResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.RatioImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class MyVipCodeActivity extends AppBarActivity {
    private TextView vipCode, vipTime;
    private ImageView qcIv;
    private View codeRl;
    private RatioImageView codeImageView;
    private String code;
    private long startTime, endTime;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip_code);
        setAppBarTitle("我的会员卡");
        initView();
    }

    private void initView() {
        // Card number and validity times come from the intent; missing times default to 0.
        code = getIntent().getStringExtra("code");
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        vipCode = (TextView) findViewById(R.id.vipCode);
        vipTime = (TextView) findViewById(R.id.vipTime);
        qcIv = (ImageView) findViewById(R.id.qcIv);
        codeRl = findViewById(R.id.codeRl);
        codeImageView = (RatioImageView) findViewById(R.id.codeImg);
        // The activity handles these clicks in onClick; any other view id goes to the superclass.
        codeRl.setOnClickListener(this);
        findViewById(R.id.clickCode).setOnClickListener(this);
        vipCode.setText("NO." + code);
        vipTime.setText(CommonTimeUtils.formatTime5(startTime) + "-" + CommonTimeUtils.formatTime5(endTime));
        // The QR code needs the server's value, so it is only built once this request succeeds.
        getVipCreateCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickCode:
                // The tag holds the QR content only after createBitmap succeeded, so taps before
                // that do nothing.
                if (qcIv.getTag() != null && qcIv.getTag() instanceof String) {
                    codeRl.setVisibility(View.VISIBLE);
                    // The enlarged bitmap is built once, at the image view's size at the moment of
                    // the tap, and reused on later taps.
                    if (mBitmap == null)
                        mBitmap = createQrCode((String) qcIv.getTag(), codeImageView.getWidth(), codeImageView.getHeight());
                    if (mBitmap != null) {
                        codeImageView.setImageBitmap(mBitmap);
                    } else
                        BaseUtils.showToast(this, "二维码生成失败");
                }
                break;
            case R.id.codeRl:
                codeRl.setVisibility(View.GONE);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Packs type 4, iid, rid and the timestamp into a QcCode and serialises it to JSON. It fills
     * Url.TOW_DIMENSION_CODE with the download iid, "company" and that JSON, then draws the result
     * as a 282 dp square and stores it in qcIv's tag for the enlarged view.
     */
    private void createBitmap(long rid, long iid, long timestamp) {
        String companyInterestId = getResources().getString(R.string.company_interest_id);
        long downloadIid = 0;
        try {
            // An empty or unparsable id leaves downloadIid at 0, because the catch ignores the
            // parse failure.
            if (TextUtils.isEmpty(companyInterestId)) {
                downloadIid = 0;
            } else {
                downloadIid = Long.valueOf(companyInterestId);
            }
        } catch (Exception e) {

        }
        QcCode qcCode = new QcCode();
        qcCode.setType(4);
        // The scheme name uses the raw resource string, not the parsed downloadIid.
        qcCode.setSchemeName("com.zenvolio.app-" + getResources().getString(R.string.company_interest_id));
        QcCode.Info info = new QcCode.Info();
        info.setIid(iid);
        info.setRid(rid);
        info.setTimestamp(timestamp);
        qcCode.setData(info);
        String json = MyGsonUtils.toJson(qcCode);
        String content = String.format(Url.TOW_DIMENSION_CODE, downloadIid + "", "company", json);
        Bitmap bitmap = createQrCode(content, DeviceUtils.dip2px(282), DeviceUtils.dip2px(282));
        if (bitmap != null) {
            qcIv.setImageBitmap(bitmap);
            qcIv.setTag(content);
        } else
            BaseUtils.showToast(this, "二维码生成失败");
    }

    /**
     * Returns null when encoding fails, so callers check before use; width and height are cut to
     * whole pixels.
     */
    private Bitmap createQrCode(String content, float width, float height) {
        BarcodeEncoder encoder = new BarcodeEncoder();
        Bitmap bitmap = null;
        try {
            bitmap = encoder.encodeBitmap(content, BarcodeFormat.QR_CODE, (int) width, (int) height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void getVipCreateCode() {
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.VIP_UPDATE_CODE);
        param.setResponseClazz(UpdateVipCodeResponse.class);
        param.putParam("iid", getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(getBindIid()).getId());
        ApiRequest request = new ApiRequest<UpdateVipCodeResponse>(
                param,
                new MyResponseListener<UpdateVipCodeResponse>(this) {
                    @Override
                    public void onResponse(UpdateVipCodeResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // The response data becomes the timestamp inside the QR payload; a
                            // failed response leaves qcIv without a code.
                            createBitmap(AppApplication.getCurrentUserRole(getBindIid()).getId(), getBindIid(), response.getData());
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(request, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the cached enlarged bitmap's pixels when the activity is destroyed.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
