/*
 * Base row holder for live items that show a sender header of avatar, name and time, plus a
 * long-press menu to report or delete the item. showHeader stores the bound LiveItem, which the
 * menu and the delete request read later. setLiveInfo must have supplied the session for the menu
 * to appear at all. Deleting sends the item id to Url.LIVE_ITEM_DEL and, on success, tells
 * LiveContentListActivity to drop the item. releaseOnDetach lets subclasses tie a MediaPlayer to
 * the row's window attachment.
 */
package com.zenvolio.app.module.live.holder;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.InformActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.ListDialog;

public class LiveItemHeaderHolder extends RecyclerView.ViewHolder{
    private SuperActivity context;
    protected CircleImageView ivHeader;
    protected TextView tvName;
    protected TextView tvTime;
    /**
     * Item bound by the last showHeader call. Report and delete read it, so they act on whatever
     * the row shows when clicked.
     */
    private LiveItem liveItem;
    private LiveInfo liveInfo;
    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public LiveItemHeaderHolder(SuperActivity context, View itemView) {
        super(itemView);
        this.context = context;
        ivHeader = (CircleImageView) itemView.findViewById(R.id.ivHeader);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        tvTime = (TextView) itemView.findViewById(R.id.tvTime);

        //itemView上加入长按事件
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                return true;//返回true 会消耗掉事件
            }
        });

    }

    /**
     * Sends the request through the activity, and the dialog is dismissed when either the response
     * or the error arrives. A response that is not successful only closes the dialog, with no
     * toast and no removal.
     */
    private void deleteLiveItem(final ListDialog dialog){
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.LIVE_ITEM_DEL);
        apiParam.setResponseClazz(AbstractResponse.class);
        apiParam.putParam("itemId", liveItem.getId());
        // The row may be rebound before the answer comes, so the deleted item is kept here.
        final LiveItem deleted = liveItem;
        ApiRequest apiRequest = new ApiRequest<AbstractResponse>(apiParam, new MyResponseListener<AbstractResponse>(context) {
            @Override
            public void onResponse(AbstractResponse abstractResponse) {
                super.onResponse(abstractResponse);
                dialog.dismiss();
                if (!abstractResponse.isSuccess()) {
                    return;
                }
                BaseUtils.showToast(context, "删除成功");
                // Only LiveContentListActivity is told to remove the item; in any other activity
                // the list is left unchanged.
                if (context instanceof LiveContentListActivity){
                    ((LiveContentListActivity) context).delLiveItem(deleted);
                }
            }
        }, new MyResponseErrorListener(context){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dialog.dismiss();
            }
        });
        context.executeRequest(apiRequest);
    }
    protected void showMenu(){
        // Without a session a long press shows nothing, since the delete check needs the session's
        // rid.
        if (liveInfo != null){
            final ListDialog dialog = new ListDialog();
            dialog.create(context);
            //举报
            dialog.addItem("举报", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    Intent intent = new Intent(context, InformActivity.class);
                    // The report screen receives type 13 and the item id as a string.
                    intent.putExtra("type", 13);
                    intent.putExtra("id", String.valueOf(liveItem.getId()));
                    context.startActivity(intent);
                }
            });
            //商家或者主播 可以删除
            if (AppApplication.getRoleIdByInterestId(context.getBindIid()) == liveInfo.getRid() ||
                    AppApplication.getRoleIdByInterestId(context.getBindIid()) == liveItem.getSenderId()) {
                dialog.addItem("删除", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        deleteLiveItem( dialog);

                    }
                });
            }
        }
    }
    protected void showHeader(final LiveItem liveItem){
        this.liveItem = liveItem;
        // A null item leaves the previous avatar, name and time on screen, while the stored
        // liveItem becomes null.
        if (liveItem != null){
            // Each bind reloads the sender avatar and replaces the avatar click listener, so the
            // personal page opened belongs to the sender of the current item.
            Glide.with(context).load(liveItem.getSenderImg()).transform(new CircleCropTransformation(context)).into(ivHeader);
            tvName.setText(liveItem.getSenderName());
            tvTime.setText(CommonDateUtils.MD_4_HM_FORMAT.format(liveItem.getCreateTime()));

            ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = PersonalPageManager.newIntent(context, liveItem.getSenderId());
                    context.startActivity(i);
                }
            });
        }
    }

    /**
     * A row leaving the window stops its clip and frees the player's resources; once the screen
     * is destroyed the player is released.
     */
    protected void releaseOnDetach(final MediaPlayer mediaPlayer, final ImageView ivVoiceIcon) {
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                ivVoiceIcon.setImageResource(R.drawable.editor_icon_voice);
                // reset returns the player to its idle state so it can be given a new data source
                // when the row is bound again; after the activity is destroyed it is released
                // instead.
                if (context.isDestroyed()) {
                    mediaPlayer.release();
                } else {
                    mediaPlayer.reset();
                }
            }
        });
    }
}
