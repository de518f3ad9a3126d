/*
 * Shows the entries of one live session in a RecyclerView, one row per LiveItem, plus an anchor
 * row built from the session's LiveInfo. getItemViewType maps each item's type to a view type. For
 * picture items it picks a grid layout from the image count and the first image's proportions.
 * onCreateViewHolder turns that number into an inflated layout and holder, and onBindViewHolder
 * hands the entry at the position to that holder. The list is held by reference, not copied, so
 * changes to it show once the adapter is notified.
 */
package com.zenvolio.app.module.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.LiveItemContent;
import com.zenvolio.app.module.live.holder.LiveItemAnchorHolder;
import com.zenvolio.app.module.live.holder.LiveItemHeaderHolder;
import com.zenvolio.app.module.live.holder.LiveItemImageHolder;
import com.zenvolio.app.module.live.holder.LiveItemQuestionHolder;
import com.zenvolio.app.module.live.holder.LiveItemTextHolder;
import com.zenvolio.app.module.live.holder.LiveItemVideoHolder;
import com.zenvolio.app.module.live.holder.LiveItemVideoLiveHolder;
import com.zenvolio.app.module.live.holder.LiveItemVoiceHolder;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class LiveItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LiveItem> list;
    private SuperActivity activity;
    private LayoutInflater layoutInflater;
    /**
     * Session shown by the anchor row and handed to each header holder when it is created; binding
     * never refreshes it, so holders keep the instance given to the constructor.
     */
    private LiveInfo liveInfo;

    public LiveItemListAdapter(List<LiveItem> list, LiveInfo liveInfo, SuperActivity activity) {
        this.list = list;
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
        this.liveInfo = liveInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        // View types follow getItemViewType: 22 is the anchor row and 1 to 6 are the single-kind
        // rows, with 3 being one image. 7 to 21 are picture grids that differ only in layout and
        // all bind through LiveItemImageHolder.
        switch (viewType) {
            case 22:
                view = layoutInflater.inflate(R.layout.live_list_item_anchor, parent, false);
                viewHolder = new LiveItemAnchorHolder(activity, view);
                break;
            case 1:
                view = layoutInflater.inflate(R.layout.live_item_text, parent, false);
                viewHolder = new LiveItemTextHolder(activity, view);
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.live_item_voice, parent, false);
                viewHolder = new LiveItemVoiceHolder(activity, view);
                break;
            case 3:
                view = layoutInflater.inflate(R.layout.live_item_image, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 4:
                view = layoutInflater.inflate(R.layout.live_item_video, parent, false);
                viewHolder = new LiveItemVideoHolder(activity, view);
                break;
            case 5:
                view = layoutInflater.inflate(R.layout.live_item_video_live, parent, false);
                viewHolder = new LiveItemVideoLiveHolder(activity, view);
                break;
            case 6:
                view = layoutInflater.inflate(R.layout.live_item_question, parent, false);
                viewHolder = new LiveItemQuestionHolder(activity, view);
                break;
            case 7://2图
                view = layoutInflater.inflate(R.layout.live_list_item_picture2_type1, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 8://2图
                view = layoutInflater.inflate(R.layout.live_list_item_picture2_type2, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 9://3图
                view = layoutInflater.inflate(R.layout.live_list_item_picture3_type1, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 10://3图
                view = layoutInflater.inflate(R.layout.live_list_item_picture3_type2, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 11://4图
                view = layoutInflater.inflate(R.layout.live_list_item_picture4_type1, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 12://4图
                view = layoutInflater.inflate(R.layout.live_list_item_picture4_type2, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 13://4图
                view = layoutInflater.inflate(R.layout.live_list_item_picture4_type3, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 14://5图
                view = layoutInflater.inflate(R.layout.live_list_item_picture5_type1, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 15://5图
                view = layoutInflater.inflate(R.layout.live_list_item_picture5_type2, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 16://6图
                view = layoutInflater.inflate(R.layout.live_list_item_picture6, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 17://7图
                view = layoutInflater.inflate(R.layout.live_list_item_picture7_type1, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 18://7图
                view = layoutInflater.inflate(R.layout.live_list_item_picture7_type2, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 19://8图
                view = layoutInflater.inflate(R.layout.live_list_item_picture8_type1, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 20://8图
                view = layoutInflater.inflate(R.layout.live_list_item_picture8_type2, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
            case 21://9图
                view = layoutInflater.inflate(R.layout.live_list_item_picture9, parent, false);
                viewHolder = new LiveItemImageHolder(activity, view);
                break;
        }
        // Holders that extend LiveItemHeaderHolder get the session here, once per created holder,
        // because their long-press menu shows nothing while it is null and needs its rid to decide
        // whether to offer deleting.
        if (viewHolder != null){
            //设置头文件的直播信息
            if (viewHolder instanceof LiveItemHeaderHolder){
                ((LiveItemHeaderHolder)viewHolder).setLiveInfo(liveInfo);
            }
        }
        // Every row except the anchor row gets side margins of DeviceUtils.dip2px(13f). The params
        // are changed in place before the view is attached, and the cast holds because inflating
        // against the RecyclerView parent yields RecyclerView.LayoutParams.
        if (view != null && viewType != 22){
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutParams.leftMargin = DeviceUtils.dip2px(13f);
            layoutParams.rightMargin = DeviceUtils.dip2px(13f);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class. The anchor row binds from the session rather than from the
        // list entry at its position, while every other holder gets that entry.
        if (holder instanceof LiveItemTextHolder){
            ((LiveItemTextHolder) holder).show(list.get(position));
        } else if (holder instanceof LiveItemVideoHolder){
            ((LiveItemVideoHolder) holder).show(list.get(position));
        }else if (holder instanceof LiveItemVoiceHolder){
            ((LiveItemVoiceHolder) holder).show(list.get(position));
        }else if (holder instanceof LiveItemImageHolder){
            ((LiveItemImageHolder) holder).show(list.get(position));
        } else if (holder instanceof LiveItemQuestionHolder){
            ((LiveItemQuestionHolder) holder).show(list.get(position));
        } else if (holder instanceof LiveItemVideoLiveHolder){
            ((LiveItemVideoLiveHolder) holder).show(list.get(position));
        } else if (holder instanceof LiveItemAnchorHolder){
            ((LiveItemAnchorHolder) holder).show(liveInfo);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Item types 0 to 6 map to view types. Type 0 becomes 22, keeping it apart from the values
        // 1 to 21 used by the other rows. A picture item (type 3) has its JSON content parsed with
        // Gson so getImageViewType can choose a grid.
        LiveItem liveItem = list.get(position);
        // Any item type outside 0 to 6 leaves 0, a value onCreateViewHolder has no case for.
        int viewType = 0;
        switch (liveItem.getType()){
            case 0://主播列表
                viewType = 22;
                break;
            case 1://文字
                viewType = 1;
                break;
            case 2://语音
                viewType = 2;
                break;
            case 3://图片
                LiveItemContent liveItemContent = MyGsonUtils.gson.fromJson(liveItem.getContent(), LiveItemContent.class);
                viewType = getImageViewType(liveItemContent.getImages());
                break;
            case 4://视频
                viewType = 4;
                break;
            case 5://视频直播
                viewType = 5;
                break;
            case 6://后台发出的问题
                viewType = 6;
                break;
        }
        return viewType;
    }

    /**
     * Counts of 1, 6 and 9 have one layout each; other counts compare the first image's
     * proportions against fixed thresholds. When BaseUtils.getWidthHeightFromPath returns null the
     * ratio stays 1, giving the first layout of each pair and layout 13 for four images.
     */
    public static int getImageViewType(String[] images){
        int viewType = 0;
        if (images.length == 1){
            viewType = 3;
        }else if (images.length == 6){
            viewType = 16;
        }else if (images.length == 9){
            viewType = 21;
        }else {
            // Only the first image decides the layout: its first value is divided by its second,
            // so 1200 and 800 give a ratio of 1.5.
            int[] wh = BaseUtils.getWidthHeightFromPath(images[0]);
            float aspectRatio = 1;
            if (wh != null){
                aspectRatio = (float)wh[0]/(float)wh[1];
            }
            // Pairs split at a ratio of 1, so a square first image takes the first layout of the
            // pair, while four images have three layouts. Counts above 9 match no case and return
            // 0.
            switch (images.length){
                case 2:
                    if (aspectRatio >= 1){
                        viewType = 7;
                    }else {
                        viewType = 8;
                    }
                    break;
                case 3:
                    if (aspectRatio >= 1){
                        viewType = 9;
                    }else {
                        viewType = 10;
                    }
                    break;
                case 4:
                    // For four images, 1000 by 800 gives 1.25 and layout 11, 800 by 1000 gives 0.8
                    // and layout 12, and 1000 by 1000 gives 1.0 and layout 13.
                    if (aspectRatio >= 1.25){
                        viewType = 11;
                    }else if (aspectRatio <= 0.84){
                        viewType = 12;
                    }else {
                        viewType = 13;
                    }
                    break;
                case 5:
                    if (aspectRatio >= 1){
                        viewType = 14;
                    }else {
                        viewType = 15;
                    }
                    break;
                case 7:
                    if (aspectRatio >= 1){
                        viewType = 17;
                    }else {
                        viewType = 18;
                    }
                    break;
                case 8:
                    if (aspectRatio >= 1){
                        viewType = 19;
                    }else {
                        viewType = 20;
                    }
                    break;
            }
        }

        return viewType;
    }
}
