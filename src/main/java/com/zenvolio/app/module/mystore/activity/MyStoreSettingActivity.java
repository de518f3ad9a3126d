/*
 * Shop settings screen that shows a shop's avatar, name, description, leader and two notification
 * switches, and opens a sub-screen for each editable row. The RidShop passed as "obj" is stored in
 * the UpdateMyStoreInfoUtils singleton. onResume reads it back and redraws, so changes made in the
 * sub-screens appear on return. The QR row builds a share URL from bindIid, a generated ridSecret
 * and the shop id, then opens the share screen.
 */
package com.zenvolio.app.module.mystore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.mystore.utils.UpdateMyStoreInfoUtils;
import com.zenvolio.app.module.outdoors.activity.OutDoorShareBmActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.flyn.Eyes;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺设置
 */
public class MyStoreSettingActivity extends AppBarActivity {

    /**
     * Replaced in onResume by the singleton's copy; that copy is what gets displayed and passed to
     * every sub-screen.
     */
    private RidShop shopDetails;
    private CircleImageView avatarIv;
    private TextView nameTv, signature, customerNotice, orderNotice, loaderInfoTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.setStatusBarLightMode(this);
        setContentView(R.layout.activity_mystore_setting);
        shopDetails = (RidShop) getIntent().getSerializableExtra("obj");
        // With no shop extra the screen closes before any view is set up; Android then skips
        // onResume, which would otherwise use the null value.
        if (shopDetails == null) {
            finish();
            return;
        }
        // Seeds the singleton so that the read in onResume returns this shop on first display.
        UpdateMyStoreInfoUtils.getInstance().setShopDetails(shopDetails);
        initView();
    }

    private void initView() {
        setAppBarTitle("店铺设置");
        avatarIv = (CircleImageView) findViewById(R.id.avatarIv);
        nameTv = (TextView) findViewById(R.id.nameTv);
        signature = (TextView) findViewById(R.id.signature);
        customerNotice = (TextView) findViewById(R.id.customerNotice);
        orderNotice = (TextView) findViewById(R.id.orderNotice);
        loaderInfoTv = (TextView) findViewById(R.id.loaderInfoTv);
        findViewById(R.id.topPanel).setOnClickListener(this);
        findViewById(R.id.customerNoticeLl).setOnClickListener(this);
        findViewById(R.id.orderNoticeLl).setOnClickListener(this);
        findViewById(R.id.responsibleLl).setOnClickListener(this);
        findViewById(R.id.qrcodeLl).setOnClickListener(this);
        updateView();
    }

    private void updateView() {
        Glide.with(this).load(BaseUtils.transformImageUrl(shopDetails.getImgPath(), 60f, 60f))
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_me_avatar).centerCrop().bitmapTransform(new CircleCropTransformation(this)).into(avatarIv);
        // Leader is a JSON string with "name" and "phone" keys, joined as "name,phone". For
        // example, "N" and "P" give "N,P", an empty name gives "P", and an empty phone gives "N".
        // A missing key makes getString throw; the exception is caught and the leader text is left
        // unchanged.
        if (!TextUtils.isEmpty(shopDetails.getLeader())) {
            try {
                JSONObject jsonObject = new JSONObject(shopDetails.getLeader());
                String name = jsonObject.getString("name");
                String phone = jsonObject.getString("phone");
                String namePart = "";
                if (!TextUtils.isEmpty(name)) {
                    namePart += name;
                }
                String leaderInfo;
                if (!TextUtils.isEmpty(phone)) {
                    if (!TextUtils.isEmpty(namePart)) {
                        leaderInfo = namePart + "," + phone;
                    } else {
                        leaderInfo = phone;
                    }
                } else {
                    leaderInfo = namePart;
                }
                loaderInfoTv.setText(leaderInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        nameTv.setText(shopDetails.getShopName());
        signature.setText(shopDetails.getShopDesc());
        // Only the value 1 counts as open; any other value shows the closed text and clears the
        // selected state.
        if (shopDetails.getIsNeedConsult() == 1) {
            customerNotice.setText("已打开");
            customerNotice.setSelected(true);
        } else {
            customerNotice.setSelected(false);
            customerNotice.setText("未打开");
        }
        if (shopDetails.getIsNeedNotify() == 1) {
            orderNotice.setText("已打开");
            orderNotice.setSelected(true);
        } else {
            orderNotice.setText("未打开");
            orderNotice.setSelected(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up changes that the info, notice or responsible-person screens may have written to
        // the singleton.
        shopDetails = UpdateMyStoreInfoUtils.getInstance().getShopDetails();
        updateView();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.topPanel:
                intent = new Intent(this, MyStoreInfoActivity.class);
                intent.putExtra("obj", shopDetails);
                startActivity(intent);
                break;
            case R.id.customerNoticeLl:
                intent = new Intent(this, CustomServiceSettingActivity.class);
                intent.putExtra("obj", shopDetails);
                startActivity(intent);
                break;
            case R.id.orderNoticeLl:
                intent = new Intent(this, CustomServiceSettingActivity.class);
                intent.putExtra("obj", shopDetails);
                // The same settings screen is opened for order notices by adding type 1; the
                // customer-notice row sends no type.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.responsibleLl:
                intent = new Intent(this, StorePersonResponsibleActivity.class);
                intent.putExtra("obj", shopDetails);
                startActivity(intent);
                break;
            case R.id.qrcodeLl:
                // Built as head + path + "?iid=" + bindIid + "&ridSecret=" + secret + "&shopId=" +
                // id. For example, iid 7, secret "s" and shop 9 end in
                // "?iid=7&ridSecret=s&shopId=9". An empty secret leaves the ridSecret value blank.
                String shareUrl = Url.COMMON_HEAD_URL_H5 + "/app/account/smallStore?iid="
                        + bindIid + "&ridSecret=";
                String ridSecret = BaseShareDialog.createRidSecret();
                if (!TextUtils.isEmpty(ridSecret)) {
                    shareUrl += ridSecret;
                }
                shareUrl += "&shopId=" + shopDetails.getId();
                Intent shareIntent = new Intent(MyStoreSettingActivity.this, OutDoorShareBmActivity.class);
                shareIntent.putExtra("extra_title", shopDetails.getShopDesc());
                shareIntent.putExtra("name", shopDetails.getShopName());
                shareIntent.putExtra("imageUrl", shopDetails.getImgPath());
                shareIntent.putExtra("index", 5);
                shareIntent.putExtra("url", shareUrl);
                // The shop image is passed as a one-element array under "club_desc".
                shareIntent.putExtra("club_desc", new String[]{shopDetails.getShopImg()});
                MyStoreSettingActivity.this.startActivity(shareIntent);
                break;
            default:
                // Clicks on any other view go to the base activity's handler.
                super.onClick(v);
                break;
        }
    }
}
