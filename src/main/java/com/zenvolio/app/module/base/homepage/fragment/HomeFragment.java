/*
 * Shows a home page of typed sections in a two-column staggered grid, optionally followed by a
 * paged goods list or outdoor flow list. When the view is created, it reads its arguments and, for
 * type 0, shows sections cached in the local database first. It then requests the page from the
 * network. refreshData expands the sections into rows and rebuilds mList, which holds one ListItem
 * per row; the visibility calculator uses mList to choose which video row plays. A trailing type 9
 * section adds sort tabs and pages goods 20 at a time, while a trailing type 24 section pages the
 * outdoor flow. Praise and share methods update models in place and rebind single rows.
 */
package com.zenvolio.app.module.base.homepage.fragment;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.SharedPreferencesIds;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.database.handler.HomePageGoodsListHandler;
import com.zenvolio.app.database.handler.HomePageHandler;
import com.zenvolio.app.module.base.homepage.adapter.HomeAdapter;
import com.zenvolio.app.module.base.homepage.bean.GoodsRecommendBean;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.module.base.homepage.utils.BaseOtherItem;
import com.zenvolio.app.module.base.homepage.utils.BaseVideoItem;
import com.zenvolio.app.module.base.homepage.utils.DefaultRecyclerViewItemCalculatorCallback;
import com.zenvolio.app.module.base.homepage.utils.ItemsPositionGetter;
import com.zenvolio.app.module.base.homepage.utils.ListItem;
import com.zenvolio.app.module.base.homepage.utils.ListItemsVisibilityCalculator;
import com.zenvolio.app.module.base.homepage.utils.RecyclerViewItemPositionGetter;
import com.zenvolio.app.module.base.homepage.utils.SingleListViewItemActiveCalculator;
import com.zenvolio.app.module.outdoors.bean.OutDoorFlowDetails;
import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.app.module.shopping.util.AesUtils;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.business.PraiseParam;
import com.zenvolio.app.network.restful.api.request.business.PraiseResponse;
import com.zenvolio.app.network.restful.api.request.business.RecommendParam;
import com.zenvolio.app.network.restful.api.request.business.RecommendResponse;
import com.zenvolio.app.network.restful.api.request.homepage.HomeGoodsParam;
import com.zenvolio.app.network.restful.api.request.homepage.HomeGoodsResponse;
import com.zenvolio.app.network.restful.api.request.homepage.HomePageParam;
import com.zenvolio.app.network.restful.api.request.homepage.HomePageResponse;
import com.zenvolio.app.network.restful.api.request.homepage.OutDoorFlowResponse;
import com.zenvolio.app.view.dialog.RecommendWordsDialog;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.ComnPraiseParam;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The View.OnClickListener implementation handles only the left and right button ids of the
 * recommendation words dialog. Every other click is handled by anonymous listeners.
 */
public class HomeFragment extends SuperFragment implements View.OnClickListener {

    /**
     * Holds the cache-reading task started by loadLocalData so that onDestroy can cancel it. A
     * cancelled AsyncTask runs onCancelled instead of onPostExecute, so its result never reaches
     * the views.
     */
    private AsyncTask task;
    /**
     * The page type from the arguments. Type 0 turns on the cache read before the network load.
     * Network results are written to the cache only for types below 10000, and type is sent to the
     * server only when it is not 0.
     */
    private int type;
    /**
     * The interest id from the arguments. It is 0 when the one-argument factory was used, and
     * onViewCreated then replaces it with the activity's bound id.
     */
    private long iid;
    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * The sort column of the most recent goods request. A response whose column differs is
     * dropped, so a slow reply for an older tab cannot overwrite the list for the tab now
     * selected.
     */
    private String selectedSortColumn;
    /**
     * Maps each sort column, as a string key, to its goods list, stored as Object and cast back in
     * loadGoodsData. It is filled by loadLocalData from the cache and after every successful goods
     * load, so switching tabs can show the stored list before the request returns.
     */
    private Map<String, Object> goodsBySortColumn = new HashMap<>();
    /**
     * The next page to request. The goods and outdoor flow loads share it. It grows by one only
     * after a full page of 20 arrives, and the tab listeners reset it to 1.
     */
    private int pageNumber = 1;
    private List<GoodsDetails> goodsInfos = new ArrayList<>();
    private List<OutDoorFlowDetails> flowInfos = new ArrayList<>();
    private View itemRootView;
    private TextView onlineTimeTv, browseCountTv, saleCountTv, otherCountTv;
    private View onlineTimeView, browseCountView, saleCountView, otherCountView;
    private LinearLayout errorLL;
    private String firstImg;
    /**
     * Makes the bottom-of-list trigger start only one page load at a time. Every response and
     * error path of both feeds clears it, as does the handler's fallback branch.
     */
    private boolean isLoading;
    /**
     * The last scroll state seen by onScrollStateChanged. It is forwarded to the calculator's
     * onScroll so the calculator knows whether the list is still moving.
     */
    private int mScrollState = 0;
    /**
     * Holds one ListItem per adapter row, in adapter order. The calculator maps visible positions
     * to these entries, so it can only find the right video row while the counts line up. The list
     * is cleared and refilled in place and never reassigned.
     */
    private final ArrayList<ListItem> mList = new ArrayList<>();
    /**
     * The block of placeholder items appended to mList for the goods or flow rows.
     * resolverLoadableListData removes the whole block and rebuilds it after every page.
     */
    private final ArrayList<ListItem> mLoadableList = new ArrayList<>();
    private ItemsPositionGetter mItemsPositionGetter;
    /**
     * The first and last visible positions from the latest onScrolled call. They are passed on to
     * the visibility calculator.
     */
    private int firstIndex, endIndex;
    /**
     * Built over mList with the default RecyclerView callback. onScroll and onScrollStateIdle
     * calls from this fragment let it choose the single active item among the visible rows.
     */
    private final ListItemsVisibilityCalculator mVideoVisibilityCalculator = new SingleListViewItemActiveCalculator(
            new DefaultRecyclerViewItemCalculatorCallback(), mList);
    /**
     * Mirrors the value last passed to onHiddenChanged. While it is true, onResume and refreshData
     * do not ask the calculator to activate a video.
     */
    private boolean hidden;


