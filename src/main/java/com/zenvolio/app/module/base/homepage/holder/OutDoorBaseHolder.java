/*
 * Base holder for home-feed rows that binds a shared title bar and a "more" footer from a
 * HomeTypeContent. The item layout holds two title layouts. setTitle shows one of them, chosen by
 * the title's showType, and hides the other. findView then points the title fields at the views
 * inside the chosen layout, so those fields change on every bind and stay null until a title has
 * been bound. A right-side link and the footer each appear only when their desc text is non-empty.
 * Taps on either are passed as that element's action to ProtocolHandleManager.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

/**
 * 类说明：首页条目基础holder，处理标题栏和底部“更多”
 */
public class OutDoorBaseHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up with the core module's R, while the other ids here come from the app's R.
     */
    public  View rootView;

    public LinearLayout titleLayout2;
    public RelativeLayout titleLayout1;
    public TextView title; //标题
    public TextView actionTitle; //右侧文字链接
    public View actionView;

    public TextView subTitle;//副标题
    public View subView;//副标题竖线
    public View tag;
    public TextView functionMore;

    public OutDoorBaseHolder(View itemView) {
        super(itemView);
        rootView =  itemView.findViewById(R.id.item_rootView);

        titleLayout2 = (LinearLayout) itemView.findViewById(com.zenvolio.app3029.R.id.title_layout2);
        titleLayout1 = (RelativeLayout) itemView.findViewById(com.zenvolio.app3029.R.id.title_layout1);

        functionMore = (TextView) itemView.findViewById(com.zenvolio.app3029.R.id.function_more);
    }

    /**
     * Fills the title fields from whichever layout is passed in, which is why they must be read
     * only after setTitle has chosen a layout.
     */
    private void findView(View titleView) {
        title = (TextView) titleView.findViewById(com.yalantis.ucrop.R.id.title);
        actionTitle = (TextView) titleView.findViewById(com.zenvolio.app3029.R.id.action_title);
        subTitle = (TextView) titleView.findViewById(com.zenvolio.app3029.R.id.sub_title);
        subView = titleView.findViewById(com.zenvolio.app3029.R.id.sub_view);
        // Unlike the other lookups, this one searches the whole item view and not the passed title
        // layout.
        actionView = itemView.findViewById(com.zenvolio.app3029.R.id.action_view);
        tag=titleView.findViewById(R.id.tag);

    }
    //设置标题
    public void setTitle(final com.zenvolio.app.module.base.homepage.bean.HomeTypeContent htc, final SuperActivity context) {

        // With no title, both layouts are hidden, and the footer is still handled below.
        if (htc==null||htc.getTitle()==null) {
            titleLayout1.setVisibility(View.GONE);
            titleLayout2.setVisibility(View.GONE);
        } else {
            if (htc.getTitle() != null) {
                // showType 2 selects the second layout; every other value selects the first.
                if (htc.getTitle().getShowType() == 2) {
                    titleLayout1.setVisibility(View.GONE);
                    titleLayout2.setVisibility(View.VISIBLE);
                    findView(titleLayout2);
                } else {
                    titleLayout1.setVisibility(View.VISIBLE);
                    titleLayout2.setVisibility(View.GONE);
                    findView(titleLayout1);
                }

                title.setText(htc.getTitle().getText());
                //更多
                if (TextUtils.isEmpty(htc.getTitle().getDesc())) {
                    // An empty desc both disables and hides the link, so a recycled row cannot
                    // fire the previous link's action.
                    actionTitle.setEnabled(false);
                    actionTitle.setVisibility(View.GONE);
                    // The action divider is optional in the layout, so it is touched only when
                    // found.
                    if (actionView != null)
                        actionView.setVisibility(View.GONE);
                } else {
                    //添加右侧文字链接
                    actionTitle.setText(htc.getTitle().getDesc());
                    if (actionView != null)
                        actionView.setVisibility(View.VISIBLE);
                    actionTitle.setVisibility(View.VISIBLE);
                    actionTitle.setClickable(true);
                    actionTitle.setEnabled(true);

                    actionTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The action is read from the title when tapped, not when bound.
                            ProtocolHandleManager.handleEvent(context, htc.getTitle().getAction());
                        }
                    });
                }
                // A leftShow of 1 hides the left tag marker; no branch here makes it visible.
                if (htc.getTitle().getLeftShow() == 1 && tag != null) {
                    tag.setVisibility(View.GONE);
                }
                //添加副标题
                if (TextUtils.isEmpty(htc.getTitle().getSubText())) {
                    // The subtitle divider, like the action divider, may be absent from the chosen
                    // layout.
                    subTitle.setVisibility(View.GONE);
                    if (subView != null)
                        subView.setVisibility(View.GONE);
                } else {
                    subTitle.setText(htc.getTitle().getSubText());
                    if (subView != null)
                        subView.setVisibility(View.VISIBLE);
                    subTitle.setVisibility(View.VISIBLE);

                }

            } else {
                titleLayout1.setVisibility(View.GONE);
                titleLayout2.setVisibility(View.GONE);
            }
        }
        // Layouts without a footer view skip this part.
        if (functionMore != null) {
            if (htc.getTail() != null && !TextUtils.isEmpty(htc.getTail().getDesc())) {
                functionMore.setVisibility(View.VISIBLE);
                // Fake bold draws the footer text bold without changing its typeface.
                functionMore.getPaint().setFakeBoldText(true);
                functionMore.setText(htc.getTail().getDesc());
                functionMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProtocolHandleManager.handleEvent(context,htc.getTail().getAction());
                    }
                });
            }else {
                functionMore.setVisibility(View.GONE);
            }
        }
    }
}
