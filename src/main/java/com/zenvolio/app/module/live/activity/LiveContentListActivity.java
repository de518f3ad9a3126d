/*
 * Shows one live as a scrolling timeline of items, lets users with the right role post text,
 * image, audio, video, recommendation or live-broadcast items to it, and hosts its comment and
 * recommendation panels in two fragments. Nothing else starts until getLiveInfo succeeds: its
 * response stores liveInfo, creates the adapter over the shared list, loads the first page, starts
 * the polling timer and fills the toolbar through show(). Paging runs on two time cursors,
 * firstTime and lastTime, taken from the first and last items of the list. Scrolling, the arrow
 * icons and the timer all call getLiveItemList, and its isLoading flag keeps only one request in
 * flight at a time. New items arrive from other screens through onActivityResult request codes or
 * a local broadcast, and all of them go out through publishLiveItem.
 */
package com.zenvolio.app.module.live.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.response.LiveCreateResponse;
import com.zenvolio.app.module.live.bean.response.LiveGetResponse;
import com.zenvolio.app.module.live.bean.response.LiveItemListResponse;
import com.zenvolio.app.module.live.fragment.CommentListFragment;
import com.zenvolio.app.module.live.fragment.RecommendFragment;
import com.zenvolio.app.module.live.view.LiveContentPublishPop;
import com.zenvolio.app.module.trip.activity.TextEditActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.activity.RecommendListActivity;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taps on the views registered with this activity all reach the overridden onClick, which switches
 * on the view id and hands anything it doesn't handle to the superclass. The two emoji listener
 * interfaces exist only to pass picks from the emoji panel on to the comment fragment.
 */
