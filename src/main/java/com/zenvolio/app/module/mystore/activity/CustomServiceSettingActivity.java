/*
 * Shows a single checkbox for one of the store's two notice flags. The intent's "type" extra picks
 * the flag, and the "obj" store sets its starting state. Each later toggle is written into the
 * store held by UpdateMyStoreInfoUtils, not into the passed copy, so that store must already be
 * set before the user toggles.
 */
package com.zenvolio.app.module.mystore.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.mystore.utils.UpdateMyStoreInfoUtils;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * Turns the store's customer-service notice on or off, or with type 1 its order notice. The
 * change goes into the shared store copy that the settings screen shows again.
 */
public class CustomServiceSettingActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only type 1 picks the order notice; a missing extra reads as 0 and picks the
        // customer-service notice.
        final boolean isOrderNotice = getIntent().getIntExtra("type", 0) == 1;
        setAppBarTitle(isOrderNotice ? "订单通知" : "客服通知");
        RidShop shop = (RidShop) getIntent().getSerializableExtra("obj");
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText("打开");
        // Only a flag equal to 1 counts as on. The checkbox is checked before the listener is
        // attached, so this first state does not write anything back.
        checkBox.setChecked((isOrderNotice ? shop.getIsNeedNotify() : shop.getIsNeedConsult()) == 1);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes go to the shared store, the one the settings screen shows again, rather
                // than to the "obj" copy read above.
                RidShop shared = UpdateMyStoreInfoUtils.getInstance().getShopDetails();
                if (isOrderNotice) {
                    shared.setIsNeedNotify(isChecked ? 1 : 0);
                } else {
                    shared.setIsNeedConsult(isChecked ? 1 : 0);
                }
            }
        });
        setContentView(checkBox);
    }
}
