/*
 * Lists the coupons passed by the caller and returns the tapped one. newInstance starts the screen
 * for a result, with the coupons as a Serializable extra; a tap sets the chosen coupon as the
 * "coupon" result with RESULT_OK and closes the screen, and getResultCoupon reads it back from the
 * returned intent.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvolio.app.module.shopping.adapter.CouponAdapter;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.core.activity.AppBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the coupons an order can use; the one tapped goes back as the result "coupon".
 */
public class UsableCouponActivity extends AppBarActivity {

    /**
     * An ArrayList is passed so the list can travel as a Serializable extra, which also means each
     * coupon must be Serializable.
     */
    public static void newInstance(Activity activity, int requestCode, ArrayList<OrderSettleResponse.Coupons> coupons) {
        Intent intent = new Intent(activity, UsableCouponActivity.class);
        intent.putExtra("coupons", coupons);
        activity.startActivityForResult(intent, requestCode);
    }

    public static OrderSettleResponse.Coupons getResultCoupon(Intent data) {
        // Returns null for a null intent, as when the screen is left with back and no result is
        // set.
        return data == null ? null : (OrderSettleResponse.Coupons) data.getSerializableExtra("coupon");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("可用优惠券");
        // Unchecked cast of the extra; it is null when no coupons were passed.
        final List<OrderSettleResponse.Coupons> coupons = (List<OrderSettleResponse.Coupons>) getIntent().getSerializableExtra("coupons");
        ListView listView = new ListView(this);
        // A null list shows an empty list, so there is no row to tap and the listener never reads
        // the null coupons.
        listView.setAdapter(new CouponAdapter(this, coupons == null ? new ArrayList<OrderSettleResponse.Coupons>() : coupons));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped coupon goes back as a Serializable extra under "coupon".
                setResult(RESULT_OK, new Intent().putExtra("coupon", coupons.get(position)));
                finish();
            }
        });
        setContentView(listView);
    }
}
