/*
 * Lists team members with an avatar, a nickname, an optional label, a sales total and an order
 * count, and opens a member's personal page when the avatar is tapped. getView inflates a row only
 * when none is recycled, keeps its Holder in the view tag and binds it through bindViewHolder. The
 * type passed to the constructor is read only while a Holder is built, where the value 2 hides the
 * row's right-hand view. Sales and order count are assembled as HTML, with the numbers wrapped by
 * processHtmlString so they render in the highlight color.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.shopping.bean.BusinessUser;
import com.zenvolio.app3029.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

import java.util.List;

public class BusinessTeamMemberAdapter extends SuperAdapter<BusinessUser> {

    private CircleCropTransformation transformation;
    /**
     * Set in the constructor and not reassigned afterwards; only the value 2 has an effect, hiding
     * iv_right in each new row.
     */
    private int type;

    public BusinessTeamMemberAdapter(Activity context,List<BusinessUser> userList, int type) {
        super(context, userList);
        this.type = type;
        transformation = new CircleCropTransformation(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_team_members, parent, false);
            Holder viewHolder = new Holder(convertView);
            convertView.setTag(viewHolder);
        }
        Holder viewHolder = (Holder) convertView.getTag();
        bindViewHolder(viewHolder, position);
        return convertView;
    }

    private void bindViewHolder(Holder holder, int position) {
        final BusinessUser user = getItem(position);
        // The yen sign goes inside the colored span, so a total printed as 128.5 becomes the plain
        // label followed by a font tag around ￥128.5. Html.fromHtml turns that markup into styled
        // text.
        String sale = "销售额 " + processHtmlString("￥" + user.getTotalSales());
        holder.salesTv.setText(Html.fromHtml(sale));
        // Only the count is colored. For a count of 3 the text is the plain prefix, a colored 3,
        // then the plain suffix.
        String orderNum = "共 " + processHtmlString(String.valueOf(user.getTotalSalesNum())) + " 笔订单";
        holder.saleOrderNumTv.setText(Html.fromHtml(orderNum));
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(user.getImg_path(), 46, 46))
                .placeholder(com.zenvolio.core.R.drawable.placeholder_avatar140)
                .bitmapTransform(transformation)
                .into(holder.userIv);
        holder.usernameTv.setText(user.getNickname());
        // Each bind replaces the previous listener with one that captures this row's user, so a
        // recycled row opens the member it currently shows.
        holder.userIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = PersonalPageManager.newIntent(context, user.getRid());
                context.startActivity(intent);
            }
        });

        // A missing label uses GONE and takes no space. VISIBLE is set again in the other branch
        // because the row may be recycled from a member without a label.
        if(TextUtils.isEmpty(user.getLabel())){
            holder.userLabelTv.setVisibility(View.GONE);
        }else{
            holder.userLabelTv.setVisibility(View.VISIBLE);
            holder.userLabelTv.setText(user.getLabel());
        }

        // Sex 1 gets the male badge; every other value gets the female badge.
        holder.userIv.setDrawableRightBottomResource(user.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman);
    }
    
    /**
     * Holds the five row views. Because type is read here, whether the right view is hidden is
     * decided once at inflation and is not reset when the row is rebound.
     */
    class Holder {

        CircleImageView userIv;

        TextView usernameTv;

        TextView saleOrderNumTv;

        TextView salesTv;

        TextView userLabelTv;

        Holder(View itemView) {
            userIv = (CircleImageView) itemView.findViewById(R.id.iv_user_img);
            usernameTv = (TextView) itemView.findViewById(R.id.tv_user_name);
            saleOrderNumTv = (TextView) itemView.findViewById(R.id.tv_sale_order_num);
            salesTv = (TextView) itemView.findViewById(R.id.tv_sales);
            userLabelTv = (TextView) itemView.findViewById(R.id.tv_user_label);

            if(type==2){
                itemView.findViewById(R.id.iv_right).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the text in an html font tag with the highlight color.
     */
    private String processHtmlString(String contentStr) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<font color=\"")
                .append("#ff5350")
                .append("\">")
                .append(contentStr)
                .append("</font>");
        return stringBuilder.toString();
    }
}
