/*
 * Renders single rows from five shopping list adapters inside a bare SuperActivity and checks the
 * text, colours, visibility and click behaviour each row binds. Input beans are either constructed
 * directly or parsed from JSON through the app's shared Gson instance, so the JSON keys must match
 * the bean fields Gson maps. Rows come from calling getView directly with no parent. Some calls
 * pass an earlier row back as convertView to check that a recycled row is fully restyled for its
 * new item.
 */
package com.zenvolio.app.module.shopping;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenvolio.app.module.contacts.activity.PersonalProfileActivity;
import com.zenvolio.app.module.shopping.adapter.BusinessMessageBaseAdapter;
import com.zenvolio.app.module.shopping.adapter.BusinessTeamMemberAdapter;
import com.zenvolio.app.module.shopping.adapter.ConfirmOrderAdapter;
import com.zenvolio.app.module.shopping.adapter.CouponAdapter;
import com.zenvolio.app.module.shopping.adapter.GoodsLikerAdapter;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.app.network.restful.api.request.business.GoodsLikerResponse;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingRowsTest extends ServerTest {

    /**
     * A fresh host activity per test, created in open; adapters use it as their context, and the
     * team member row starts activities from it.
     */
    private SuperActivity activity;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(SuperActivity.class);
    }

    /**
     * The TypeToken carries the element type that Gson needs at runtime; without it the list would
     * hold Gson's generic maps instead of beans.
     */
    private static <T> List<T> list(String json, TypeToken<List<T>> type) {
        return MyGsonUtils.gson.fromJson(json, type.getType());
    }

    /**
     * Fails with ClassCastException if the id is not a TextView and with NullPointerException if
     * the row lacks it.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void businessMessageRowsGreyOutReadOnes() {
        BusinessMessageBaseAdapter adapter = new BusinessMessageBaseAdapter(activity, Arrays.asList(
                new BusinessMessage(1L, "订单已发货", "登山杖已发出", "SF1001", System.currentTimeMillis(), 0, ""),
                new BusinessMessage(2L, "订单已签收", "冲锋衣已签收", "", System.currentTimeMillis(), 1, "")));
        // The two messages differ in their sixth constructor argument, 0 and 1. The assertions
        // show 0 renders as unread, with a black title and no image filter, and 1 as read.
        View unread = adapter.getView(0, null, null);
        assertEquals("SF1001", text(unread, R.id.tv_logistics_id));
        assertEquals(activity.getResources().getColor(R.color.black), ((TextView) unread.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertNull(((ImageView) unread.findViewById(R.id.iv_good)).getColorFilter());
        // Passing the unread row back as convertView checks recycling. The read styling must
        // replace the earlier values: the logistics id is hidden, the detail is grey and the image
        // gets a colour filter.
        View read = adapter.getView(1, unread, null);
        assertEquals(View.INVISIBLE, read.findViewById(R.id.tv_logistics_id).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.shopping_gray_text), ((TextView) read.findViewById(R.id.tv_detail)).getCurrentTextColor());
        assertNotNull(((ImageView) read.findViewById(R.id.iv_good)).getColorFilter());
    }

    @Test
    public void teamMemberRowsShowSalesAndOpenTheProfile() {
        List<BusinessUser> users = list("[{\"rid\":20021,\"nickname\":\"云端漫步\",\"label\":\"金牌\",\"sex\":2,\"totalSales\":1280.5,\"totalSalesNum\":12}]",
                new TypeToken<List<BusinessUser>>() {
                });
        // The third constructor argument controls the arrow: with 2 iv_right is gone, and the
        // final assertion shows it visible with 1.
        View row = new BusinessTeamMemberAdapter(activity, users, 2).getView(0, null, null);
        // totalSales 1280.5 is printed as-is after the currency sign, and totalSalesNum 12 fills
        // the order count text.
        assertEquals("销售额 ￥1280.5", text(row, R.id.tv_sales));
        assertEquals("共 12 笔订单", text(row, R.id.tv_sale_order_num));
        assertEquals("金牌", text(row, R.id.tv_user_label));
        assertEquals(View.GONE, row.findViewById(R.id.iv_right).getVisibility());
        // Tapping the avatar starts PersonalProfileActivity with the member's rid 20021 as a long
        // extra.
        row.findViewById(R.id.iv_user_img).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(20021, profile.getLongExtra("rid", 0));
        assertEquals(View.VISIBLE, new BusinessTeamMemberAdapter(activity, users, 1).getView(0, null, null).findViewById(R.id.iv_right).getVisibility());
    }

    @Test
    public void confirmOrderRowsPrefixPricesAndListProperties() {
        // property is itself a JSON string nested inside the JSON. The first item's values are
        // shown joined by two spaces; the second item has no property, so its description is
        // empty.
        List<OrderSettleResponse.GoodsDisplay> goods = list("[{\"name\":\"登山杖\",\"type\":2,\"sellPrice\":99,\"num\":2,\"property\":\"{\\\"color\\\":\\\"红\\\",\\\"size\\\":\\\"L\\\"}\"},"
                + "{\"name\":\"冲锋衣\",\"type\":5,\"sellPrice\":300.5,\"num\":1}]", new TypeToken<List<OrderSettleResponse.GoodsDisplay>>() {
        });
        ConfirmOrderAdapter adapter = new ConfirmOrderAdapter(activity, goods);
        View row = adapter.getView(0, null, null);
        // Prices get two decimals (99 becomes 99.00, 300.5 becomes 300.50) after a prefix chosen
        // by the item's type, here 2 and 5.
        assertEquals("秒杀￥ 99.00", text(row, R.id.priceTv));
        assertEquals("红  L", text(row, R.id.descriptionTv));
        assertEquals("×2", text(row, R.id.countTv));
        // Reusing the first row as convertView checks that the description is cleared rather than
        // left showing the previous item's properties.
        row = adapter.getView(1, row, null);
        assertEquals("尾款￥ 300.50", text(row, R.id.priceTv));
        assertEquals("", text(row, R.id.descriptionTv));
    }

    @Test
    public void couponRowsShowCodePriceAndBanner() {
        // The two coupons differ in type, desc, minusPrice and status, which drive the code text,
        // price and banner below.
        ArrayList<OrderSettleResponse.Coupons> coupons = new ArrayList<>(list(
                "[{\"id\":15,\"name\":\"满减券\",\"code\":\"C1\",\"type\":1,\"desc\":\"满100可用\",\"minusPrice\":20,\"endTime\":1767196800000,\"status\":1},"
                        + "{\"id\":16,\"name\":\"折扣券\",\"code\":\"C2\",\"type\":2,\"minusPrice\":19.5,\"endTime\":1767196800000,\"status\":2}]",
                new TypeToken<List<OrderSettleResponse.Coupons>>() {
                }));
        CouponAdapter adapter = new CouponAdapter(activity, coupons);
        View row = adapter.getView(0, null, null);
        // Type 1 adds a bracketed scope note and appends desc after the code; type 2 with no desc
        // shows the code alone.
        assertEquals("优惠编号：C1（全场可用）满100可用", text(row, R.id.codeTv));
        // minusPrice 20 shows with no decimals while 19.5 shows as 19.50, so whole amounts drop
        // the fraction.
        assertEquals("¥20", text(row, R.id.priceTv));
        // getCreatedFromResId reports which drawable resource built the banner background: status
        // 1 gets the regular shape, status 2 the overdue one.
        assertEquals(R.drawable.shopping_shape_coupon_top_corners_16px_2, shadowOf(row.findViewById(R.id.topPanel).getBackground()).getCreatedFromResId());
        row = adapter.getView(1, null, null);
        assertEquals("优惠编号：C2", text(row, R.id.codeTv));
        assertEquals("¥19.50", text(row, R.id.priceTv));
        assertEquals(R.drawable.shopping_shape_coupon_top_corners_16px_overdue, shadowOf(row.findViewById(R.id.topPanel).getBackground()).getCreatedFromResId());
    }

    @Test
    public void goodsLikerRowsShowWhoAndWhen() {
        // createTime is set five minutes in the past, so the relative time floors to 5 minutes
        // even after the few milliseconds the test takes.
        ArrayList<GoodsLikerResponse.PraiseInfos> likers = new ArrayList<>(list("[{\"nickname\":\"山野行者\",\"signature\":\"去山里\",\"sex\":1,\"createTime\":"
                + (System.currentTimeMillis() - 5 * 60000) + "}]", new TypeToken<List<GoodsLikerResponse.PraiseInfos>>() {
        }));
        View row = new GoodsLikerAdapter(activity, likers).getView(0, null, null);
        assertEquals("山野行者", text(row, R.id.nicknameTv));
        assertEquals("去山里", text(row, R.id.signatureTv));
        assertEquals("5分钟前", text(row, R.id.timeTv));
        assertEquals(View.GONE, row.findViewById(R.id.tv_world_tag).getVisibility());
    }
}