    /**
     * No interest id goes into the arguments, so getLong in onViewCreated returns 0 and the
     * fragment falls back to the activity's bound id.
     */
    public static HomeFragment newInstance(int type) {
        HomeFragment homePageFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        homePageFragment.setArguments(bundle);
        return homePageFragment;
    }

    /**
     * The "intrest_id" key must match, spelling included, the key read back in onViewCreated, or
     * the id is lost and the bound id is used instead.
     */
    public static HomeFragment newInstance(int type, long iid) {
        HomeFragment homePageFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("intrest_id", iid);
        homePageFragment.setArguments(bundle);
        return homePageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A sticky copy of the sort tab bar. It starts hidden, and onScrolled shows it once the
        // list has scrolled far enough.
        itemRootView = rootView.findViewById(R.id.item_rootView);
        itemRootView.setVisibility(View.GONE);
        initPopTab(itemRootView);
        initTabListener();
        // 关闭item动画
        recyclerView = (RecyclerView) rootView.findViewById(com.zenvolio.app3029.R.id.shop_list);
        recyclerView.setItemAnimator(null);
        // Two columns, laid out vertically. Each column reports its own first and last visible
        // positions, which is why the scroll code reads arrays.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(this.getResources().getDimensionPixelOffset(com.zenvolio.app3029.R.dimen.item_home_recycle_verticalSpacing));
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new HomeAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollState = newState;
                // Only when scrolling stops does the calculator re-choose the active item across
                // the whole visible range, not just adjust during motion.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final int fv = mItemsPositionGetter.getFirstVisiblePosition();
                    final int lv = mItemsPositionGetter.getLastVisiblePosition();
                    // A negative position means no row is visible, for example when the list is
                    // still empty. In that case the calculator is not called.
                    if (lv >= 0 && fv >= 0)
                        mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, fv, lv);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Returns one first-visible position per span, so the array has two entries for
                // this layout.
                int[] positions = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
                final int lastItem = getLastItem();
                int firstVisibleItem = 0;
                // Each pass overwrites the value, so firstVisibleItem ends up as the last span's
                // position capped at lastItem. For example, spans [4, 5] with lastItem 9 give 5.
                for (int i : positions) {
                    firstVisibleItem = Math.min(lastItem, i);
                }
                firstIndex = firstVisibleItem;
                endIndex = lastItem;
                // The sticky bar is shown only while getTabSectionType returns 9 and the computed
                // first visible position has reached 9. In every other case it is hidden again.
                if (firstVisibleItem >= adapter.getTabSectionType() && adapter.getTabSectionType() == 9) {
                    itemRootView.setVisibility(View.VISIBLE);
                } else {
                    itemRootView.setVisibility(View.GONE);
                }
                if (mList != null) {
                    if((firstIndex >= 0) && (endIndex >= 0)){
                        // The second argument is the number of visible rows. For example,
                        // firstIndex 3 and endIndex 8 pass a count of 6.
                        mVideoVisibilityCalculator.onScroll(mItemsPositionGetter, firstIndex, endIndex - firstIndex + 1, mScrollState);
                    }
                }