public class LiveContentListActivity extends AppBarActivity implements EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LiveItemListAdapter adapter;
    private View recommendLayout;
    private View commentLayout;
    private TextView tvFavorite;
    private TextView tvComment;
    private TextView tvRecommend;
    private ImageView ivAddContent;
    private LiveInfo liveInfo;
    private LinearLayout llManager;
    /**
     * Live id read from the intent, or 0 when the extra is absent; it is sent as liveId with every
     * request.
     */
    private long id;
    private ImageView ivBefore;
    /**
     * The avatar currently selected in the anchor row. It is drawn in colour while the others are
     * grey, and it starts as the leading "all" icon, which has no tag.
     */
    private ImageView currentIv;
    private ImageView ivAfter;
    private View scrollView;
    /**
     * Time of the latest scroll event, compared by the delayed runnables that hide the arrow
     * icons.
     */
    private long currentMoveTime;
    private CommentListFragment commentListFragment;

    private LocalBroadcastManager mLocalBroadcastManager;
    private TextDialog permissionDialog;

    private Timer timer;

    /**
     * Anchor role id used to filter the item list; 0 means no filter, and the rid parameter is
     * then left out of the request.
     */
    private long filterRId;

    /**
     * The id goes under the key "id", which onCreate reads back with a default of 0.
     */
    public static Intent newIntent(Context context, long id) {
        Intent it = new Intent(context, LiveContentListActivity.class);
        it.putExtra("id", id);
        return it;
    }

    private RecommendFragment recommendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before the layout is set, and onDestroy unregisters it. It
        // turns a VIDEO_LIVE broadcast into a type-5 item.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(LiveContentListActivity.this);//获取实例
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE");
        mLocalBroadcastManager.registerReceiver(commonBroadcastReceiver, intentFilter);//注册本地广播监听器

        setContentView(R.layout.activity_live_content_list);
        // The listener does nothing, but setting one makes the bottom bar clickable, so taps on it
        // are consumed instead of reaching the list beneath.
        findViewById(R.id.llBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        recommendLayout = findViewById(R.id.recommendLayout);
        recommendFragment = new RecommendFragment();
        // The recommend fragment starts empty; show() gives it liveInfo and the parsed
        // recommendation list once the live has loaded.
        getSupportFragmentManager().beginTransaction().replace(R.id.recommendLayout, recommendFragment).commit();
        llManager = (LinearLayout) findViewById(R.id.llManager);

        scrollView = findViewById(R.id.scrollView);

        ivBefore = (ImageView) findViewById(R.id.ivBefore);
        ivBefore.setOnClickListener(this);
        ivAfter = (ImageView) findViewById(R.id.ivAfter);
        ivAfter.setOnClickListener(this);
        ivAddContent = (ImageView) findViewById(R.id.ivAddContent);
        ivAddContent.setOnClickListener(this);
        tvComment = (TextView) findViewById(R.id.tvComment);
        tvComment.setOnClickListener(this);

        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        tvFavorite.setOnClickListener(this);

        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        tvRecommend.setOnClickListener(this);

        commentLayout = findViewById(R.id.commentLayout);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Gives each item except the first a margin_14 gap above it, and gives the last item a
        // small gap below; see SpacesItemDecoration.
        SpacesItemDecoration decoration = new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_14));
        recyclerView.addItemDecoration(decoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a type-2 live with a non-empty anchor list has the anchor row. Scrolling
                // down (dy > 0) fades the row out and scrolling up fades it back in.
                if (liveInfo.getType() == 2 && !TextUtils.isEmpty(liveInfo.getAnchors())) {
                    if (dy > 0) {
                        hideOrShowView(false);
                    } else {
                        hideOrShowView(true);
                    }
                }

                int lastItem = layoutManager.findLastVisibleItemPosition();
                int firstItem = layoutManager.findFirstVisibleItemPosition();
                // isLoadNew is reset on every scroll event and set again only at the bottom when
                // there is no next page. The timer therefore polls for new items only while the
                // user rests at the end of the list.
                isLoadNew = false;

                // Reaching the last item while scrolling down loads the next page with loadType 1,
                // which sends lastTime and appends. Clearing hasNextPage first stops the scroll
                // events that follow from sending the same request again before the response sets
                // the flag anew.
                if (dy > 0) {
                    if (lastItem == adapter.getItemCount() - 1) {
                        if(hasNextPage) {
                            hasNextPage = false;
                            loadType = 1;
                            getLiveItemList();
                        } else {
                            isLoadNew = true;
                        }
                    }

                } else if (dy < 0) {
                    // Reaching the first item while scrolling up loads with loadType 2, which
                    // sends firstTime and inserts the page at the front. hasPrePage is cleared for
                    // the same reason as hasNextPage above.
                    if (firstItem == 0 && hasPrePage) {
                        hasPrePage = false;
                        loadType = 2;
                        getLiveItemList();
                    }
                }

                // The jump arrows appear only once the list holds 10 or more items.
                if (list.size() >= 10) {
                    ivAfter.setVisibility(View.VISIBLE);
                    ivBefore.setVisibility(View.VISIBLE);
                }
                // Each scroll stamps the time and posts a check 5 s later that hides the arrows
                // only if nothing has scrolled for over 4 s. Example: with scrolls at 0 s and 3 s,
                // the first check runs at 5 s, sees 2 s of quiet and leaves the arrows; the second
                // runs at 8 s, sees 5 s and hides them.
                currentMoveTime = System.currentTimeMillis();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - currentMoveTime > 4000) {
                            ivAfter.setVisibility(View.GONE);
                            ivBefore.setVisibility(View.GONE);
                        }
                    }
                }, 5000);
            }
        });
        // The comment fragment gets the live id as its live_id argument before it is committed.
        // getLiveInfo runs last because every later step waits for liveInfo.
        id = getIntent().getLongExtra("id", 0);
        commentListFragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("live_id", id);
        commentListFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.commentLayout, commentListFragment).commit();
        getLiveInfo();
    }

    /**
     * Returns early when the row is already in the wanted state, so the stream of scroll events
     * doesn't restart the fade. Visibility changes only when the 200 ms animation ends, and
     * setFillAfter keeps the final alpha until then.
     */
    private void hideOrShowView(final boolean isShow) {
        AlphaAnimation animation = null;
        if (isShow) {
            if (scrollView.getVisibility() == View.VISIBLE) {
                return;
            }
            animation = new AlphaAnimation(0, 1);
        } else {
            if (scrollView.getVisibility() == View.GONE) {
                return;
            }
            animation = new AlphaAnimation(1, 0);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShow) {
                    scrollView.setVisibility(View.VISIBLE);
                } else {
                    scrollView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(200);
        animation.setFillAfter(true);
        scrollView.startAnimation(animation);
    }

    /**
     * Loads the avatar at 41×41 through transformImageUrl, crops it to a circle and greys it
     * before it is set. This is how anchors that are not selected are drawn.
     */
    private void showBlackWhiteImg(final ImageView iv, String img) {
        Glide.with(LiveContentListActivity.this).load(BaseUtils.transformImageUrl(img, 41, 41))
                .asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(LiveContentListActivity.this))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv.setImageBitmap(convertToBlackWhite(resource));
                    }
                });
    }

    /**
     * Same load as showBlackWhiteImg but without the grey conversion; used for the selected
     * anchor.
     */
    private void showNormalImg(final ImageView iv, String img) {
        Glide.with(LiveContentListActivity.this).load(BaseUtils.transformImageUrl(img, 41, 41))
                .asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(LiveContentListActivity.this))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv.setImageBitmap(resource);
                    }
                });
    }


    /**
     * 转换为黑白
     *
     * @param bmp 位图
     * @return 返回转换好的位图
     */
    public static Bitmap convertToBlackWhite(Bitmap bmp) {
        // Reads every pixel into one array in row-major order, so row i, column j sits at index
        // width * i + j.
        int width = bmp.getWidth();          //获取位图的宽
        int height = bmp.getHeight();          //获取位图的高
        int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组

        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // The alpha byte is forced to fully opaque for every output pixel.
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // grey first holds the packed ARGB source pixel, and the three masks pull out its
                // 8-bit colour channels.
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // Weighted luminance, truncated to an int. Example: red 200, green 100 and blue 50
                // give 60 + 59 + 5.5 = 124.5, stored as 124, so the pixel becomes 0xFF7C7C7C.
                grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        // The output bitmap uses RGB_565, which has no alpha channel, and keeps the source's width
        // and height.
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return ThumbnailUtils.extractThumbnail(newBmp, width, height);
    }

    /**
     * Always shows the anchor row and pads the list (56 dp top, 87.33 dp bottom) so the row and
     * the bottom bar don't cover items. The avatars are built only on the first call; later calls
     * from show(), such as after a settings reload, return at the child-count check and keep the
     * current selection.
     */
    public void showAnchors() {
        scrollView.setVisibility(View.VISIBLE);
        recyclerView.setPadding(0, DeviceUtils.dip2px(56), 0, DeviceUtils.dip2px(87.33f));
        if (llManager.getChildCount() > 0) {
            return;
        }
        llManager.removeAllViews();
        try {
            if (liveInfo != null && liveInfo.getType() == 2 && !TextUtils.isEmpty(liveInfo.getAnchors())) {
                JSONArray jsonArray = new JSONArray(liveInfo.getAnchors());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each JSON entry supplies rid and img for one avatar. The image URL goes into
                    // the view tag so the avatar can be greyed again when another one is selected.
                    final long rid = jsonArray.getJSONObject(i).optLong("rid");
                    final String img = jsonArray.getJSONObject(i).optString("img");
                    String name = jsonArray.getJSONObject(i).optString("name");

                    final CircleImageView circleImageView = new CircleImageView(LiveContentListActivity.this);
                    circleImageView.setTag(img);
                    showBlackWhiteImg(circleImageView, img);
                    llManager.addView(circleImageView);
                    // addView has already given the child LinearLayout params, so they are cast
                    // and changed in place to 41 dp square with a 12 dp right gap.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) circleImageView.getLayoutParams();
                    params.rightMargin = DeviceUtils.dip2px(12);
                    params.width = DeviceUtils.dip2px(41);
                    params.height = DeviceUtils.dip2px(41);
                    circleImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Puts the previous selection back to its idle look: tagged avatars
                            // are greyed again, and the untagged "all" icon gets its normal
                            // drawable. The tapped avatar is then shown in colour and the list
                            // reloads filtered by its rid.
                            if (currentIv.getTag() != null) {
                                showBlackWhiteImg(currentIv, (String) currentIv.getTag());
                            } else {
                                currentIv.setImageResource(R.drawable.live_content_img_all_normal);
                            }
                            currentIv = circleImageView;
                            showNormalImg(currentIv, img);
                            getLiveItemListByAnchor(rid);
                        }
                    });
                }
                // The "all" icon is inserted at index 0 so it leads the row, and it starts out
                // selected. Tapping it reloads with rid 0, which removes the filter.
                final ImageView iv = new ImageView(this);
                iv.setImageResource(R.drawable.live_content_img_all_pressed);
                llManager.addView(iv, 0);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                params.rightMargin = DeviceUtils.dip2px(12);
                params.width = DeviceUtils.dip2px(41);
                params.height = DeviceUtils.dip2px(41);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentIv.getTag() != null) {
                            showBlackWhiteImg(currentIv, (String) currentIv.getTag());
                        }
                        currentIv = iv;
                        currentIv.setImageResource(R.drawable.live_content_img_all_pressed);
                        getLiveItemListByAnchor(0);
                    }
                });
                currentIv = iv;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Offsets items by adapter position. Position 0 gets none; every other item gets space above
     * it; the last item also gets 5 dp below it.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildPosition(view);
            if (index != 0) {
                if (adapter.getItemCount() - 1 == index) {
                    outRect.bottom = DeviceUtils.dip2px(5);
                } else {
                    outRect.bottom = 0;
                }
                outRect.top = space;
            }
        }
    }

    /**
     * Create times of the last and first items in list, used as paging cursors. A lastTime of 0
     * makes the next list response clear the list before adding.
     */
    private long lastTime = 0;
    private long firstTime = 0;

    private int loadType = 1;//1 向下，2向上

    /**
     * The same list object is handed to the adapter, so the code mutates it and then calls
     * notifyDataSetChanged.
     */
    private List<LiveItem> list = new ArrayList<>();
    /**
     * hasNextPage starts false and is set only by a list response; hasPrePage starts true so the
     * first upward reach at the top can request older items.
     */
    private boolean hasNextPage;
    private boolean hasPrePage = true;
    private boolean isLoading;
    /**
     * Created with the activity on the main thread, so the arrow-hiding runnables run there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onDestroy() {

        if (mLocalBroadcastManager != null && commonBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(commonBroadcastReceiver);//取消注册本地广播监听器
        }
        // timer stays null when getLiveInfo never succeeded, because startTimer runs only from its
        // first successful response.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * A VIDEO_LIVE broadcast carries the room number, cover image URL and title. They are posted
     * at once as a type-5 item through publishVideoLive.
     */
    private BroadcastReceiver commonBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE".equals(action)) {
                String roomNumber = intent.getStringExtra("video_live_room_number");
                String cover = intent.getStringExtra("extra_image_url");
                String title = intent.getStringExtra("extra_title");
                publishVideoLive(cover, roomNumber, title);
            }
        }
    };

    /**
     * Fires at once and then every 5000 ms on the Timer's own thread, which hands the check to
     * the UI thread. It does nothing unless isLoadNew is set, and it is cancelled in onDestroy.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new LoadTask(),
                0,
                5000);
    }

    /**
     * Starts over with the given anchor filter. Resetting both cursors to 0 makes the response
     * clear the list, and hasPrePage is re-armed. loadType keeps whatever value it last had.
     */
    public void getLiveItemListByAnchor(long rid) {
        lastTime = 0;
        firstTime = 0;
        hasPrePage = true;
        filterRId = rid;
        getLiveItemList();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        //分享
        ShareDialog dialog = new ShareDialog();
        // createCard returns null until liveInfo has loaded.
        dialog.show(this, createCard(), true);
    }

    @Override
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        // show() adds this settings icon only for the live's owner. The edit screen opens with
        // mode 1 and the current liveInfo, and its result (104) reloads the live.
        startActivityForResult(LiveCreateActivity.newIntent(LiveContentListActivity.this, 1, liveInfo), 104);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes map onto item types: 100 text becomes type 1; 101 images go through
        // LiveItemPublishActivity and return as 1010, type 3; 102 video returns as 1020, type 4;
        // 103 adds a recommendation; 104 reloads the live.
        if (Activity.RESULT_OK == resultCode) {

            switch (requestCode) {
                case 100:
                    // A text item's content is the JSON object {"text": ...}.
                    String text = data.getStringExtra("text");
                    Map<String, String> map = new HashMap<>();
                    map.put("text", text);
                    publishLiveItem(1, MyGsonUtils.toJson(map));
                    break;
                case 101:
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    // An empty or missing image selection does nothing; otherwise the paths go to
                    // the publish screen with type 1.
                    if (paths != null && paths.length > 0) {
                        Intent it = new Intent(this, LiveItemPublishActivity.class);
                        it.putExtra("paths", paths);
                        it.putExtra("type", 1);
                        startActivityForResult(it, 1010);
                    }
                    break;
                case 102:
                    String path = data.getStringExtra("extra_video_path");
                    int time = data.getIntExtra("extra_video_time", 0);
                    // The thumbnail is taken at 640×480 and saved under the current time as its
                    // file name. It is recycled only after the save so the file is written from
                    // live pixels.
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(path, 640, 480,
                            MediaStore.Video.Thumbnails.MINI_KIND);
                    String thumbPath = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", bitmap);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    Intent it = new Intent(this, LiveItemPublishActivity.class);
                    it.putExtra("url", path);
                    it.putExtra("imageUrl", thumbPath);
                    // This duration key must match the one read back under 1020.
                    it.putExtra("时长", time);
                    it.putExtra("type", 2);
                    startActivityForResult(it, 1020);
                    break;

                // 103 是添加推荐
                case 103:
                    // The selected recommendation comes back as JSON under "data" and is added
                    // with updateRecommends type 1.
                    BusinessItem businessItem = MyGsonUtils.gson.fromJson(data.getStringExtra("data"), BusinessItem.class);
                    updateRecommends(businessItem, 1);
                    break;
                case 104:
                    getLiveInfo();
                    break;
                case 1010://多图
                    // The images result holds a text string and a string array; both go into the
                    // content JSON of a type-3 item.
                    String[] content = data.getStringArrayExtra("content");
                    String imagesText = data.getStringExtra("text");
                    Map<String, Object> imagesContent = new HashMap<>();
                    imagesContent.put("text", imagesText);
                    imagesContent.put("images", content);
                    publishLiveItem(3, MyGsonUtils.toJson(imagesContent));
                    break;
                case 1020://视频
                    // A video item's content carries text, thumbnail image, video URL and
                    // duration, and is posted as type 4.
                    String url = data.getStringExtra("url");
                    String imageUrl = data.getStringExtra("imageUrl");
                    int duration = data.getIntExtra("时长", 0);
                    String videoText = data.getStringExtra("text");
                    Map<String, Object> videoContent = new HashMap<>();
                    videoContent.put("text", videoText);
                    videoContent.put("image", imageUrl);
                    videoContent.put("video", url);
                    videoContent.put("duration", duration);
                    publishLiveItem(4, MyGsonUtils.toJson(videoContent));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Marks the live as collected through the shared dialog, and switches the toolbar icon
            // to its pressed state only when the collect listener fires.
            case R.id.tvFavorite:
                // Until the live has loaded there is nothing to collect or recommend.
                if (liveInfo == null) {
                    break;
                }
                CommonCard commonCard = createCard();
                ShareDialogManager.getShareDialog().collect(commonCard, LiveContentListActivity.this, new BaseShareDialog.CollectListener() {
                    @Override
                    public void onListener() {
                        tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_content_toolbar_icon_collect_pressed, 0, 0, 0);
                    }
                });
                break;
            case R.id.tvComment:
                commentLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tvRecommend:
                if (liveInfo == null) {
                    break;
                }
                // Shows the recommend panel only when the live's recomnds JSON parses to a
                // non-empty list; otherwise a toast explains there is nothing to show.
                List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
                }.getType());
                if (list == null || list.size() == 0) {
                    BaseUtils.showToast(this, "当前没有相关推荐");
                } else {
                    recommendLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivAddContent:
                boolean hasRec = false;
                // hasRec is true when the current user's role for bindIid owns the live, and it is
                // handed to the publish pop-up.
                if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid)) {
                    hasRec = true;
                }
                LiveContentPublishPop.initPopupWindow(hasRec, layoutInflater,
                        ivAddContent, new LiveContentPublishPop.SelectListener() {
                            @Override
                            public void addImageListener() {
                                //图片
                                BaseUtils.selectMultiImage(LiveContentListActivity.this, 9, 101);
                            }

                            @Override
                            public void addAudioListener() {
                                //音频
                                AudioRecordPopWindow.getInstance().getPopupWindow(LiveContentListActivity.this,
                                        new AudioRecordPopWindow.AudioRecordCompleteListener() {
                                    @Override
                                    public void onComplete(String localPath, int duration) {
                                        // A finished recording goes straight to upload; there is
                                        // no activity result for audio.
                                        uploadAudio(localPath,duration);
                                    }
                                }).showAtLocation(ivAddContent, Gravity.BOTTOM, 0, 0);
                            }

                            @Override
                            public void addVideoListener() {
                                //视频
                                BaseUtils.selectVideo(LiveContentListActivity.this, false, 102);
                            }

                            @Override
                            public void addTextListener() {
                                //文字
                                Intent it = TextEditActivity.newIntent(LiveContentListActivity.this);
                                startActivityForResult(it, 100);
                            }

                            @Override
                            public void addBusinessListener() {
                                // The cap of 6 recommendations is checked before the picker opens,
                                // so a seventh is never requested.
                                List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
                                }.getType());
                                if (list != null && list.size() >= 6) {
                                    BaseUtils.showToast(LiveContentListActivity.this, "推荐数量不能超过6个");
                                } else {
                                    Intent it = new Intent(LiveContentListActivity.this, RecommendListActivity.class);
                                    startActivityForResult(it, 103);
                                }
                            }

                            @Override
                            public void addLiveListener() {
                                //直播
                                Intent intent = new Intent(LiveContentListActivity.this, AliLiveRecorderActivity.class);
                                intent.putExtra("from", "live");
                                intent.putExtra("extra_from_chat", true);
                                startActivity(intent);
                            }
                        });
                break;
            case R.id.ivBefore:
                // Both arrows drop the cursors and reload from scratch. For ivBefore (type 1) the
                // response scrolls to the top, because lastTime is still 0 when the scroll checks
                // run.
                loadType = 1;
                firstTime = 0;
                lastTime = 0;
                getLiveItemList();
                break;
            case R.id.ivAfter:
                // ivAfter loads with type 2 and both cursors at 0, so the response clears the
                // list, inserts the page and scrolls to the last item.
                loadType = 2;
                firstTime = 0;
                lastTime = 0;
                getLiveItemList();
                break;
            case R.id.leftIcon:
            case R.id.leftTextView:
                // While the comment panel is open, the app-bar back control closes it instead of
                // leaving the screen.
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    closeCommentLayout();
                } else {
                    super.onClick(v);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * A live-broadcast item is always posted with status 1 and type 5.
     */
    private void publishVideoLive(String cover, String roomNo, String title) {
        Map<String, Object> map = new HashMap<>();
        map.put("cover", cover);
        map.put("roomNo", roomNo);
        map.put("status", 1);
        map.put("text", title);
        publishLiveItem(5, MyGsonUtils.toJson(map));
    }

    @Override
    public void onBackPressed() {
        // If either panel is open, back closes both at once; otherwise the activity is left as
        // usual.
        if (commentLayout.getVisibility() == View.VISIBLE || recommendLayout.getVisibility() == View.VISIBLE) {
            closeCommentLayout();
            closeRecommendLayout();
        } else {
            super.onBackPressed();
        }
    }

    public void closeCommentLayout() {
        commentLayout.setVisibility(View.GONE);
    }

    public void closeRecommendLayout() {
        recommendLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the share or collect card from liveInfo, or returns null before it has loaded. Any
     * JSON failure is swallowed, so fields after the failing step are missing, while the click
     * JSON built so far is still attached.
     */
    private CommonCard createCard() {
        CommonCard card = null;
        if (liveInfo != null) {
            card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle(liveInfo.getTitle());
            card.setCardImage(liveInfo.getPoster());
            JSONObject clickJson = new JSONObject();
            JSONObject p = new JSONObject();
            try {
                p.put("id", liveInfo.getId());
                p.put("iid", bindIid);
                clickJson.put("aid", 68);
                clickJson.put("con", liveInfo.getTitle());
                clickJson.put("p", p.toString());
                // The card description is the "text" field of the subjects JSON.
                card.setCardDescr(new JSONObject(liveInfo.getSubjects()).optString("text"));
            } catch (Exception ignored) {
            }
            card.setCardClick(clickJson.toString());
        }
        return card;
    }

    /**
     * Records the pairing of uploaded URL and local file in the local database on a background
     * task, keeping disk work off the main thread.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String url, final String path) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(url, path);
                return null;
            }
        });
    }

    public void uploadAudio(final String localPath, final int duration) {
        // The progress view is shown for the whole upload and hidden on both success and failure.
        showProgress();
        OSSManager.uploadFile(BaseApplication.getUserId_2(), 1,
                localPath, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(getBindIid()).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath, String remoteUrl) {
                dismissProgress();
                setupServerUrlLocalPathRelationshipAsync(remoteUrl, localPath);
                Map<String, Object> map = new HashMap<>();
                map.put("audio", remoteUrl);
                map.put("duration", duration);
                publishLiveItem(2,MyGsonUtils.toJson(map));
            }

            @Override
            public void onFailure(boolean isCancelled, PutObjectRequest request,
                                  ClientException clientException, ServiceException serviceException) {
                BaseUtils.showToast(LiveContentListActivity.this, "音频上传失败");
                dismissProgress();
            }
        });
    }

    /**
     * Posts one item of the given type (1 text, 2 audio, 3 images, 4 video, 5 live) with its
     * content JSON, signed with the current role's id, image and nickname.
     */
    public void publishLiveItem(int type, String json) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_ITEM_SAVE);
        param.setResponseClazz(LiveItemListResponse.class);
        param.putParam("liveId", id);
        param.putParam("rid", AppApplication.getRoleIdByInterestId(bindIid));
        param.putParam("senderImg", AppApplication.getCurrentUserRole(bindIid).getImgPath());
        param.putParam("senderName", AppApplication.getCurrentUserRole(bindIid).getNickname());
        param.putParam("type", type);
        param.putParam("content", json);
        ApiRequest<LiveItemListResponse> request = new ApiRequest<LiveItemListResponse>(param, new MyResponseListener<LiveItemListResponse>(this) {
            @Override
            public void onResponse(LiveItemListResponse listResponse) {
                super.onResponse(listResponse);
                // The response carries a list of items. A non-empty one replaces the whole
                // timeline, resets both cursors from it and scrolls to its end; an empty one
                // leaves the list as it was. hasNextPage is not touched here.
                if (listResponse.isSuccess()) {
                    BaseUtils.showToast(LiveContentListActivity.this, "发布成功");
                    hasPrePage = true;
                    if (listResponse.getT() != null && listResponse.getT().size() > 0) {
                        list.clear();
                        list.addAll(listResponse.getT());
                        firstTime = list.get(0).getCreateTime();
                        lastTime = list.get(list.size() - 1).getCreateTime();
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    /**
     * Removes the item from the shared list by equals and redraws. The cursors are not recomputed
     * until the next list response.
     */
    public void delLiveItem(LiveItem liveItem) {
        list.remove(liveItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the Timer's thread and moves to the UI thread, so isLoadNew, loadType and the list
     * are read and changed only there. A tick that arrives while a load is in flight is dropped by
     * isLoading.
     */
    class LoadTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isLoadNew) {
                        loadType = 1;
                        getLiveItemList();
                    }
                }
            });
        }

    }

    private boolean isLoadNew = false;

    /**
     * Does nothing before liveInfo exists or while a request is pending. loadType and filterRId
     * decide which cursor and filter go out.
     */
    private void getLiveItemList() {
        if (liveInfo == null || isLoading) {
            return;
        }
        isLoading = true;
        // The response reads the direction it was sent with, as a scroll or an arrow tap may
        // change loadType before it arrives.
        final int loadType = this.loadType;

        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_ITEM_LIST);
        param.putParam("liveId", id);
        param.putParam("type", loadType);
        // 2 为向上加载，传firstTime；否则传lastTime
        if (loadType == 2) {
            param.putParam("lasttime", firstTime);
        } else {
            param.putParam("lasttime", lastTime);
        }
        // An anchor filter of 0 leaves rid out, so all senders' items come back.
        if (filterRId != 0) {
            param.putParam("rid", filterRId);
        }

        param.setResponseClazz(LiveItemListResponse.class);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<LiveItemListResponse>(this) {
            @Override
            public void onResponse(LiveItemListResponse liveItemListResponse) {
                super.onResponse(liveItemListResponse);
                // isLoading is cleared first so a later scroll can page again, whatever the
                // outcome.
                isLoading = false;
                if (liveItemListResponse.isSuccess()) {
                    // lastTime is 0 only after a reset (first load, arrow tap or anchor change),
                    // so the response replaces the list instead of extending it.
                    if (lastTime == 0) {
                        list.clear();
                    }
                    if (liveItemListResponse.getT() != null && liveItemListResponse.getT().size() > 0) {
                        if (loadType == 2) {
                            list.addAll(0, liveItemListResponse.getT());
                        } else {
                            list.addAll(liveItemListResponse.getT());
                        }

                        // A page of 10 or more items is taken to mean more may follow. Example: 10
                        // items from a type-1 load set hasNextPage, so the next bottom reach loads
                        // again; 7 items clear it, and the bottom reach instead sets isLoadNew for
                        // the timer.
                        if (liveItemListResponse.getT().size() >= 10) {
                            if (loadType == 2) {
                                hasPrePage = true;
                            } else {
                                hasNextPage = true;
                            }
                        } else {
                            if (loadType == 2) {
                                hasPrePage = false;
                            } else {
                                hasNextPage = false;
                            }
                        }
                    } else {
                        if (loadType == 2) {
                            hasPrePage = false;
                        } else {
                            hasNextPage = false;
                        }
                    }
                    adapter.notifyDataSetChanged();

                    // When the timer asked for new items, the list scrolls to the end to show
                    // them.
                    if (isLoadNew && adapter.getItemCount() > 0) {
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                    // These scroll checks read the cursors before they are updated below, so 0
                    // still marks a reset load.
                    if (loadType == 1 && lastTime == 0) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                    if (loadType == 2 && firstTime == 0 && adapter.getItemCount() > 0) {
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }
                }

                // The cursors always come from the whole list, not just the new page, so the
                // oldest and newest known items bound the next requests.
                if (list != null && list.size() > 0) {
                    firstTime = list.get(0).getCreateTime();
                    lastTime = list.get(list.size() - 1).getCreateTime();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // A failed load only clears isLoading; the page flags keep the values onScrolled
                // left.
                isLoading = false;
            }
        });
        executeRequest(request, false);
    }

    private void getLiveInfo() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_GET);
        param.setResponseClazz(LiveGetResponse.class);
        param.putParam("liveId", id);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<LiveGetResponse>(this) {
            @Override
            public void onResponse(LiveGetResponse liveGetResponse) {
                super.onResponse(liveGetResponse);
                if (liveGetResponse.isSuccess()) {
                    // The fetched info is passed to the comment fragment on every successful load.
                    // The adapter, the first list load and the timer are set up only once, so a
                    // reload after the settings screen just refreshes show().
                    liveInfo = liveGetResponse.getT();

                    commentListFragment.setLiveInfo(liveInfo);
                    if (adapter == null) {
                        adapter = new LiveItemListAdapter(list, liveInfo, LiveContentListActivity.this);
                        recyclerView.setAdapter(adapter);
                        getLiveItemList();
                        startTimer();
                    }
                    show();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request, lastTime == 0);
    }

    /**
     * Updates the comment label from liveInfo, showing the count when it is above 0 and the
     * default label otherwise.
     */
    public void showCommentNumber() {
        if (liveInfo.getComments() > 0) {
            tvComment.setText("" + liveInfo.getComments());
        } else {
            tvComment.setText("评论");
        }
    }

    /**
     * Fills the app bar and toolbar from liveInfo. The owner gets both the share and settings
     * icons, and everyone else gets share only.
     */
    private void show() {
        if (liveInfo != null) {
            setAppBarTitle(liveInfo.getTitle());
            if (liveInfo.isCollect()) {
                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_content_toolbar_icon_collect_pressed, 0, 0, 0);
            } else {
                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_content_toolbar_icon_collect_normal, 0, 0, 0);
            }
            if (liveInfo.getComments() > 0) {
                tvComment.setText("" + liveInfo.getComments());
            } else {
                tvComment.setText("评论");
            }
            if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid)) {
                setAppBarRightIcon(R.drawable.appbar_icon_share);
                setAppBarRightIcon2(R.drawable.appbar_settings_selector);
            } else {
                setAppBarRightIcon(R.drawable.appbar_icon_share);
            }

            List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
            }.getType());
            recommendFragment.setLiveInfo(liveInfo);
            recommendFragment.setRecommendList(list);
            // The add button is shown for a type-3 live, for the owner, or, further down, for a
            // user whose role is listed among a type-2 live's anchors. This method never hides it
            // again.
            if (liveInfo.getType() == 3 || liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid)) {
                ivAddContent.setVisibility(View.VISIBLE);
            }

            if (liveInfo.getType() == 2 && !TextUtils.isEmpty(liveInfo.getAnchors())) {
                if (!TextUtils.isEmpty(liveInfo.getAnchors())) {
                    showAnchors();
                }
                try {
                    JSONArray jsonArray = new JSONArray(liveInfo.getAnchors());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        long rid = jsonArray.getJSONObject(i).optLong("rid");

                        if (rid == AppApplication.getRoleIdByInterestId(bindIid)) {
                            ivAddContent.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the recommendation list: any entry with the same key as item is removed, and type 1
     * then appends item, so adding an existing key moves it to the end and any other type deletes
     * it. Example: [A, B] with B re-added gives [A, B]; removing A gives [B]. item's key must not
     * be null.
     */
    public void updateRecommends(BusinessItem item, final int type) {
        List<BusinessItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(liveInfo.getRecomnds())) {
            list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                for (BusinessItem businessItem : list) {
                    if (item.getKey().equals(businessItem.getKey())) {
                        // Breaking right after the removal keeps the for-each loop from stepping
                        // on a list it has just changed.
                        list.remove(businessItem);
                        break;
                    }
                }
            }
        }
        if (type == 1) {
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(item);
        }
        final String recommendsStr = MyGsonUtils.toJson(list);

        // The whole list goes back through the live create/update call under the live's id and the
        // current role.
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_CREATE);
        param.setResponseClazz(LiveCreateResponse.class);
        param.putParam("id", liveInfo.getId());
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("recomnds", recommendsStr);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<LiveCreateResponse>(this) {
            @Override
            public void onResponse(LiveCreateResponse createResponse) {
                super.onResponse(createResponse);
                if (createResponse.isSuccess()) {
                    // liveInfo and the fragment change only after the server accepts the list, so
                    // a failed request leaves the old recommendations in place.
                    liveInfo.setRecomnds(recommendsStr);
                    List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
                    }.getType());
                    recommendFragment.setRecommendList(list);
                    if (type == 1) {
                        BaseUtils.showToast(LiveContentListActivity.this, "推荐添加成功");
                    } else {
                        BaseUtils.showToast(LiveContentListActivity.this, "推荐删除成功");
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    /**
     * The comment fragment owns the text input, so emoji picks and backspace are passed straight
     * to it.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        commentListFragment.onEmojiconClicked(emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        commentListFragment.onEmojiconBackspaceClicked(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen dismisses a permission dialog left open.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    @Override
    public void noPermissionBack() {
        super.noPermissionBack();
        // From Android 6.0 on, microphone and storage permissions are requested again at run time.
        // Older versions instead build a dialog that cannot be cancelled, whose single button
        // closes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            checkPermissions(needPermissions);
        } else {
            permissionDialog = new TextDialog().create(this);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setCancelable(false);
            permissionDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            permissionDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });
        }
    }
}
