/*
 * Drives a home feed RecyclerView laid out as a staggered grid. Positions hold typed sections from
 * pageShow first, then goods cards or outdoor flow entries, then a loading footer. getItemViewType
 * folds many section type codes into fewer view types, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder dispatches on the holder's class; every row spans the full width
 * except goods cards. Clicks on the goods sort tabs, praises and shares call back into
 * HomeFragment, which reloads data and hands it back through the list setters, each of which
 * triggers a full refresh. All video rows share one player manager.
 */
package com.zenvolio.app.module.base.homepage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.GoodsRecommendBean;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.base.homepage.holder.HomeAdvPager;
import com.zenvolio.app.module.base.homepage.holder.HomeBackPackingHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeCircumHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeEventHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeFlowHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGoodDetailsViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridDiffHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridNinePictureHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridPageHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridViewFunctionRowViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeGridViewGoodsHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeNoteHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeOutDoorFlowHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeOutDoorOnlyFlowHolder;
import com.zenvolio.app.module.base.homepage.holder.HomePageAdvViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeProfilePageViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeRankingHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeRectRowViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeShopSortViewHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeSimpleEventHolder;
import com.zenvolio.app.module.base.homepage.holder.HomeVideoPageViewHolder;
import com.zenvolio.app.module.base.homepage.holder.SingleItemGridViewFunctionRowViewHolder;
import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.app.module.shopping.activity.GoodsLikerActivity;
import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.activity.CommonLikeActivity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.tag.Tag;
import com.zenvolio.core.view.tag.TagListView;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Every bind goes through setFullView, which casts the item's layout params, so the host
 * RecyclerView must use a StaggeredGridLayoutManager.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves as the context for inflation, Glide, starting activities and the login checks;
     * shareDialog also casts its context argument to this type.
     */
    private SuperActivity superActivity;

    private LayoutInflater layoutInflater;

    /**
     * Rounds only the top corners by 6 dp; goods cards use it so the image meets the text below it
     * flush.
     */
    private RoundedCornersTransformation transformationTop;

    /**
     * Rounds all four corners by 6 dp; it is the default for grid and function rows.
     */
    private RoundedCornersTransformation transformation;

    /**
     * Rounds all corners by only 3 dp; function rows from section type 14 use it instead of the 6
     * dp transform.
     */
    private RoundedCornersTransformation transformationMin;

    /**
     * Screen metrics are read once in the constructor, so a later rotation or resize is not
     * reflected; the video row height and several holders use widthPixels.
     */
    private DisplayMetrics metrics;

    /**
     * Goods cards sit at the positions after the last section. A non-null list also adds one
     * footer slot to getItemCount, even when the list is empty.
     */
    private List<GoodsDetails> goodsDetailsList;

    /**
     * Sections fill positions 0 to size-1. The list is kept by reference, so a caller that changes
     * it must call a setter or notify the adapter itself.
     */
    private List<HomeTypeContent> pageShow;

    /**
     * getItemViewType checks goodsDetailsList first, so positions after the sections show flow
     * entries only while the goods list is null.
     */
    private List<OutDoorFlowDetails> flowDetailses;

    /**
     * Receives tab selections, page resets, goods reloads, praise actions and goods share requests
     * from this adapter.
     */
    private HomeFragment homeFragment;

    /**
     * Holds the sort column of the selected goods tab, copied from that tab view's tag by
     * selectTab.
     */
    private String tabSortColumn;

    /**
     * Re-applied every time the goods tab row is bound, so the highlighted tab survives view
     * recycling.
     */
    private int tabSelectIndex;

    /**
     * Starts true, so the footer can show its spinner before the first page reports whether more
     * data exists.
     */
    private boolean hasNextPage = true;

    /**
     * Starts true, which keeps the footer content invisible until a caller passes false to
     * setIsLoadError.
     */
    private boolean isLoadError=true;

    /**
     * While true, goods cards stay laid out but invisible. A tab click sets it, and
     * setGoodsDetailsList clears it when the new page arrives.
     */
    private boolean isHiddenGoods;

    /**
     * One manager is shared by every video row and exposed through getVideoPlayerManager and
     * stopVideo; the item-change callback does nothing.
     */
    private VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new
            PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {

        }
    });

    /**
     * The three corner transforms share Glide's bitmap pool, and their radii are converted from dp
     * to pixels once here.
     */
    public HomeAdapter(SuperActivity context, HomeFragment homeFragment) {
        superActivity = context;
        this.homeFragment = homeFragment;
        this.layoutInflater = LayoutInflater.from(context);
        transformationTop = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(6.0f), TransformationUtils.CornerType.TOP);
        transformation = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(6.0f));
        transformationMin = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(3.0f));
        metrics = BaseUtils.getScreenInfo(context);
    }

    public void setTabSortColumn(String tabSortColumn) {
        this.tabSortColumn = tabSortColumn;
    }

    public void setIsLoadError(boolean isLoadError){
        this.isLoadError = isLoadError;
        notifyDataSetChanged();
    }

    public void setTabSelectIndex(int tabSelectIndex) {
        this.tabSelectIndex = tabSelectIndex;
    }

    public String getTabSortColumn() {
        return tabSortColumn;
    }

    /**
     * Does not notify. The footer picks up the new value only the next time it is bound, for
     * example after a list setter calls notifyDataSetChanged.
     */
    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    /**
     * Returns the type of the last section only when it is 9 (goods tab row) or 24 (flow
     * placeholder); otherwise, and for a null or empty list, it returns -1. For sections with
     * types [1, 3, 9], the result is 9.
     */
    public int getTabSectionType() {
        if(pageShow != null &&pageShow.size()>0&& (pageShow.get(pageShow.size()-1).getType() ==9||pageShow.get(pageShow.size()-1).getType() ==24)){
            return pageShow.get(pageShow.size()-1).getType();
        }else{
            return -1;
        }
    }

    /**
     * Replaces the sections and rebinds everything; getItemCount and every position offset into
     * the goods and flow lists depend on this list's size.
     */
    public void setPageShow(List<HomeTypeContent> pageShow) {
        this.pageShow = pageShow;
        notifyDataSetChanged();
    }

    /**
     * Clearing isHiddenGoods here makes cards hidden by a tab click visible again once the
     * reloaded page arrives.
     */
    public void setGoodsDetailsList(List<GoodsDetails> goodsDetailsList) {
        isHiddenGoods = false;
        this.goodsDetailsList = goodsDetailsList;
        notifyDataSetChanged();
    }

    public void setFlowDetailses(List<OutDoorFlowDetails> flowDetailses) {
        this.flowDetailses = flowDetailses;
        notifyDataSetChanged();
    }

    /**
     * Tab clicks call this with true so the old goods stay invisible while a new sort order loads.
     */
    public void setIsHiddenGood(boolean isHiddenGood) {
        isHiddenGoods = isHiddenGood;
        notifyDataSetChanged();
    }

    /**
     * Maps positions to view types. Inside pageShow the section's type code decides; past it,
     * goods, flow or footer rows are chosen. Several codes share one view type: 3 to 6, 14, 17, 28
     * and 32 all give 3, and 10 and 26 both give 9.
     */
    @Override
    public int getItemViewType(int position) {
        // Positions inside the section list take this branch, so a section can never become a
        // goods, flow or footer row.
        if (pageShow != null && pageShow.size() > position) {
            int type = pageShow.get(position).getType();
            if (type == 1 || type == 2) {
                return type;
            } else if ((type >= 3 && type <= 6) || type == 14 || type == 17 ||type == 32) {
                return 3;
            }  else if (type == 7) {
                return 4;
            } else if (type == 8||type == 30) {
                return 8;
            } else if(type ==9) {
                // Type 9 is the goods sort tab row. Its presence as the last section also makes
                // getTabSectionType count a footer slot.
                return 5;
            } else if (type == 10) {
                return 9;
            } else if (type == 11) {
                return 10;
            } else if (type == 12) {
                return 11;
            } else if (type == 13) {
                return 12;
            } else if (type == 15) {
                return 13;
            } else if (type == 16) {
                return 14;
            } else if (type == 18) {
                return 15;
            } else if (type == 19) {
                return 16;
            } else if (type == 20||type == 23) {
                return 17;
            } else if (type == 21) {
                return 18;
            } else if (type == 22) {
                // Type 24 renders the empty placeholder holder, and as the last section it also
                // adds a footer slot.
                return 19;
            } else if (type == 24) {
                return 21;
            } else if (type == 25) {
                // Types 25 and 29 both give view type 22, and -1 gives 23. Both view types build
                // the same holder from the same layout but are recycled separately.
                return 22;
            }else if (type == 26) {
                return 9;
            }else if (type == 27) {
                return 1;
            }else if (type == 28) {
                return 3;
            }else if (type == 29) {
                return 22;
            }else if (type == 31) {
                // Type 31 gives view type 24, the video page row, whose height onCreateViewHolder
                // fixes from the screen width.
                return 24;
            }else if (type == -1) {
                return 23;
            }
        }else {
            // The goods list is checked before the flow list. With both set, every position after
            // the sections, except the last one, is a goods row.
            if (goodsDetailsList != null) {
                int max = getItemCount();
                // The final position is the footer. With 3 sections and 4 goods, getItemCount is
                // 8: position 7 gives 7, and positions 3 to 6 give 6.
                if (max == (position + 1)) {
                    return 7;
                }
                return 6;
            } else if (flowDetailses != null) {
                int max = getItemCount();
                if (max == (position + 1)) {
                    return 7;
                }
                return 20;
            }
        }

        // Any section code not listed above, and any position past the sections when both lists
        // are null, falls through to the loading footer.
        return 7;
    }

    /**
     * Returns null for a view type not handled by the switch, so getItemViewType must only produce
     * the values covered here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View convertView;
        switch (viewType) {
            case 1:
                convertView = layoutInflater.inflate(R.layout.list_item_home_image_page, parent, false);
                // The cast requires the root element of this layout to be a HomeAdvPager.
                viewHolder = new HomePageAdvViewHolder((HomeAdvPager) convertView);
                break;
            case 2:
                convertView = layoutInflater.inflate(R.layout.list_item_rect_other_row, parent, false);
                viewHolder = new HomeRectRowViewHolder(convertView);
                break;
            case 3:
                convertView = layoutInflater.inflate(R.layout.list_item_home_gridview_function, parent, false);
                viewHolder = new HomeGridViewFunctionRowViewHolder(convertView);
                break;
            case 4:
                convertView = layoutInflater.inflate(R.layout.list_item_page_profile, parent, false);
                viewHolder = new HomeProfilePageViewHolder(convertView);
                break;
            case 5:
                convertView = layoutInflater.inflate(R.layout.list_item_home_gridview_goods, parent, false);
                viewHolder = new HomeGridViewGoodsHolder(convertView);
                break;
            case 6:
                convertView = layoutInflater.inflate(R.layout.list_item_home_good_details, parent, false);
                viewHolder = new HomeGoodDetailsViewHolder(convertView);
                break;
            case 7:
                convertView = layoutInflater.inflate(R.layout.layout_loading_footer, parent, false);
                viewHolder = new ItemFooterHolder(convertView);
                break;
            case 8:
                convertView = layoutInflater.inflate(R.layout.list_item_gridview_single_function, parent, false);
                viewHolder = new SingleItemGridViewFunctionRowViewHolder(convertView);
                break;
            case 9:
                convertView = layoutInflater.inflate(R.layout.list_item_home_event, parent, false);
                viewHolder = new HomeEventHolder(convertView);
                break;
            case 10:
                convertView = layoutInflater.inflate(R.layout.list_item_home_together, parent, false);
                viewHolder = new HomeBackPackingHolder(convertView);
                break;
            case 11:
                convertView = layoutInflater.inflate(R.layout.list_item_home_note, parent, false);
                viewHolder = new HomeNoteHolder(convertView);
                break;
            case 12:
                convertView = layoutInflater.inflate(R.layout.list_item_home_circum_function, parent, false);
                viewHolder = new HomeCircumHolder(convertView);
                break;
            case 13:
                convertView = layoutInflater.inflate(R.layout.list_item_ranking, parent, false);
                viewHolder = new HomeRankingHolder(convertView);
                break;
            case 14:
                convertView = layoutInflater.inflate(R.layout.list_item_flow_view, parent, false);
                viewHolder = new HomeFlowHolder(convertView);
                break;
            case 15:
                convertView = layoutInflater.inflate(R.layout.list_item_gridview_nine_picture, parent, false);
                viewHolder = new HomeGridNinePictureHolder(convertView);
                break;
            case 16:
                convertView = layoutInflater.inflate(R.layout.list_item_gridview_diff_function, parent, false);
                viewHolder = new HomeGridDiffHolder(convertView);
                break;
            case 17:
                convertView = layoutInflater.inflate(R.layout.list_item_home_grid_page, parent, false);
                viewHolder = new HomeGridPageHolder(convertView);
                break;
            case 18:
                convertView = layoutInflater.inflate(R.layout.list_item_home_shop_sort, parent, false);
                viewHolder = new HomeShopSortViewHolder(convertView);
                break;
            case 19:
                convertView = layoutInflater.inflate(R.layout.list_item_simple_home_event, parent, false);
                viewHolder = new HomeSimpleEventHolder(convertView);
                break;
            case 20:
                convertView = layoutInflater.inflate(R.layout.list_item_outdoor_home_flow, parent, false);
                viewHolder = new HomeOutDoorFlowHolder(convertView);
                break;
            case 21:
                convertView = layoutInflater.inflate(R.layout.home_empty, parent, false);
                viewHolder = new EmptyHolder(convertView);
                break;
            case 22:
                // View types 22 and 23 inflate the same layout into the same holder class.
                convertView = layoutInflater.inflate(R.layout.list_item_outdoor_home_flow, parent, false);
                viewHolder = new HomeOutDoorOnlyFlowHolder(convertView);
                break;
            case 23:
                convertView = layoutInflater.inflate(R.layout.list_item_outdoor_home_flow, parent, false);
                viewHolder = new HomeOutDoorOnlyFlowHolder(convertView);
                break;
            case 24:
                convertView = layoutInflater.inflate(R.layout.home_video_page, parent, false);

                View layoutLL = convertView.findViewById(R.id.layoutLL);
                android.view.ViewGroup.LayoutParams layoutParams = layoutLL.getLayoutParams();
                // Fixes the video area at two-thirds of the screen width before the holder is
                // built. A 1080 px wide screen gives (int)(1080 * 0.666) = 719 px.
                layoutParams.height = (int) (metrics.widthPixels * 0.666);

                viewHolder = new HomeVideoPageViewHolder(convertView);
                // The holder is also stored as the root view's tag, so code that has only the view
                // can reach it.
                convertView.setTag(viewHolder);
                break;
        }
        return viewHolder;
    }

    /**
     * Full-span rows cross every column of the staggered grid; false lets the row sit in a single
     * column. The cast throws if the view's params do not come from StaggeredGridLayoutManager.
     */
    public void setFullView(View rootView, boolean isFullView) {
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) rootView.getLayoutParams();
        lp.setFullSpan(isFullView);
        rootView.setLayoutParams(lp);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's runtime class instead of the view type. Each section branch
        // reads pageShow at the same position that getItemViewType used.
        if (holder instanceof HomePageAdvViewHolder) {
            HomePageAdvViewHolder mHolder = (HomePageAdvViewHolder) holder;
            setFullView(mHolder.rootView, true);
            HomeTypeContent htc;
            if (pageShow != null && pageShow.size() > position) {
                htc = pageShow.get(position);
                mHolder.onBindViewHolder(htc, position);
            }
        } else if (holder instanceof HomeRectRowViewHolder) {
            HomeRectRowViewHolder mHolder = (HomeRectRowViewHolder) holder;
            setFullView(mHolder.rootView, true);
            HomeTypeContent htc;
            if (pageShow != null && pageShow.size() > position) {
                htc = pageShow.get(position);
                mHolder.onBindViewHolder(htc, superActivity);
            }
        } else if (holder instanceof HomeGridViewFunctionRowViewHolder) {
            HomeGridViewFunctionRowViewHolder holdView = (HomeGridViewFunctionRowViewHolder) holder;
            setFullView(holdView.rootView, true);
            HomeTypeContent htc;
            if (pageShow != null && pageShow.size() > position) {
                htc = pageShow.get(position);
                // Function rows from section type 14 get the 3 dp corners; all other codes in this
                // group get 6 dp.
                holdView.onBindViewHolder(htc, superActivity, htc.getType() == 14 ? transformationMin : transformation);
            }
        } else if (holder instanceof SingleItemGridViewFunctionRowViewHolder) {
            SingleItemGridViewFunctionRowViewHolder holdView = (SingleItemGridViewFunctionRowViewHolder) holder;
            setFullView(holdView.rootView, true);
            HomeTypeContent htc;
            if (pageShow != null && pageShow.size() > position) {
                htc = pageShow.get(position);
                holdView.onBindViewHolder(htc, superActivity, metrics, transformation);
            }
        } else if (holder instanceof HomeProfilePageViewHolder) {
            HomeTypeContent htc = pageShow.get(position);
            HomeProfilePageViewHolder holdView = (HomeProfilePageViewHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                holdView.onBindViewHolder(htc, superActivity);
            }
        } else if (holder instanceof HomeGridViewGoodsHolder) {
            final HomeGridViewGoodsHolder holdView = (HomeGridViewGoodsHolder) holder;
            setFullView(holdView.rootView, true);
            // setTabName must run first: it writes each tab's sort column into its view tag, which
            // selectTab then copies into tabSortColumn.
            setTabName(holdView, position);
            selectTab(tabSelectIndex, holdView);
            // Each tab click follows the same order: highlight the tab, hide the current goods,
            // reset the fragment to page 1, and load with the tab's sort column. Without a tag,
            // nothing loads and the goods stay hidden until setGoodsDetailsList runs.
            holdView.onlineTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(0, holdView);
                    setIsHiddenGood(true);
                    homeFragment.setPageNumber(1);
                    if (v.getTag() != null) {
                        homeFragment.loadGoodsData(v.getTag().toString(),true);
                    }
                }
            });
            holdView.browseCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(1, holdView);
                    setIsHiddenGood(true);
                    homeFragment.setPageNumber(1);
                    if (v.getTag() != null) {
                        homeFragment.loadGoodsData(v.getTag().toString(),true);
                    }
                }
            });
            holdView.saleCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(2, holdView);
                    setIsHiddenGood(true);
                    homeFragment.setPageNumber(1);
                    if (v.getTag() != null) {
                        homeFragment.loadGoodsData(v.getTag().toString(),true);
                    }
                }
            });
            holdView.otherCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(3, holdView);
                    setIsHiddenGood(true);
                    homeFragment.setPageNumber(1);
                    if (v.getTag() != null) {
                        homeFragment.loadGoodsData(v.getTag().toString(),true);
                    }
                }
            });
        } else if (holder instanceof HomeGoodDetailsViewHolder) {
            HomeGoodDetailsViewHolder holdView = (HomeGoodDetailsViewHolder) holder;
            // Goods cards are the only rows that are not full-span, so they fill the grid's
            // columns side by side.
            setFullView(holdView.rootView, false);
            if (isHiddenGoods) {
                // INVISIBLE rather than GONE keeps each card's size, so the grid does not collapse
                // while a new sort order loads.
                holdView.rootView.setVisibility(View.INVISIBLE);
            } else {
                holdView.rootView.setVisibility(View.VISIBLE);
            }
            // Goods are indexed after the sections. With 5 sections, position 7 reads
            // goodsDetailsList[2]; an index outside the list leaves the recycled view unbound.
            int index = 0;
            if (pageShow != null) {
                index = position - pageShow.size();
            }

            if (index >= 0 && goodsDetailsList != null && index < goodsDetailsList.size()) {
                final GoodsDetails good = goodsDetailsList.get(index);
                // Shows at most 3 avatars plus a more button. The null key makes that button open
                // the goods liker screen instead of the generic like list.
                showLikeListView(good.getPraises(), holdView.llDiggList, String.valueOf(good.getId()), 3, superActivity.getResources().getDimensionPixelOffset(R.dimen.item_home_goods_circle_width), null);
                holdView.tvFavoriteSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      if(!good.isPraise()){
                          // A praise is sent only when the good is not already praised, and the
                          // fragment receives the adapter position so it can refresh that row.
                          homeFragment.praiseAction(good,position);
                      }
                    }
                });
                holdView.shareGoods.setOnClickListener(new GoodsShareClick(good));
                holdView.onBindViewHolder(good, superActivity, metrics, transformationTop);
            }
        } else if (holder instanceof ItemFooterHolder) {
            ItemFooterHolder holdView = (ItemFooterHolder) holder;
            setFullView(holdView.rootView, true);
            // The footer content shows only while another page exists and the last load did not
            // fail; INVISIBLE keeps the footer's height either way.
            if (hasNextPage&&!isLoadError) {
                holdView.content.setVisibility(View.VISIBLE);
            } else {
                holdView.content.setVisibility(View.INVISIBLE);
            }

        } else if (holder instanceof HomeEventHolder) {
            HomeEventHolder holdView = (HomeEventHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(this, htc, superActivity, metrics);
            }
        } else if (holder instanceof HomeBackPackingHolder) {
            HomeBackPackingHolder holdView = (HomeBackPackingHolder) holder;
            setFullView(holdView.rootView, true);
            final HomeItemContent hic;
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                // Only the first content item drives the shared actions. A section with no content
                // gets its title but no bind, labels or listeners.
                if (htc.getContent() != null && htc.getContent().size() > 0) {
                    hic = htc.getContent().get(0);
                    holdView.onBindViewHolder(this, htc, superActivity, metrics);
                    setLabels(holdView.llTag, holdView.tagView, hic.getLabels());
                    // The mate prefix produces a like-list key of the form mate_<key>, which
                    // matches the point key that praiseAction sends for content type 3.
                    showLikeListViewV2(hic, holdView.llDiggList, hic.getKey(), "mate");
                    holdView.tvRepost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog(hic, superActivity);
                        }
                    });
                    // A zero or negative comment count leaves the text empty instead of showing 0.
                    if (hic.getCommentNum() > 0) {
                        holdView.tvComment.setText(String.valueOf(hic.getCommentNum()));
                    } else {
                        holdView.tvComment.setText("");
                    }
                    holdView.tvComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startCommentActivity(hic, superActivity);
                        }
                    });
                    holdView.tvFavoriteSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Praising is skipped once the item is already praised. praiseAction
                            // further ignores content types other than 3 and 4.
                            if(!hic.isPraise()){
                               praiseAction(hic,position);
                            }
                        }
                    });
                }

            }
        } else if (holder instanceof HomeNoteHolder) {
            HomeNoteHolder holdView = (HomeNoteHolder) holder;
            setFullView(holdView.rootView, true);
            final HomeItemContent hic;
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                if (htc.getContent() != null && htc.getContent().size() > 0) {
                    hic = htc.getContent().get(0);
                    holdView.onBindViewHolder(this, htc, superActivity, metrics);
                    // Notes use the note prefix, matching the note_<key> point key that
                    // praiseAction builds for content type 4.
                    showLikeListViewV2(hic, holdView.llDiggList, hic.getKey(), "note");
                    setLabels(holdView.llTag, holdView.tagview, hic.getLabels());
                    holdView.tvRepost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog(hic, superActivity);
                        }
                    });
                    if (hic.getCommentNum() > 0) {
                        holdView.tvComment.setText(String.valueOf(hic.getCommentNum()));
                    } else {
                        holdView.tvComment.setText("");
                    }
                    holdView.tvComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startCommentActivity(hic, superActivity);
                        }
                    });
                    holdView.tvFavoriteSwitch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!hic.isPraise()){
                                praiseAction(hic,position);
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof HomeCircumHolder) {
            HomeCircumHolder holdView = (HomeCircumHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                // This null check runs after setTitle has already received htc.
                if (htc != null) {
                    holdView.onBindViewHolder(htc, superActivity);
                }
            }
        } else if (holder instanceof HomeRankingHolder) {
            HomeRankingHolder holdView = (HomeRankingHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(htc, superActivity, metrics);
            }
        } else if (holder instanceof HomeFlowHolder) {
            HomeFlowHolder holdView = (HomeFlowHolder) holder;
            setFullView(holdView.rootView, true);
            HomeTypeContent htc;
            if (pageShow != null && pageShow.size() > position) {
                htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(htc, superActivity, metrics);
            }
        } else if (holder instanceof HomeGridPageHolder) {
            HomeGridPageHolder holdView = (HomeGridPageHolder) holder;
            setFullView(holdView.rootView, true);
            HomeTypeContent htc;
            if (pageShow != null && pageShow.size() > position) {
                htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(htc, superActivity, metrics, transformation);
            }
        } else if (holder instanceof HomeGridDiffHolder) {
            HomeGridDiffHolder holdView = (HomeGridDiffHolder) holder;
            setFullView(holdView.rootView, true);
            HomeTypeContent htc;
            if (pageShow != null && pageShow.size() > position) {
                htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(htc, superActivity, metrics, transformation);
            }
        } else if (holder instanceof HomeGridNinePictureHolder) {
            HomeGridNinePictureHolder holdView = (HomeGridNinePictureHolder) holder;
            setFullView(holdView.rootView, true);
            HomeTypeContent htc;
            if (pageShow != null && pageShow.size() > position) {
                htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(htc, superActivity);
            }
        } else if (holder instanceof HomeShopSortViewHolder) {
            HomeShopSortViewHolder holdView = (HomeShopSortViewHolder) holder;
            setFullView(holdView.rootView, true);
            HomeTypeContent htc;
            if (pageShow != null && pageShow.size() > position) {
                htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(htc, superActivity);
            }
        } else if (holder instanceof HomeSimpleEventHolder) {
            HomeSimpleEventHolder holdView = (HomeSimpleEventHolder) holder;
            setFullView(holdView.rootView, true);
            if (pageShow != null && pageShow.size() > position) {
                HomeTypeContent htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                holdView.onBindViewHolder(this, htc, superActivity, metrics);
            }
        } else if (holder instanceof HomeOutDoorFlowHolder) {
            HomeOutDoorFlowHolder holdView = (HomeOutDoorFlowHolder) holder;
            setFullView(holdView.rootView, true);

            // Flow entries are offset the same way as goods. With 2 sections, position 4 reads
            // flowDetailses[2].
            int index = 0;
            if (pageShow != null) {
                index = position - pageShow.size();
            }

            if (index >= 0 && flowDetailses != null && index < flowDetailses.size()) {
                OutDoorFlowDetails flowDetails = flowDetailses.get(index);
                holdView.onBindViewHolder(this, flowDetails, superActivity, metrics);
            }

        } else if (holder instanceof EmptyHolder) {
            // The placeholder only needs to span the full width; it has no data to bind.
            EmptyHolder holdView = (EmptyHolder) holder;
            setFullView(holdView.rootView, true);

        } else if(holder instanceof HomeOutDoorOnlyFlowHolder){
            HomeOutDoorOnlyFlowHolder holdView = (HomeOutDoorOnlyFlowHolder) holder;
            setFullView(holdView.rootView, true);
            HomeTypeContent htc;
            if (pageShow != null && pageShow.size() > position) {
                htc = pageShow.get(position);
                holdView.setTitle(htc, superActivity);
                // Only the first content item is bound, and an empty section shows just its title.
                if (htc.getContent() != null && htc.getContent().size() > 0) {
                    HomeItemContent hic = htc.getContent().get(0);
                    holdView.onBindViewHolder(hic, superActivity);
                }
            }
        } else if(holder instanceof HomeVideoPageViewHolder){
            HomeVideoPageViewHolder holdView = (HomeVideoPageViewHolder) holder;
            setFullView(holdView.rootView, true);
            HomeTypeContent htc = pageShow.get(position);
            // Passing the shared manager lets the video rows use one player; stopVideo halts
            // whatever it is playing.
            holdView.onBindViewHolder(htc,superActivity,mVideoPlayerManager);
        }
    }

    /**
     * Tags are always replaced, so a recycled view never keeps labels from a previous item. Null
     * or empty titles hide the container and set an empty list.
     */
    private void setLabels(LinearLayout llTags, TagListView tagListView, List<String> titles) {
        List<Tag> tags = new ArrayList<>();
        if (titles != null && titles.size() > 0) {
            llTags.setVisibility(View.VISIBLE);
            // Colors are requested for every title, but only the first four are used. When the
            // array is shorter, a tag keeps its default text color.
            int[] colors = TagsUtils.getRandomColor(titles.size());
            Tag tag;
            // Caps the labels at four. Six titles give four tags with ids 0 to 3, each prefixed
            // with #.
            for (int i = 0; i < Math.min(4, titles.size()); i++) {
                tag = new Tag();
                tag.setId(i);
                tag.setChecked(true);
                tag.setTitle("#" + titles.get(i));
                if (colors != null && colors.length > i) {
                    tag.setTextColorResId(colors[i]);
                }
                tag.setTextSize(12.0f);
                tag.setPaddingLeft(12);
                tag.setPaddingRight(12);
                tags.add(tag);
            }
        } else {
            llTags.setVisibility(View.GONE);
        }
        tagListView.setTags(tags);
    }

    /**
     * Clears all four highlights so that exactly one tab is selected after selectTab.
     */
    private void restoreTabSelect(HomeGridViewGoodsHolder holdView) {
        holdView.onlineTime.setSelected(false);
        holdView.browseCount.setSelected(false);
        holdView.saleCount.setSelected(false);
        holdView.otherCount.setSelected(false);
    }

    /**
     * Indices 0..3 select one of the four sort tabs and make its sort column the current
     * tabSortColumn. A chosen tab without a tag (no content entry for it) gives an empty
     * tabSortColumn. Any other index only records the index and notifies the fragment.
     */
    private void selectTab(int index, HomeGridViewGoodsHolder holdView) {
        if (index == 0) {
            restoreTabSelect(holdView);
            holdView.onlineTime.setSelected(true);
            tabSortColumn = Objects.toString(holdView.onlineTime.getTag(), "");
        } else if (index == 1) {
            restoreTabSelect(holdView);
            holdView.browseCount.setSelected(true);
            tabSortColumn = Objects.toString(holdView.browseCount.getTag(), "");
        } else if (index == 2) {
            restoreTabSelect(holdView);
            holdView.saleCount.setSelected(true);
            tabSortColumn = Objects.toString(holdView.saleCount.getTag(), "");
        } else if (index == 3) {
            restoreTabSelect(holdView);
            holdView.otherCount.setSelected(true);
            tabSortColumn = Objects.toString(holdView.otherCount.getTag(), "");
        }
        tabSelectIndex = index;
        // The fragment is told the index for every call, whether or not the index matched a tab.
        homeFragment.selectTab(index);
    }

    // Fills the avatar slots after the first child with praising users; the last slot opens the full list when there are more
    private void showLikeListViewV2(HomeItemContent hic, final LinearLayout diggListViewGroup, String id,String key) {
        List<GoodsRecommendBean> diggArray = hic.getPraises();
        if (diggArray != null && diggArray.size() > 0) {
            diggListViewGroup.setVisibility(View.VISIBLE);
            // Child 0 is skipped, so a group with 6 children has 5 avatar slots at children 1 to
            // 5. Slots past the number of praises become INVISIBLE, which keeps the row width.
            final int maxAvatarCount = diggListViewGroup.getChildCount() - 1;
            for (int i = 0; i < maxAvatarCount; i++) {
                ImageView imageView = (ImageView) diggListViewGroup.getChildAt(i + 1);
                if (i < diggArray.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    // The last slot, i == maxAvatarCount - 1, turns into the more button only when
                    // the total praise count exceeds the slot count. With 5 slots and praiseNum 8,
                    // slot 4 shows the more icon instead of the fifth avatar.
                    if (i == (diggListViewGroup.getChildCount() - 2) && hic.getPraiseNum() > maxAvatarCount) {
                        // The point key has the form <key>_<id>, the same format praiseAction
                        // sends to the fragment.
                        imageView.setOnClickListener(new OtherPraiseListClick(key+"_"+id));
                        imageView.setImageResource(R.drawable.feed_list_more_normal);
                    } else {
                        GoodsRecommendBean liker = diggArray.get(i);
                        imageView.setOnClickListener(new UserClick(liker));
                        // The cast requires superActivity to be an Activity. The image URL is
                        // requested at a small size and cropped to a circle.
                        Glide.with((Activity) superActivity).load(BaseUtils.transformImageUrl(liker.getImg_path(), 30.34f, 30.34f))
                                .placeholder(R.drawable.placeholder_avatar108).bitmapTransform(new CircleCropTransformation(superActivity))
                                .into(imageView);
                    }
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }

            }
        } else {
            diggListViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Draws an overlapping row of circular avatars inside a FrameLayout, with a "more" button in
     * the last slot when there are more than max praises. Each avatar is placed by its left
     * margin, so the views stack instead of flowing. Null or empty diggArray leaves the group with
     * no children.
     */
    private void showLikeListView(List<GoodsRecommendBean> diggArray, FrameLayout diggListViewGroup, String id, int max, int width, String key) {
            // Removing all children first keeps repeated binds of a recycled card from stacking
            // avatars.
            diggListViewGroup.removeAllViews();
            int size = 0;
            if(diggArray != null && diggArray.size()>0) size = diggArray.size();
            // Clamps to max + 1 slots: indices 0..max-1 are avatars and index max is the "more"
            // button. With max 3 and 7 praises, size becomes 4. Because size only exceeds max when
            // the list is longer than max, diggArray.get(i) stays in range.
            if (size > max) size = max + 1;

            // Trace with max 3, 7 praises, avatar width W and spacing s: size is 4 and spaceMargin
            // is 3s. Avatars land at left margins 0, W-s and 2W-2s, overlapping by s, and the more
            // button lands at 3W-3s minus the border width.
            int margin = 0;
            int spacing = superActivity.getResources().getDimensionPixelOffset(R.dimen.homeHeadCoverSpacing);
            int spaceMargin = (size - 1) * spacing;
            // Children are added from the highest index down, so the first avatar is added last
            // and draws on top of the ones to its right.
            for (int i = size - 1; i >= 0; i--) {
                int w = width * i;
                // The more button appears only when the list was clamped. Below that limit the
                // last index is a normal avatar.
                if (i == size - 1 && size == max + 1) {
                    // The more button is widened by the avatar border width (2.33 dp) and shifted
                    // left by the same amount, so it lines up with the bordered avatars.
                    w = w - spaceMargin - DeviceUtils.dip2px(2.33f);
                    ImageView more = new ImageView(superActivity);
                    more.setBackgroundResource(R.drawable.shopping_home_add);
                    diggListViewGroup.addView(more);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) more.getLayoutParams();
                    params.width = DeviceUtils.dip2px(2.33f) + width;
                    params.height = DeviceUtils.dip2px(2.33f) + width;

                    params.leftMargin = w;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    // A null or empty key opens the goods liker screen with the bare id; otherwise
                    // the generic like list opens with <key>_<id>.
                    if(TextUtils.isEmpty(key)){
                        more.setOnClickListener(new GoodsPraiseListClick(id));
                    }else {
                        more.setOnClickListener(new OtherPraiseListClick(key+"_"+id));
                    }
                } else {
                    GoodsRecommendBean liker = diggArray.get(i);
                    CircleImageView imageView = new CircleImageView(superActivity);
                    imageView.setBorderColor(superActivity.getResources().getColor(R.color.white));
                    imageView.setBorderWidth(DeviceUtils.dip2px(2.33f));
                    // The liker's rid is stored as the view tag; the click listener itself holds
                    // the whole liker object.
                    imageView.setTag(liker.getRid());
                    diggListViewGroup.addView(imageView);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    params.width = width;
                    params.height = width;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    // margin grows by s for each lower index, which pulls every avatar closer to
                    // its neighbour. The last index gets no extra margin, and subtracting
                    // spaceMargin anchors the first avatar at 0.
                    if (i != size - 1) {
                        margin += spacing;
                        w += margin;
                    }
                    params.leftMargin = w - spaceMargin;
                    imageView.setLayoutParams(params);
                    imageView.setOnClickListener(new UserClick(liker));
                    String transformUrl = BaseUtils.transformImageUrl(liker.getImg_path(), 40.33f, 40.33f);
                    Glide.with((Activity) superActivity).load(transformUrl)
                            .placeholder(R.drawable.placeholder_avatar120).bitmapTransform(new CircleCropTransformation(superActivity))
                            .into(imageView);
                }
            }
    }


    /**
     * Shows one tab per content entry, up to four in order, and stores each entry's sort column as
     * that tab's tag for selectTab and the click handlers.
     */
    private void setTabName(HomeGridViewGoodsHolder holdView, int position) {
        // Hiding all tabs first keeps tabs from a previous, longer binding from staying visible.
        hideTabs(holdView);
        HomeTypeContent htc;
        if (pageShow != null && pageShow.size() > position) {
            htc = pageShow.get(position);
            // The fragment receives the tab section as well, before any tab view is updated.
            homeFragment.setTabName(htc);
            if (htc.getContent() != null && htc.getContent().size() > 0) {
                holdView.onlineTime.setVisibility(View.VISIBLE);
                holdView.onlineTime.setTag(htc.getContent().get(0).getSortColumn());
                holdView.onlineTimeTxt.setText(htc.getContent().get(0).getTitle());
                if (htc.getContent().size() > 1) {
                    holdView.browseCount.setVisibility(View.VISIBLE);
                    holdView.browseCount.setTag(htc.getContent().get(1).getSortColumn());
                    holdView.browseCountTxt.setText(htc.getContent().get(1).getTitle());
                    if (htc.getContent().size() > 2) {
                        holdView.saleCount.setVisibility(View.VISIBLE);
                        holdView.saleCount.setTag(htc.getContent().get(2).getSortColumn());
                        holdView.saleCountTxt.setText(htc.getContent().get(2).getTitle());
                        if (htc.getContent().size() > 3) {
                            holdView.otherCount.setVisibility(View.VISIBLE);
                            holdView.otherCount.setTag(htc.getContent().get(3).getSortColumn());
                            holdView.otherCountTxt.setText(htc.getContent().get(3).getTitle());
                        }
                    }
                }
            }
        }
    }

    private void hideTabs(HomeGridViewGoodsHolder holdView) {
        holdView.onlineTime.setVisibility(View.GONE);
        holdView.browseCount.setVisibility(View.GONE);
        holdView.saleCount.setVisibility(View.GONE);
        holdView.otherCount.setVisibility(View.GONE);
    }


    /**
     * The footer holder; bind toggles the visibility of content, while the progress bar and text
     * are only looked up here.
     */
    class ItemFooterHolder extends RecyclerView.ViewHolder {
        final ProgressBar progressBar;
        final TextView textView;
        View rootView;
        View content;

        public ItemFooterHolder(View itemView) {
            super(itemView);
            // The root view id comes from the core module's resources, not from the app's R.
            rootView = itemView.findViewById(com.zenvolio.core.R.id.item_rootView);
            content =  itemView.findViewById(R.id.content);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }


    /**
     * Section rows come first, then goods rows, then outdoor flow rows. An extra footer slot is
     * counted when the last section is the goods tab row (type 9) or the flow placeholder (24), or
     * when a goods or flow list is set.
     * Example: 5 sections ending in type 9 plus 10 goods gives 16 items, with goods at positions
     * 5..14 and the footer at 15.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (pageShow != null && pageShow.size() > 0) {
            size = pageShow.size();
        }
        // The footer slot counts once, even when the tab section type and one or both lists all
        // apply. With 2 sections ending in type 24 and a flow list of 6, the count is 2 + 1 + 6 =
        // 9.
        if (getTabSectionType() != -1 || goodsDetailsList != null || flowDetailses != null) {
            size++;
        }


        if (goodsDetailsList != null) {
            size += goodsDetailsList.size();
        }
        if (flowDetailses != null) {
            size += flowDetailses.size();
        }
        return size;
    }


    /**
     * Builds a share card from the item's content type and shows the shared dialog; every other
     * content type only shows a toast. The context argument must be a SuperActivity, since it is
     * cast before the dialog is shown.
     */
    public void shareDialog(HomeItemContent hic, Context context) {

        // Content type 3 produces card type 10, whose click payload carries the numeric id, the
        // leader fields, a formatted start time and the address.
        if (hic.getContentType() == 3) {
            CommonCard commonCard = new CommonCard();
            commonCard.setCardType(10);
            commonCard.setCardTitle(hic.getTitle());
            commonCard.setCardDescr("开始时间: " + hic.getFormatStartTime());
            commonCard.setCardImage(hic.getImage());

            JSONObject clickJson = new JSONObject();
            try {
                // Long.valueOf throws for a key that is not numeric. The catch below then skips
                // the remaining fields, and the card is still shown with whatever JSON was built.
                clickJson.put("id", Long.valueOf(hic.getKey()));
                clickJson.put("leaderRid", hic.getLeaderRid());
                clickJson.put("name", hic.getLeaderName());
                clickJson.put("leaderImgUrl", hic.getLeaderHead());
                clickJson.put("time", CommonTimeUtils.formatTime(BaseUtils.opinionNullMold(hic.getStartTime())));
                clickJson.put("address", hic.getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            commonCard.setCardClick(clickJson.toString());
            ShareDialogManager.getShareDialog().show((SuperActivity) context, commonCard, false);
        } else if (hic.getContentType() == 4) {
            // Content type 4 produces card type 11 and keeps the key as a string id.
            CommonCard commonCard = new CommonCard();
            commonCard.setCardType(11);
            commonCard.setCardTitle(hic.getTitle());
            commonCard.setCardDescr(hic.getDesc());
            commonCard.setCardImage(hic.getImage());

            JSONObject clickJson = new JSONObject();
            try {
                clickJson.put("id", hic.getKey());
                clickJson.put("shareDesc", hic.getDesc());
                clickJson.put("name", hic.getLeaderName());
                clickJson.put("leaderImgUrl", hic.getLeaderHead());
                // This payload reuses the time and address keys for the day count and the browse
                // count.
                clickJson.put("time", hic.getDays());
                clickJson.put("address", String.valueOf(hic.getBrowseCount()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            commonCard.setCardClick(clickJson.toString());
            ShareDialogManager.getShareDialog().show((SuperActivity) context, commonCard, false);
        }else{
            BaseUtils.showToast(context,
                    "\u5f53\u524d\u7248\u672c\u8fc7\u4f4e\uff0c\u8bf7\u5347\u7ea7\u5230\u6700\u65b0\u7248\u672c\u8fdb\u884c\u6b64\u64cd\u4f5c");
        }
    }

    /**
     * Sends a praise to the fragment with a point key of mate_<key> for content type 3 or
     * note_<key> for content type 4; other types are ignored without feedback.
     */
    public void praiseAction(HomeItemContent hic,int position) {
        if (hic.getContentType() == 3) {
              homeFragment.basePraiseAction(hic,position,"mate_"+hic.getKey());
        }else if(hic.getContentType() == 4){
            homeFragment.basePraiseAction(hic,position,"note_"+hic.getKey());
        }

    }

    /**
     * Proceeds only when GuestUtils.checkLogin returns false. Content types 3 and 4 open the same
     * comment screen with load_type 2 and 1 respectively, and other types show a toast.
     */
    public void startCommentActivity(final HomeItemContent hic, Context context) {
        if (!GuestUtils.checkLogin(context)) {

            if (hic.getContentType() == 3) {
                Intent intent = new Intent(context, ComCommentActivity.class);
                intent.putExtra("extra_title", hic.getTitle());
                intent.putExtra("id", hic.getKey());
                intent.putExtra("load_type", 2);
                context.startActivity(intent);
            } else if (hic.getContentType() == 4) {
                Intent intent = new Intent(context, ComCommentActivity.class);
                intent.putExtra("extra_title", hic.getTitle());
                intent.putExtra("id", hic.getKey());
                intent.putExtra("load_type", 1);
                context.startActivity(intent);
            }else {
                BaseUtils.showToast(context,
                        "\u5f53\u524d\u7248\u672c\u8fc7\u4f4e\uff0c\u8bf7\u5347\u7ea7\u5230\u6700\u65b0\u7248\u672c\u8fdb\u884c\u6b64\u64cd\u4f5c");
            }
        }
    }

    /**
     * Holder for the empty placeholder row; rootView is the inflated view itself so setFullView
     * can adjust it.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        View rootView;

        public EmptyHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

    }


    /**
     * Opens a liker's personal page. It requires GuestUtils.checkLogin to return false and a
     * non-null liker.
     */
    class UserClick implements View.OnClickListener {
        private GoodsRecommendBean bean;

        public UserClick(GoodsRecommendBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (!GuestUtils.checkLogin(superActivity)) {
                if (bean != null) {
                    // The page opens when the activity's bound interest id equals the liker's, or
                    // when the company interest id read through BaseUtils is anything other than
                    // 1000.
                    if (superActivity.getBindIid() == bean.getInterest_id() || BaseUtils.getCompanyInterestId(superActivity) != 1000) {
                        Intent intent = PersonalPageManager.newIntent(superActivity, bean
                                .getRid());
                        superActivity.startActivity(intent);

                    }
                }
            }
        }

    }


    /**
     * Leaves goods sharing to the fragment; a null fragment makes the click do nothing.
     */
    class GoodsShareClick implements View.OnClickListener {
        private GoodsDetails goods;

        public GoodsShareClick(GoodsDetails goods) {
            this.goods = goods;
        }

        @Override
        public void onClick(View v) {
            if (homeFragment != null) {
                homeFragment.showDialogShareGoods(goods);
            }
        }
    }

    /**
     * Opens the goods liker screen for a bare goods id, but only when GuestUtils.checkLogin
     * returns false.
     */
    class GoodsPraiseListClick implements View.OnClickListener {
        String goodsId;

        public GoodsPraiseListClick(String goodsId) {
            this.goodsId = goodsId;
        }

        @Override
        public void onClick(View v) {
            if (!GuestUtils.checkLogin(superActivity)) {
                GoodsLikerActivity.newInstance(superActivity,goodsId);
            }
        }
    }

    /**
     * Opens the generic like list for a <key>_<id> point key, under the same login check as the
     * other click handlers.
     */
    class OtherPraiseListClick implements View.OnClickListener{
        String pointKey;
        public OtherPraiseListClick(String pointKey) {
            this.pointKey = pointKey;
        }
        @Override
        public void onClick(View v) {
            if (!GuestUtils.checkLogin(superActivity)) {
                Intent intent = CommonLikeActivity.newIntent(superActivity, pointKey);
                superActivity.startActivity(intent);
            }
        }
    }


    /**
     * Stops any playback in the shared manager, whichever video row started it.
     */
    public void stopVideo(){
        mVideoPlayerManager.stopAnyPlayback();
    }

    /**
     * Returns the same manager instance that every video row receives when it is bound.
     */
    public VideoPlayerManager<MetaData> getVideoPlayerManager(){
        return mVideoPlayerManager;
    }

}