                int tabSectionType = adapter.getTabSectionType();
                // Only downward scrolling can trigger paging. Loading starts when the last visible
                // row is the adapter's final row, the adapter reports a next page, and the tab
                // section type is not negative.
                if (dy > 0) {
                    //判断RecyclerView是否滑动到了底部
                    if (lastItem == (adapter.getItemCount() - 1) && adapter.isHasNextPage() && tabSectionType >= 0) {
                        if (!isLoading) {
                            isLoading = true;
                            // Clears the adapter's error flag before the delayed request, so a
                            // previous failure is not shown while the new page loads.
                            adapter.setIsLoadError(false);
                            // The message code is the adapter's tab section type. handleMessage sends
                            // 24 to the outdoor flow and anything else to the goods list.
                            handler.sendEmptyMessageDelayed(tabSectionType, 200);
                        }
                    }
                }
            }
        });
        // Translates between RecyclerView positions and views for the calculator. The scroll
        // callbacks and refreshData rely on it being set here, before the first data load.
        mItemsPositionGetter = new RecyclerViewItemPositionGetter(staggeredGridLayoutManager, recyclerView, adapter);

        TextView tvShoppingUnread = (TextView) rootView.findViewById(com.zenvolio.app3029.R.id.shopping_umred);
        tvShoppingUnread.setVisibility(View.GONE);
        rootView.findViewById(com.zenvolio.app3029.R.id.start_shopping).setVisibility(View.GONE);
        // Missing arguments leave type and iid at 0, which means the cache is read and the bound
        // id is used.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            iid = getArguments().getLong("intrest_id");
        }
        // Falls back to the activity's bound id when no interest id came through the arguments.
        if (iid == 0) {
            iid = activity.getBindIid();
        }
        // Only type 0 shows cached sections first. The network request below always follows, and
        // its result replaces the cached one.
        if (type == 0) {
            loadLocalData();
        }
        loadNetWorkData();
        errorLL = (LinearLayout) rootView.findViewById(com.zenvolio.app3029.R.id.error_page);
        // The retry button on the error page hides the page and repeats only the network page
        // request, not the cache read.
        errorLL.addView(EmptyListLayoutUtils.getEmptyView(layoutInflater, com.zenvolio.app3029.R.drawable.reload, "加载失败，请重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorLL.setVisibility(View.GONE);
                loadNetWorkData();
            }
        }, "重新加载"));
    }

    /**
     * Looks up the four fixed tab slots, each a container view and its title TextView. setTabName
     * fills them and initTabListener attaches their click handling.
     */
    private void initPopTab(View view) {
        onlineTimeView = view.findViewById(com.zenvolio.app3029.R.id.onlineTime);
        browseCountView = view.findViewById(com.zenvolio.app3029.R.id.browseCount);
        saleCountView = view.findViewById(com.zenvolio.app3029.R.id.saleCount);
        otherCountView = view.findViewById(com.zenvolio.app3029.R.id.otherCount);
        onlineTimeTv = (TextView) view.findViewById(com.zenvolio.app3029.R.id.onlineTimeTxt);
        browseCountTv = (TextView) view.findViewById(com.zenvolio.app3029.R.id.browseCountTxt);
        saleCountTv = (TextView) view.findViewById(com.zenvolio.app3029.R.id.saleCountTxt);
        otherCountTv = (TextView) view.findViewById(com.zenvolio.app3029.R.id.otherCountTxt);
    }

    /**
     * Hides all four slots, so a section with fewer entries than before leaves no stale tabs
     * visible.
     */
    private void hideTabs() {
        onlineTimeView.setVisibility(View.GONE);
        browseCountView.setVisibility(View.GONE);
        saleCountView.setVisibility(View.GONE);
        otherCountView.setVisibility(View.GONE);
    }

    public void scrollTop() {
        if (staggeredGridLayoutManager != null) {
            staggeredGridLayoutManager.scrollToPosition(0);
        }
    }

    /**
     * Fills the tab slots in order from the section's content, giving each its title and tagging
     * it with its sort column. For example, two entries show slots 0 and 1 and leave 2 and 3
     * hidden. Entries after the fourth are ignored, and empty or null content hides every slot.
     */
    public void setTabName(HomeTypeContent htc) {
        hideTabs();
        if (htc.getContent() != null && htc.getContent().size() > 0) {
            onlineTimeView.setVisibility(View.VISIBLE);
            // The tag holds the sort column value. The click listeners turn it into a string with
            // toString, which gives the same key that loadLocalData builds with String.valueOf for
            // goodsBySortColumn.
            onlineTimeView.setTag(htc.getContent().get(0).getSortColumn());
            onlineTimeTv.setText(htc.getContent().get(0).getTitle());
            if (htc.getContent().size() > 1) {
                browseCountView.setVisibility(View.VISIBLE);
                browseCountView.setTag(htc.getContent().get(1).getSortColumn());
                browseCountTv.setText(htc.getContent().get(1).getTitle());
                if (htc.getContent().size() > 2) {
                    saleCountView.setVisibility(View.VISIBLE);
                    saleCountView.setTag(htc.getContent().get(2).getSortColumn());
                    saleCountTv.setText(htc.getContent().get(2).getTitle());

                    if (htc.getContent().size() > 3) {
                        otherCountView.setVisibility(View.VISIBLE);
                        otherCountView.setTag(htc.getContent().get(3).getSortColumn());
                        otherCountTv.setText(htc.getContent().get(3).getTitle());
                    }
                }
            }
        }
    }

    /**
     * Clears the selected state of all four slots, so that selectTab leaves exactly one marked.
     */
    private void restoreTabSelect() {
        onlineTimeView.setSelected(false);
        browseCountView.setSelected(false);
        saleCountView.setSelected(false);
        otherCountView.setSelected(false);
    }

    /**
     * Only one tab is selected at a time. An index outside 0 to 3, or a tab without a tag, passes an
     * empty tab index to the adapter.
     */
    public void selectTab(int index) {
        String tabSortColumn = "";
        if (index == 0) {
            restoreTabSelect();
            onlineTimeView.setSelected(true);
            tabSortColumn = Objects.toString(onlineTimeView.getTag(), "");
        } else if (index == 1) {
            restoreTabSelect();
            browseCountView.setSelected(true);
            tabSortColumn = Objects.toString(browseCountView.getTag(), "");
        } else if (index == 2) {
            restoreTabSelect();
            saleCountView.setSelected(true);
            tabSortColumn = Objects.toString(saleCountView.getTag(), "");
        } else if (index == 3) {
            restoreTabSelect();
            otherCountView.setSelected(true);
            tabSortColumn = Objects.toString(otherCountView.getTag(), "");
        }
        // The adapter receives the raw index even when it is outside 0 to 3. In that case no slot
        // was reselected and the previous selection stays on screen.
        if (adapter != null) {
            adapter.setTabSortColumn(tabSortColumn);
            adapter.setTabSelectIndex(index);
        }
    }

    /**
     * When the app-wide isJoinWorld flag is set, every row is rebound. When the fragment is
     * visible and has rows, the active video is chosen again before super.onResume runs.
     */
    @Override
    public void onResume() {
        if (AppApplication.isJoinWorld && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (!hidden && mList != null && mList.size() > 0) {
            final int fv = mItemsPositionGetter.getFirstVisiblePosition();
            final int lv = mItemsPositionGetter.getLastVisiblePosition();
            if (lv >= 0 && fv >= 0)
                mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, fv, lv);
        }
        super.onResume();
    }

    /**
     * The four listeners differ only in their index. Each selects its tab, sets the adapter's
     * hidden-goods flag and resets paging to page 1. If the slot has a tag, it scrolls to the
     * position returned by getTabSectionType and loads that column. A slot without a tag only
     * changes the selection.
     */
    private void initTabListener() {
        onlineTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                adapter.setIsHiddenGood(true);
                // Must run before loadGoodsData. Page 1 is what makes the response clear
                // goodsInfos and write the fresh list to the cache instead of appending to it.
                setPageNumber(1);
                if (view.getTag() != null) {
                    if (staggeredGridLayoutManager != null) {
                        staggeredGridLayoutManager.scrollToPosition(adapter.getTabSectionType());
                    }
                    loadGoodsData(view.getTag().toString(), true);
                }
            }
        });
        browseCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                adapter.setIsHiddenGood(true);
                setPageNumber(1);
                if (view.getTag() != null) {
                    if (staggeredGridLayoutManager != null) {
                        staggeredGridLayoutManager.scrollToPosition(adapter.getTabSectionType());
                    }
                    loadGoodsData(view.getTag().toString(), true);
                }
            }
        });
        saleCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
                adapter.setIsHiddenGood(true);
                setPageNumber(1);
                if (view.getTag() != null) {
                    if (staggeredGridLayoutManager != null) {
                        staggeredGridLayoutManager.scrollToPosition(adapter.getTabSectionType());
                    }
                    loadGoodsData(view.getTag().toString(), true);
                }
            }
        });
        otherCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(3);
                adapter.setIsHiddenGood(true);
                setPageNumber(1);
                if (view.getTag() != null) {
                    if (staggeredGridLayoutManager != null) {
                        staggeredGridLayoutManager.scrollToPosition(adapter.getTabSectionType());
                    }
                    loadGoodsData(view.getTag().toString(), true);
                }
            }
        });
    }

    /**
     * 分享
     */

    private CommonCard shareCard;
    /**
     * The id of the goods that initShareCommCard last built a card for. The left button uses it as
     * the key for the saved recommendation words and as the goods id sent by commitComment.
     */
    private long shareGoodsId;
    /**
     * Created on first use by showDialogShareGoods, for sellers only, and reused afterwards.
     * onClick and commitComment assume it already exists.
     */
    private RecommendWordsDialog recommendWordsDialog;

    /**
     * The left button submits the typed recommendation words and shares once the server accepts
     * them. The right button skips the words and shares at once with an empty recommendation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zenvolio.app3029.R.id.leftBtn:
                String content = recommendWordsDialog.getText();
                // Rejects null, empty and whitespace-only text. For example, "  " trims to empty
                // and shows the toast instead of sending.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    BaseUtils.showToastCenter(activity, "输入的内容不能为空");
                } else {
                    recommendWordsDialog.showProgress();
                    try {
                        // The words are saved under the goods key before the request is sent, so
                        // they are prefilled next time even if the submission then fails.
                        SharedPreferencesUtils.put(SharedPreferencesIds.getGoodsLastRecommendWordsKey(shareGoodsId), content);
                        commitComment(content, shareGoodsId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case com.zenvolio.app3029.R.id.rightBtn:
                if (shareCard != null) {
                    recommendWordsDialog.dismiss();
                    // Writes an empty goodsRecommend into the card. Any words from an earlier
                    // successful submission are overwritten before sharing.
                    dealRecommend("");
                    ShareDialogManager.getShareDialog().show(activity, shareCard);
                }
                break;
        }
    }

    /**
     * Outside IndexActivity, the root view's top and bottom margins are zeroed. Inside it, on API
     * 19 and up, the top is padded by the status bar height. When the bound id is 1000, the
     * topStatus view is sized to the status bar height and topCovering is shown instead.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(com.zenvolio.app3029.R.layout.fragment_index, container, false);
        if (!(activity instanceof IndexActivity)) {
            // The cast needs container to be a FrameLayout, because inflating with a parent and
            // attachToRoot false creates layout params of the parent's type.
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            p.topMargin = 0;
            p.bottomMargin = 0;
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
                if (1000L != activity.getBindIid()) {
                    rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + statusBarHeight, rootView.getPaddingRight(), rootView.getPaddingBottom());
                } else {
                    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    p.topMargin = 0;
                    View status = rootView.findViewById(com.zenvolio.app3029.R.id.topStatus);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) status.getLayoutParams();
                    linearParams.height = statusBarHeight;
                    status.setLayoutParams(linearParams);
                    // The status strip is painted new_black only when the activity reports that it
                    // is not changing the status bar itself.
                    if (!activity.isChangeStatusBar()) {
                        status.setBackgroundColor(activity.getResources().getColor(com.zenvolio.app3029.R.color.new_black));
                    }
                    rootView.findViewById(com.zenvolio.app3029.R.id.topCovering).setVisibility(View.VISIBLE);
                }
            }
        }
        return rootView;
    }

    /**
     * Reads cached sections off the main thread. When the last cached section is type 9, it also
     * loads each tab column's cached goods into goodsBySortColumn. The result is applied on the
     * main thread in onPostExecute.
     */
    private void loadLocalData() {
        BaseUtils.executeAsyncTask(task = new AsyncTask<Object, Object, List<HomeTypeContent>>() {
            @Override
            protected List<HomeTypeContent> doInBackground(Object[] objects) {
                List<HomeTypeContent> homes = HomePageHandler.queryHomePageData(HomeFragment.this.iid, HomeFragment.this.type);
                if (homes != null && homes.size() > 0 && homes.get(homes.size() - 1).getType() == 9) {
                    List<HomeItemContent> contents = homes.get(homes.size() - 1).getContent();
                    if (contents != null && contents.size() > 0) {
                        for (int i = 0; i < contents.size(); i++) {
                            int sortColumn = contents.get(i).getSortColumn();
                            List<GoodsDetails> cachedGoods = HomePageGoodsListHandler.queryHomePageGoodsListData(HomeFragment.this.iid, String.valueOf(sortColumn));
                            goodsBySortColumn.put(String.valueOf(sortColumn), cachedGoods);
                            if (i == 0 && cachedGoods != null) {
                                // goodsInfos becomes the same list object stored under the first
                                // column. Later clear and addAll calls on goodsInfos therefore
                                // also change that map entry.
                                goodsInfos = cachedGoods;
                            }
                        }
                    }
                }
                return homes;
            }

            @Override
            protected void onPostExecute(List<HomeTypeContent> datas) {
                // The cached sections are skipped once a network response has set isHomeData, so a
                // late cache read cannot replace fresher data. Cached goods are still handed to
                // the adapter either way.
                if (!isHomeData) {
                    errorLL.setVisibility(View.GONE);
                    refreshData(datas);
                }
                if (goodsInfos != null && goodsInfos.size() > 0) {
                    adapter.setGoodsDetailsList(goodsInfos);
                }
                super.onPostExecute(datas);
            }
        });
    }


    /**
     * Set true by the first successful network page response. After that, loadLocalData no longer
     * applies cached sections.
     */
    private boolean isHomeData;

    /**
     * Does nothing when there is no access token, and in that case the error page is not shown
     * either. Otherwise it requests the page for iid and the current role.
     */
    public void loadNetWorkData() {
        if (AppApplication.getAccessToken() != null) {
            HomePageParam pageParam = new HomePageParam();
            pageParam.setIid(String.valueOf(iid));
            pageParam.setRoleId(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
            // Type 0 is left out of the request, so the server receives no type at all for it.
            if (type != 0) {
                pageParam.setType(String.valueOf(type));
            }
            // For bound id 1000 the request also carries a fixed district name.
            if (activity.getBindIid() == 1000L) {
                pageParam.setDistrictName("深圳市");
            }
            executeRequest(new ApiRequest<HomePageResponse>(pageParam, new MyResponseListener<HomePageResponse>
                    (getActivity()) {
                @Override
                public void onResponse(HomePageResponse homePageResponse) {
                    super.onResponse(homePageResponse);
                    if (homePageResponse.isSuccess()) {
                        List<HomeTypeContent> homes = homePageResponse.getPage_show();
                        if (homes != null && homes.size() > 0) {
                            // Drops sections whose type is above 32 before caching and display.
                            // For example, types [1, 9, 40] become [1, 9].
                            List<HomeTypeContent> unknownTypes = new ArrayList<>();
                            for (HomeTypeContent htc : homes) {
                                if (htc.getType() > 32) {
                                    unknownTypes.add(htc);
                                }
                            }
                            homes.removeAll(unknownTypes);
                        }
                        // Types from 10000 up are never written to the cache. Others are saved
                        // after the filter, keyed by role, iid and type.
                        if (type < 10000) {
                            HomePageHandler.saveHomePageData(homes, AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), iid, type);
                        }
                        isHomeData = true;
                        refreshData(homes);
                        // Only the last section decides which feed loads next. Type 9 loads goods
                        // for its first entry's sort column. Type 24 with content loads the
                        // outdoor flow starting from the current pageNumber.
                        if (homes != null && homes.size() > 0 && homes.get(homes.size() - 1).getType() == 9) {
                            if (homes.get(homes.size() - 1).getContent() != null && homes.get(homes.size() - 1).getContent().size() > 0) {
                                int sortColumn = homes.get(homes.size() - 1).getContent().get(0).getSortColumn();
                                loadGoodsData(String.valueOf(sortColumn), false);
                            }
                        } else {
                            if (homes != null && homes.size() > 0 && homes.get(homes.size() - 1).getType() == 24) {

                                if (homes.get(homes.size() - 1).getContent() != null && homes.get(homes.size() - 1).getContent().size() > 0) {
                                    loadOutDoorFlowData(false);
                                }
                            }
                        }
                        errorLL.setVisibility(View.GONE);
                    } else {
                        // The error page appears only when the adapter has no rows, so a failed
                        // refresh leaves cached content on screen.
                        if(adapter == null || adapter.getItemCount() <= 0){
                            errorLL.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, new MyResponseErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    if(adapter == null || adapter.getItemCount() <= 0){
                        errorLL.setVisibility(View.VISIBLE);
                    }
                }
            }));
        }

    }

    /**
     * Returns one type -1 section for each content entry after the first, each carrying the
     * parent's id and iid. For example, three entries give two sections. Zero or one entry gives
     * an empty list, and the parent's own content list is not trimmed.
     */
    private List<HomeTypeContent> splitExtraItems(HomeTypeContent htc) {
        List<HomeItemContent> contents = htc.getContent();
        List<HomeTypeContent> sections = new ArrayList<>();
        if (contents != null && contents.size() > 1) {
            for (int i = 1; i < contents.size(); i++) {
                HomeTypeContent section = new HomeTypeContent();
                section.setType(-1);
                List<HomeItemContent> sectionContent = new ArrayList<>();
                sectionContent.add(contents.get(i));
                section.setId(htc.getId());
                section.setIid(htc.getIid());
                section.setContent(sectionContent);
                sections.add(section);
            }
        }
        return sections;
    }

    /**
     * Builds the row list given to the adapter and, at the same time, rebuilds mList with one item
     * per row. A type 31 row whose action has a JSON p with videoUrl gets a BaseVideoItem, and
     * every other row gets a BaseOtherItem. With a null adapter or empty data, mList is left empty
     * and the adapter is not changed.
     */
    private void refreshData(List<HomeTypeContent> datas) {
        // Cleared before the empty-data check, so null or empty input leaves the calculator with
        // no items.
        mList.clear();
        if (adapter != null && datas != null && datas.size() > 0) {
            List<HomeTypeContent> changesDatas = new ArrayList<>();
            changesDatas.addAll(datas);
            // index is 1 plus the rows inserted so far, so position + index is the slot right after
            // the section in changesDatas. E.g. datas [A, B(3 items), C]: B is at 1, its 2 split
            // rows go in at 2, giving [A, B, B1, B2, C], and index becomes 3.
            int index = 1;
            for (HomeTypeContent htc : datas) {
                if (htc.getType() == 25 || htc.getType() == 29) {//多条内容拆分为单独的item显示
                    if (htc.getContent() != null && htc.getContent().size() > 1) {
                        List<HomeTypeContent> splitSections = splitExtraItems(htc);
                        int position = datas.indexOf(htc);
                        changesDatas.addAll(position + index, splitSections);
                        index += splitSections.size();
                    }
                }
            }
            // firstImg becomes the image of the first content entry of the first row that has
            // content, including split rows.
            boolean isFirst = true;
            for (HomeTypeContent h : changesDatas) {
                if (isFirst && h.getContent() != null && h.getContent().size() > 0) {
                    isFirst = false;
                    firstImg = h.getContent().get(0).getImage();
                }
                if (h.getType() == 31) {
                    if (h.getContent() != null && h.getContent().size() > 0) {
                        OperateAction action = h.getContent().get(0).getAction();
                        if (action != null && !TextUtils.isEmpty(action.getP())) {
                            try {
                                JSONObject pJson = new JSONObject(action.getP());
                                // optString returns an empty string when the key is missing, so a
                                // p without videoUrl still yields a video item, with an empty url.
                                String url = pJson.optString("videoUrl");
                                mList.add(new BaseVideoItem(adapter.getVideoPlayerManager(), url));
                                // Skips the fallback add below, so each row still contributes
                                // exactly one item. A JSON parse failure falls through to a plain
                                // item instead.
                                continue;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mList.add(new BaseOtherItem(adapter.getVideoPlayerManager()));
                } else {
                    mList.add(new BaseOtherItem(adapter.getVideoPlayerManager()));
                }
            }
            // A trailing type 9 section gets one extra placeholder. The goods rows themselves are
            // appended later by resolverLoadableListData.
            if (changesDatas.size() > 0 && changesDatas.get(changesDatas.size() - 1).getType() == 9) {
                mList.add(new BaseOtherItem(adapter.getVideoPlayerManager()));
            }
            adapter.setPageShow(changesDatas);
            // Picks the active video right after the new rows are set, but only while the fragment
            // is visible.
            if (!hidden) {
                final int fv = mItemsPositionGetter.getFirstVisiblePosition();
                final int lv = mItemsPositionGetter.getLastVisiblePosition();
                if (lv >= 0 && fv >= 0)
                    mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, fv, lv);
            }
        }
    }

    /**
     * Returns null until refreshData finds a row with content. The value stays from the last
     * refresh that had one.
     */
    public String getFirstImg() {
        return firstImg;
    }

    /**
     * Returns the largest last-visible position across the spans, clamped to the last adapter
     * index. For example, spans [10, 11] with 11 items give 10. The result is 0 when the layout
     * manager is missing or no span reports a position.
     */
    private int getLastItem() {
        int result = 0;
        if (staggeredGridLayoutManager != null) {
            int[] lastVisiblePositions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            if (null != lastVisiblePositions) {
                for (int i : lastVisiblePositions) {
                    result = Math.max(result, i);
                }
            }
            if (result >= adapter.getItemCount() && result != 0) {
                result = adapter.getItemCount() - 1;
            }
        }
        return result;
    }

    /**
     * Called by each tab listener with 1 before loading a column. Page 1 is what clears and
     * re-caches the list.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Shows the stored list for the column at once, which is null when the column has none. It
     * then requests page pageNumber of 20 goods with sort type 1. The ids sent are the current
     * role's id and interest id, not this fragment's iid field.
     */
    public void loadGoodsData(final String sortColumn, boolean isShow) {
        selectedSortColumn = sortColumn;
        adapter.setGoodsDetailsList((List<GoodsDetails>) goodsBySortColumn.get(sortColumn));
        HomeGoodsParam param = new HomeGoodsParam();
        param.setRid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
        param.setIid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
        param.setPageSize(String.valueOf(20));
        param.setPageNumber(String.valueOf(pageNumber));
        param.setSortColumn(sortColumn);
        param.setSortType("1");
        executeRequest(new ApiRequest<HomeGoodsResponse>(param,
                new MyResponseListener<HomeGoodsResponse>(getActivity()) {
                    @Override
                    public void onResponse(HomeGoodsResponse homeGoodsResponse) {
                        super.onResponse(homeGoodsResponse);
                        if (homeGoodsResponse.isSuccess()) {
                            adapter.setIsLoadError(false);
                            if (adapter != null && homeGoodsResponse.getGoods_info() != null
                                    && TextUtils.equals(selectedSortColumn, sortColumn)) {
                                // The first page clears the accumulated list and is the only page
                                // written to the goods cache for the column.
                                if (pageNumber == 1) {
                                    goodsInfos.clear();
                                    HomePageGoodsListHandler.saveHomePageGoodsListData(
                                            homeGoodsResponse.getGoods_info(),
                                            AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                            AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId(),
                                            sortColumn);
                                }
                                // A full page means more may follow. For example, 20 items advance
                                // pageNumber to the next page, while 7 items turn paging off and
                                // leave pageNumber unchanged.
                                if (homeGoodsResponse.getGoods_info().size() >= 20) {
                                    adapter.setHasNextPage(true);
                                    pageNumber++;
                                } else {
                                    adapter.setHasNextPage(false);
                                }
                                goodsInfos.addAll(homeGoodsResponse.getGoods_info());
                                // Rebuilds the placeholder block so that mList grows by one item
                                // per goods row, keeping it in step with the adapter.
                                resolverLoadableListData(goodsInfos);
                                adapter.setGoodsDetailsList(goodsInfos);
                                // Stores the same goodsInfos object under this column, so the next
                                // switch back to it shows this list at once.
                                goodsBySortColumn.put(sortColumn, goodsInfos);
                            }
                        }  else {
                            adapter.setIsLoadError(true);
                        }
                        isLoading = false;
                    }
                }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // On a network error, hasNextPage is set so that scrolling to the bottom again
                // retries the same page.
                adapter.setIsLoadError(true);
                adapter.setHasNextPage(true);
                isLoading = false;
            }
        }), isShow);
    }

    /**
     * Pages the outdoor flow 20 items at a time, sharing pageNumber with the goods feed. It sends
     * the activity's bound id as iid and the current role's id as rid.
     */
    public void loadOutDoorFlowData(boolean isShow) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.OUTDOOR_HOME_FLOW_URL);
        param.putParam("iid", activity.getBindIid());
        param.setResponseClazz(OutDoorFlowResponse.class);
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("pageSize", 20);
        param.putParam("pageNum", pageNumber);
        executeRequest(new ApiRequest<OutDoorFlowResponse>(param,
                new MyResponseListener<OutDoorFlowResponse>(getActivity()) {
                    @Override
                    public void onResponse(OutDoorFlowResponse flowResponse) {
                        super.onResponse(flowResponse);
                        if (flowResponse.isSuccess()) {
                            adapter.setIsLoadError(false);
                            if (adapter != null && flowResponse.getData() != null) {
                                // The first page replaces the accumulated flow list. Later pages
                                // append to it.
                                if (pageNumber == 1) {
                                    flowInfos.clear();
                                }
                                // Same rule as for goods: exactly 20 or more items advance the
                                // page and keep paging on.
                                if (flowResponse.getData().size() >= 20) {
                                    adapter.setHasNextPage(true);
                                    pageNumber++;
                                } else {
                                    adapter.setHasNextPage(false);
                                }
                                flowInfos.addAll(flowResponse.getData());
                                resolverLoadableListData(flowInfos);
                                adapter.setFlowDetailses(flowInfos);
                            }
                        } else {
                            adapter.setIsLoadError(true);
                        }
                        isLoading = false;
                    }
                }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                adapter.setIsLoadError(true);
                adapter.setHasNextPage(true);
                isLoading = false;
            }
        }), isShow);
    }

    /**
     * Removes the previous placeholder block from mList and appends one BaseOtherItem for each
     * element of list, whose values are never read. For example, after two goods pages totalling
     * 40, the old 20 items are removed and 40 are added.
     */
    private void resolverLoadableListData(List list) {
        if (mLoadableList.size() > 0) {
            mList.removeAll(mLoadableList);
            mLoadableList.clear();
        }
        for (Object object : list) {
            mLoadableList.add(new BaseOtherItem(adapter.getVideoPlayerManager()));
        }
        mList.addAll(mLoadableList);
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the fragment. onScrolled posts to it with a 200 ms delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the adapter tab section type sent from onScrolled.
            switch (msg.what) {
                // The outdoor flow loads its next page from the shared pageNumber.
                case 24:
                    if(adapter != null){
                        loadOutDoorFlowData(false);
                    }else {
                        adapter.setIsLoadError(true);
                        adapter.setHasNextPage(true);
                        isLoading = false;
                    }
                    break;
                default:
                    // The default branch loads the next goods page for the adapter's current tab
                    // column. With no column, it marks an error, keeps paging on and clears
                    // isLoading, so the next scroll can try again.
                    if(adapter != null && !TextUtils.isEmpty(adapter.getTabSortColumn())){
                        loadGoodsData(adapter.getTabSortColumn(), false);
                    }else {
                        adapter.setIsLoadError(true);
                        adapter.setHasNextPage(true);
                        isLoading = false;
                    }
                    break;
            }
        }
    };

    /**
     * Stops any playing video when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopVideo();
        }
    }

    /**
     * Cancels the pending cache read, if any, with interruption allowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
        }
    }


    /**
     * Lets only one item praise request run at a time. A second tap while one is pending is
     * ignored.
     */
    private boolean isItemPraising;

    /**
     * Sends a praise for the item identified by key. On success it updates the item in place: the
     * count goes up by one, the item is marked praised, the current role is added to the front of
     * its praise list, and then only that row is rebound.
     */
    public void basePraiseAction(final HomeItemContent hic, final int position, String key) {
        if (!isItemPraising) {
            isItemPraising = true;
            ComnPraiseParam praiseParam = new ComnPraiseParam(AppApplication.getAccessToken());
            praiseParam.setApiIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
            praiseParam.setApiRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            praiseParam.setApiKeyPoint(key);
            executeRequest(new ApiRequest<ApiResponse>(praiseParam,
                    new MyResponseListener<ApiResponse>(getActivity()) {
                        @Override
                        public void onResponse(ApiResponse praiseResponse) {
                            super.onResponse(praiseResponse);
                            if (praiseResponse.isSuccess()) {
                                hic.setPraiseNum(hic.getPraiseNum() + 1);
                                hic.setIsPraise(true);
                                List<GoodsRecommendBean> praises = hic.getPraises();
                                // A null praise list is replaced by a new one and set back on the
                                // item, so the added entry is kept.
                                if (praises == null) {
                                    praises = new ArrayList<>();
                                }
                                GoodsRecommendBean bean = new GoodsRecommendBean();
                                bean.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                bean.setImg_path(AppApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
                                praises.add(0, bean);
                                hic.setPraises(praises);
                                adapter.notifyItemChanged(position);
                            }
                            // Cleared on every server response, whether it succeeded or not, so
                            // the next tap can send again.
                            isItemPraising = false;
                        }
                    }, new MyResponseErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    isItemPraising = false;
                }
            }), false);
        }
    }

    /**
     * Lets only one goods praise request run at a time, separately from the item praise guard.
     */
    private boolean isGoodsPraising;

    /**
     * Praises a goods entry using its id as the key and type "1". On success it raises cheer_count
     * by one, marks the entry praised, puts the current role first in its praise list and rebinds
     * that row.
     */
    public void praiseAction(final GoodsDetails good, final int position) {
        if (!isGoodsPraising) {
            isGoodsPraising = true;
            PraiseParam praiseParam = new PraiseParam();
            praiseParam.setIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
            praiseParam.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            praiseParam.setKey(String.valueOf(good.getId()));
            praiseParam.setType("1");
            executeRequest(new ApiRequest<PraiseResponse>(praiseParam,
                    new MyResponseListener<PraiseResponse>(getActivity()) {
                        @Override
                        public void onResponse(PraiseResponse praiseResponse) {
                            super.onResponse(praiseResponse);
                            if (praiseResponse.isSuccess()) {
                                good.setCheer_count(good.getCheer_count() + 1);
                                good.setIsPraise(true);
                                List<GoodsRecommendBean> praises = good.getPraises();
                                if (praises == null) {
                                    praises = new ArrayList<>();
                                }
                                GoodsRecommendBean bean = new GoodsRecommendBean();
                                bean.setRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                bean.setImg_path(AppApplication.getCurrentUserRole(activity.getBindIid()).getImgPath());
                                praises.add(0, bean);
                                good.setPraises(praises);
                                adapter.notifyItemChanged(position);
                            }
                            isGoodsPraising = false;
                        }
                    }, new MyResponseErrorListener(getActivity()) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    isGoodsPraising = false;
                }
            }), false);
        }
    }

    /**
     * Builds the share card first. Sellers, as decided by CartUtils.isSeller, see the
     * recommendation words dialog before sharing. Everyone else shares at once with empty words.
     */
    public void showDialogShareGoods(GoodsDetails goods) {
        initShareCommCard(goods);
        if (CartUtils.isSeller(activity.getBindIid())) {
            if (recommendWordsDialog == null) {
                recommendWordsDialog = new RecommendWordsDialog(activity);
                recommendWordsDialog.setLeftBtnOnClickListener(this);
                recommendWordsDialog.setRightBtnOnClickListener(this);
            }
            if (shareCard != null) {
                // The dialog is reused, so text already typed stays. Only an empty field is filled
                // with the words last saved for this goods.
                if (TextUtils.isEmpty(recommendWordsDialog.getText())) {
                    recommendWordsDialog.fillText(SharedPreferencesUtils
                            .getString(SharedPreferencesIds.getGoodsLastRecommendWordsKey(goods.getId()), ""));
                }
                recommendWordsDialog.setImage(shareCard.getCardImage());
                recommendWordsDialog.show();
            } else {
                // Shown when there is no card to show in the dialog.
                BaseUtils.showToast(activity, "数据解析失败");
            }
        } else {
            if (shareCard != null) {
                dealRecommend("");
                ShareDialogManager.getShareDialog().show(activity, shareCard);
            }
        }
    }

    /**
     * Records shareGoodsId and then builds a card whose click JSON holds aid 26 and a p value. p
     * is the goods JSON written as a string, which dealRecommend later parses back. Exceptions are
     * printed, not thrown.
     */
    private void initShareCommCard(GoodsDetails goods) {
        shareGoodsId = goods.getId();
        try {
            // The goods id in the card is encrypted together with the current role id before it is
            // placed in p.
            String goodsId = AesUtils.encryptGoodsId(goods.getId(), AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            shareCard = new CommonCard();
            shareCard.setCardType(0);
            shareCard.setCardTitle(goods.getName());
            shareCard.setCardImage(goods.getImage());
            shareCard.setCardDescr("¥ " + goods.getRealPrice());
            JSONObject p = new JSONObject();
            p.put("goodsId", goodsId);
            p.put("goodsPrice", goods.getPrice());
            p.put("goodsRealPrice", goods.getRealPrice());
            p.put("goodsLikeNumber", goods.getCheer_count());
            // The like users are included only when the goods has at least one praise entry.
            if (goods.getPraises() != null && goods.getPraises().size() > 0) {
                p.put("goodsLikeUserList", new JSONArray(MyGsonUtils.toJson(goods.getPraises())));
            }
            JSONObject click = new JSONObject();
            try {
                click.put("aid", 26);
                click.put("p", p.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shareCard.setCardClick(click.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires recommendWordsDialog to exist, since both callbacks use it. On success it closes
     * the dialog, writes the words into the card and opens the share dialog. On failure only the
     * progress indicator is dismissed, so the user can resend or share without words.
     */
    public void commitComment(final String content, final long goodsId) {
        RecommendParam param = new RecommendParam();
        param.setIid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId()));
        param.setRid(String.valueOf(AppApplication.getCurrentUserRole(activity.getBindIid()).getId()));
        param.setContent(content);
        param.setGoodsId(goodsId);
        ApiRequest recommendRequest = new ApiRequest<RecommendResponse>(param,
                new MyResponseListener<RecommendResponse>(activity) {

                    @Override
                    public void onResponse(RecommendResponse recommendResponse) {
                        super.onResponse(recommendResponse);
                        recommendWordsDialog.dismissProgress();
                        if (recommendResponse.isSuccess()) {
                            recommendWordsDialog.dismiss();
                            if (shareCard != null) {
                                dealRecommend(content);
                                ShareDialogManager.getShareDialog().show(activity, shareCard);
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                recommendWordsDialog.dismissProgress();
            }
        });
        executeRequest(recommendRequest);
    }

    /**
     * Parses the card's click JSON, decodes its p string, sets goodsRecommend and writes both
     * levels back as strings. Calling it again overwrites the earlier words. A JSON error is
     * printed and leaves the card unchanged, because setCardClick runs last.
     */
    private void dealRecommend(String recommendContent) {
        try {
            if (shareCard != null) {
                String cardClickStr = shareCard.getCardClick();
                JSONObject cardClickObj = new JSONObject(cardClickStr);
                String pStr = cardClickObj.optString("p");
                JSONObject pObj = new JSONObject(pStr);
                pObj.put("goodsRecommend", recommendContent);
                cardClickObj.put("p", pObj.toString());
                shareCard.setCardClick(cardClickObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Hiding the fragment stops any video. Showing it again re-chooses the active video from the
     * visible range when rows exist.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        if (hidden) {
            if (adapter != null)
                adapter.stopVideo();
        } else {
            if (mList != null && mList.size() > 0) {
                final int fv = mItemsPositionGetter.getFirstVisiblePosition();
                final int lv = mItemsPositionGetter.getLastVisiblePosition();
                if (lv >= 0 && fv >= 0)
                    mVideoVisibilityCalculator.onScrollStateIdle(mItemsPositionGetter, fv, lv);
            }
        }
    }

    //listitem 间距设置
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * The base gap in pixels, read from item_home_recycle_verticalSpacing. The top, side and
         * last-row bottom offsets are all derived from it.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Row 0 gets no offsets. For rows after the getTabSectionType position, when that value is
         * not -1, the top is space/2 and each side is space/4; for example, space 16 gives top 8
         * and sides 4. Otherwise the top is 0 for row 1 after a type 1 first row or for type 21
         * rows, 0.667 dp for type 23, and space for the rest.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildPosition(view);
            if (index == 0)
                return;
            if (adapter.getItemCount() - 1 == index) {
                if (activity instanceof IndexActivity) {
                    outRect.bottom = space;
                } else {
                    // Outside IndexActivity the last row is pushed up by an eighth of the screen
                    // width. For example, a 1080-pixel width gives 135.
                    outRect.bottom = (int) (DeviceUtils.getScreenWidth() * 0.125);
                }
            } else {
                outRect.bottom = 0;
            }

            if (adapter.getTabSectionType() != -1 && adapter.getTabSectionType() < index) {
                outRect.top = space / 2;
                outRect.left = space / 4;
                outRect.right = space / 4;
            } else if ((index == 1 && parent.getAdapter().getItemViewType(0) == 1)
                    || adapter.getItemViewType(index) == 21) {
                outRect.top = 0;
            } else if (adapter.getItemViewType(index) == 23) {
                outRect.top = DeviceUtils.dip2px(0.667f);
            } else {
                outRect.top = space;
            }
        }
    }
}
