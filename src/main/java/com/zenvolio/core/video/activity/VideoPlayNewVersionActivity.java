/*
 * Runs one video room, live or recorded, identified by the "room_number" intent extra. onCreate
 * builds the views and then fetches the room detail. The response either closes the screen, shows
 * a payment prompt, or attaches the player, comment-list and comment-edit fragments and fills the
 * header and the follow dialog. For rooms whose status is not 2, loopHandler polls the server
 * every five seconds for viewers, actions, praise counts and recommendations until the polled
 * status is 3, a poll returns no video, or the activity is destroyed. Mute, follow, share, praise
 * and clear-screen clicks all route through onClick, and onDestroy restores the music-stream
 * volume recorded in voiceValue.
 */
package com.zenvolio.core.video.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.VideoDetailParam;
import com.zenvolio.core.network.restful.api.request.livevideo.VideoDetailResponse;
import com.zenvolio.core.order.OrderManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.video.bean.VideoBusinessItem;
import com.zenvolio.core.video.floatWindowPermission.FloatWindowManager;
import com.zenvolio.core.video.fragment.BaseAliLiveVideoFragment;
import com.zenvolio.core.video.fragment.LiveCommentEditFragment;
import com.zenvolio.core.video.fragment.LiveVideoCommentFragment;
import com.zenvolio.core.video.fragment.VideoRecommendFragment;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.HeartFlyView;
import com.zenvolio.core.view.KeyBoardListenerView;
import com.zenvolio.core.view.WatchVideoUserListView;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the host listener for LiveCommentEditFragment, so a posted comment is forwarded to the
 * comment list through onCommentSuccess.
 */
public class VideoPlayNewVersionActivity extends SuperActivity implements LiveCommentEditFragment.OnCommentSuccessListener {

    /**
     * Container of the comment-edit fragment; it is visible only while the soft keyboard is up.
     */
    private View editCommentLayout;
    /**
     * Placeholder bar that opens the editor; on keyboard hide it shows the current draft, or the
     * default prompt when the draft is empty.
     */
    private TextView tvEdit;
    /**
     * Header follow button; visible only when the viewer does not follow the host and is not the
     * host.
     */
    private View tvFollow;
    private TextView tvName;
    private ImageView userImage;
    private TextView unreadTv;

    /**
     * Watcher row; hidden for status-2 rooms and on clear-screen, and restored by clear-screen
     * only when the video is live.
     */
    private View llWatcher;
    private View llUserInfoView;

    private TextView tvWatchNum;

    private View flComment;
    private View rlBottom;

    /**
     * Root view that reports keyboard show/hide; those callbacks toggle editCommentLayout.
     */
    private KeyBoardListenerView keyBoardListenerView;
    private LiveCommentEditFragment commentEditFragment;
    private LiveVideoCommentFragment commentFragment; //底部的评论列表
    private BaseAliLiveVideoFragment videoPlayFragment;
    private ImageView ivClear; //清屏按钮
    private ImageView ivVoice; //声音的icon按钮
    private WatchVideoUserListView watchVideoUserListView;
    private HeartFlyView heartFlyView;
    private View contentRl;

    private String roomNo;
    /**
     * Room detail from the first response; null until then, so click handlers that open the follow
     * dialog or praise check it first.
     */
    private Video video;

    /**
     * The dialog* views belong to followDialog's inflated layout, not the activity layout, and are
     * filled once the detail arrives.
     */
    private CircleImageView dialogIvAvatar;
    private TextView dialogTvName;
    private TextView dialogTvLabel;
    private TextView dialogTvDesc;
    private TextView dialogTvFans;
    private TextView dialogTvFollows;
    private TextView dialogTvFollow;
    private AlertDialog followDialog;

    /**
     * Drives the poll loop: message 100 asks for live data newer than the comment list's last
     * time, and each poll reschedules the next message itself.
     */
    private Handler loopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Each tick calls loadLiveComment, which queues the next tick when it succeeds
                    // with status other than 3 or fails.
                    loadLiveComment(commentFragment.getLastTime());
                    break;
            }
        }
    };

    /**
     * Used to mute by setting the music stream to 0 and to restore voiceValue afterwards.
     */
    private AudioManager audioManager;
    //记录最近声音的值，提供打开声音用处
    private int voiceValue;
    //默认是false
    private boolean isCloseVoice;

    /**
     * Overlay holding recommendFragment; shown by the store icon and hidden by
     * closeRecommendLayout.
     */
    private View recommendLayout;
    private VideoRecommendFragment recommendFragment;
    /**
     * Last non-empty recommendation list from a poll; null when the latest recommends string
     * parsed to an empty or null list.
     */
    private List<VideoBusinessItem> recommendList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // roomNo is read once here and later reused for the comment fragments and polling;
        // loadVideoDetail reads the same extra again itself.
        roomNo = getIntent().getStringExtra("room_number");
        ((BaseApplication) getApplication()).stopBackgroundService();

        // Views must be bound before loadVideoDetail, because its response writes straight into
        // them.
        initView();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Captured before any mute so that onDestroy can restore the volume the user had on entry
        // even if they never toggled sound.
        voiceValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        loadVideoDetail();
    }

    private void initView() {
        // contentRl must be bound before initContentView, which resizes it.
        contentRl = findViewById(R.id.contentRl);
        llWatcher = findViewById(R.id.ll_watcher);
        unreadTv = (TextView) findViewById(R.id.unread_tv);
        initContentView();
        watchVideoUserListView = (WatchVideoUserListView) findViewById(R.id.watch_user_list_view);
        userImage = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        keyBoardListenerView = (KeyBoardListenerView) findViewById(R.id.view_root);
        heartFlyView = (HeartFlyView) findViewById(R.id.heart_fly_view);
        editCommentLayout = findViewById(R.id.comment_edit);
        // The heart, clear, close, share, store and voice buttons, plus the dialog follow button,
        // all route to this activity's onClick.
        ImageView ivHeart = (ImageView) findViewById(R.id.iv_heart);
        ivHeart.setOnClickListener(this);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentEditFragment != null) {
                    commentEditFragment.onShow();
                }
            }
        });
        // While the keyboard is up the real editor is shown; when it hides, the draft text is
        // mirrored into the tvEdit bar.
        keyBoardListenerView.setOnKeyBoardListener(new KeyBoardListenerView.OnKeyBoardListener() {
            @Override
            public void onKeyBoardShow() {
                LogUtils.e(TAG, "onKeyBoardShow");
                editCommentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyBoardHide() {
                LogUtils.e(TAG, "onKeyBoardHide");
                editCommentLayout.setVisibility(View.INVISIBLE);
                if (null != commentEditFragment) {
                    // An empty draft restores the default prompt text rather than showing a blank
                    // bar.
                    if (TextUtils.isEmpty(commentEditFragment.getEditText()))
                        tvEdit.setText("评论互动");
                    else tvEdit.setText(commentEditFragment.getEditText());
                }
            }
        });

        // The follow dialog is built once up front and only refilled and shown later, so its views
        // can be filled directly in the detail response.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View followDialogView = getLayoutInflater().inflate(R.layout.dialog_live_follow, null);
        dialogTvName = (TextView) followDialogView.findViewById(R.id.tv_name);
        dialogTvLabel = (TextView) followDialogView.findViewById(R.id.tv_user_label);
        dialogTvDesc = (TextView) followDialogView.findViewById(R.id.tv_desc);
        dialogTvFans = (TextView) followDialogView.findViewById(R.id.tv_fans);
        dialogTvFollows = (TextView) followDialogView.findViewById(R.id.tv_follows);
        dialogTvFollow = (TextView) followDialogView.findViewById(R.id.tv_follow);
        dialogIvAvatar = (CircleImageView) followDialogView.findViewById(R.id.iv_avatar);
        tvWatchNum = (TextView) findViewById(R.id.tv_watch_num);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        rlBottom = findViewById(R.id.rl_bottom);
        flComment = findViewById(R.id.video_comment_layout);
        llUserInfoView = findViewById(R.id.ll_user_info);

        // The dialog's button has id tv_follow, which onClick uses to choose follow or unfollow
        // from video.isFollow().
        dialogTvFollow.setOnClickListener(this);
        builder.setView(followDialogView);
        followDialog = builder.create();
        tvFollow = findViewById(R.id.tv_follow);
        // Opens the follow dialog instead of following directly; it does nothing until the detail
        // has loaded.
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video != null) {
                    followDialog.show();
                }
            }
        });

        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar opens the dialog only when a current role exists, the detail
                // is loaded and the host is someone other than the viewer.
                if (BaseApplication.getCurrentUserRole(bindIid) != null
                        && video != null
                        && video.getRid() != BaseApplication.getCurrentUserRole(bindIid).getId()) {
                    followDialog.show();
                }
            }
        });


        recommendLayout = findViewById(R.id.recommendLayout);
        // The recommendation fragment is attached at start-up, so showRecommendLayout can pass it
        // a list without waiting on a transaction.
        recommendFragment = new VideoRecommendFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.recommendLayout, recommendFragment)
                .commit();

        ivClear.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_store).setOnClickListener(this);
        ivVoice.setOnClickListener(this);
    }

    /**
     * Parses the recommends JSON array into VideoBusinessItem objects and shows their count on the
     * store badge; for example, a two-element array gives the badge "2" and caches the list.
     */
    private void setStoreNum(String recommends) {
        List<VideoBusinessItem> list = MyGsonUtils.gson.fromJson(
                recommends, new TypeToken<List<VideoBusinessItem>>() {
                }.getType());
        // A null or empty parse hides the badge and clears the cache, so showRecommendLayout then
        // opens the overlay with whatever list the fragment already had.
        if (list != null && list.size() > 0) {
            recommendList = list;
            unreadTv.setText(String.valueOf(list.size()));
            unreadTv.setVisibility(View.VISIBLE);
        } else {
            recommendList = null;
            unreadTv.setVisibility(View.GONE);
        }
    }

    /**
     * The list is handed to the fragment only at open time; polls update recommendList but do not
     * touch the fragment directly.
     */
    private void showRecommendLayout() {
        if (recommendList != null) {
            recommendFragment.setRecommendList(recommendList);
        }
        recommendLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Public so the overlay's own fragment can close it.
     */
    public void closeRecommendLayout() {
        recommendLayout.setVisibility(View.GONE);
    }

    /**
     * Requests the room detail with the current role's id and interest id; the result decides
     * whether the player is attached at all, and it is the only place the poll loop is started.
     */
    private void loadVideoDetail() {
        VideoDetailParam params = new VideoDetailParam();
        params.setRoomNo(getIntent().getStringExtra("room_number"));
        // Assumes getCurrentUserRole(bindIid) returns a role here; its id and interest id are both
        // sent.
        params.setRid(String.valueOf(BaseApplication.getCurrentUserRole(bindIid).getId()));
        params.setIid(String.valueOf(BaseApplication.getCurrentUserRole(bindIid).getInterestId()));
        ApiRequest request = new ApiRequest<VideoDetailResponse>(params,
                new MyResponseListener<VideoDetailResponse>(this) {
                    @Override
                    public void onResponse(final VideoDetailResponse response) {
                        super.onResponse(response);
                        // Any unsuccessful response closes the screen, so the rest of the activity
                        // can treat video as set.
                        if (response.isSuccess()) {
                            video = response.getVideo();
                            // Status 0 and status 4 each toast a message and finish before any
                            // fragment is created.
                            if (video.getStatus() == 0) {
                                BaseUtils.showToast(VideoPlayNewVersionActivity.this, "直播未开始");
                                finish();
                            } else if (video.getStatus() == 4) {
                                BaseUtils.showToast(VideoPlayNewVersionActivity.this, "直播已经删除");
                                finish();
                            } else {

                                // A positive fee stops set-up here: no player is created and every
                                // way out of the dialog finishes this activity.
                                if (video.getFee() > 0) {
                                    final TextDialog dialog =
                                            new TextDialog().create(VideoPlayNewVersionActivity.this);
                                    dialog.setTitle("该视频需要支付" + video.getFee() + "元才能观看。是否支付？");
                                    dialog.addButton("放弃", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                    // Back is consumed to dismiss and finish, and outside touches
                                    // are disabled, so the prompt cannot be left open over an
                                    // empty player.
                                    dialog.setCanceledOnTouchOutside(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                d.dismiss();
                                                finish();
                                                return true;
                                            }
                                            return false;
                                        }
                                    });
                                    dialog.addButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // Paying opens the order screen for this room and
                                            // closes the player; nothing here resumes playback
                                            // afterwards.
                                            startActivity(OrderManager.newIntent(VideoPlayNewVersionActivity.this, video.getRoomNo()));
                                            finish();
                                        }
                                    });
                                    // Returns before the fragments are built, so videoPlayFragment
                                    // stays null and the clear-screen branch of onClick stays
                                    // inert.
                                    return;
                                }

                                try {
                                    // The player fragment class comes from the application; any
                                    // failure to instantiate it, including an unset class, lands
                                    // in the catch and closes the screen.
                                    videoPlayFragment = (BaseAliLiveVideoFragment) ((BaseApplication) getApplication()).getClazz().newInstance();
                                    videoPlayFragment.setArgumentsBundle(video);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BaseUtils.showToast(VideoPlayNewVersionActivity.this,
                                            "请在BaseApplication设置Clazz参数，确保不是空");
                                    finish();
                                    return;
                                }
                                // The comment list is told whether status is 1, and both comment
                                // fragments share roomNo.
                                commentFragment =
                                        LiveVideoCommentFragment.newInstance(roomNo,
                                                video.getStatus() == 1);
                                commentEditFragment =
                                        LiveCommentEditFragment.newInstance(roomNo, video.getNickname() + "的视频直播");
                                // All three fragments go into one transaction so they attach
                                // together.
                                FragmentTransaction transaction =
                                        getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.video_play_fl, videoPlayFragment, "video_play");
                                transaction.replace(R.id.video_comment_layout, commentFragment, "video_comment");
                                transaction.replace(R.id.comment_edit, commentEditFragment, "comment_edit").commit();

                                // The header avatar and the dialog avatar load the same 45 by 45
                                // transformed image with a circular crop.
                                Glide.with(VideoPlayNewVersionActivity.this)
                                        .load(BaseUtils.transformImageUrl(video.getImgPath(), 45, 45))
                                        .placeholder(R.drawable.placeholder_circle_head_image)
                                        .centerCrop()
                                        .bitmapTransform(new CircleCropTransformation(VideoPlayNewVersionActivity.this))
                                        .into(userImage);
                                tvName.setText(video.getNickname());

                                dialogTvName.setText(video.getNickname());
                                // An empty label hides the label view; a non-empty one only sets
                                // its text, so the visibility is left as it was.
                                if (TextUtils.isEmpty(video.getLabel())) {
                                    dialogTvLabel.setVisibility(View.GONE);
                                } else {
                                    dialogTvLabel.setText(video.getLabel());
                                }
                                dialogTvDesc.setText(video.getSignature());
                                dialogTvFans.setText("粉丝：" + video.getFollowerNum());
                                dialogTvFollows.setText("关注：" + video.getFollowNum());
                                // Sex 1 selects the male badge on the avatar corner; every other
                                // value selects the female one.
                                dialogIvAvatar.setDrawableRightBottomResource(
                                        video.getSex() == 1 ? R.drawable.user_man : R.drawable.user_woman
                                        , true);
                                Glide.with(VideoPlayNewVersionActivity.this)
                                        .load(BaseUtils.transformImageUrl(video.getImgPath(), 45, 45))
                                        .placeholder(R.drawable.placeholder_circle_head_image)
                                        .centerCrop()
                                        .bitmapTransform(new CircleCropTransformation(VideoPlayNewVersionActivity.this))
                                        .into(dialogIvAvatar);

                                // The dialog button and the header button are derived from the
                                // same flag, and the header button is also hidden when the viewer
                                // is the host.
                                setFollowStatus(video.isFollow());
                                if (!video.isFollow() && video.getRid() != BaseApplication.getCurrentUserRole(getBindIid()).getId()) {
                                    tvFollow.setVisibility(View.VISIBLE);
                                } else {
                                    tvFollow.setVisibility(View.GONE);
                                }
                                // RESULT_OK is set only after a successful detail load that
                                // reached this point.
                                setResult(RESULT_OK);
                                // Status-2 rooms hide the watcher row and never start polling; all
                                // other statuses fill it from the first response and begin the
                                // five-second loop.
                                if (video.getStatus() == 2) {
                                    llWatcher.setVisibility(View.GONE);
                                } else {
                                    watchVideoUserListView.setUser(response.getVideo().getVisitRoles());
                                    commentFragment.setActions(response.getVideo().getActions());
                                    // A live count of 0 or less hides the counter, and a positive
                                    // count such as 12 reads "12人观看".
                                    if (video.getLiveNum() > 0) {
                                        tvWatchNum.setVisibility(View.VISIBLE);
                                        tvWatchNum.setText(video.getLiveNum() + "人观看");
                                    } else {
                                        tvWatchNum.setVisibility(View.GONE);
                                    }
                                    loopHandler.sendEmptyMessageDelayed(100, 5000);
                                }
                            }
                        } else {
                            finish();
                        }
                    }
                }, new MyResponseErrorListener(this)
        );
        // The second argument is true for the first load and false for polling and praise.
        executeRequest(request, true);
    }

    /**
     * Only changes the dialog button text and icon; callers keep video's follow flag and tvFollow
     * in step themselves.
     */
    private void setFollowStatus(boolean isFollow) {
        if (isFollow) {
            dialogTvFollow.setText("取消关注");
            dialogTvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personne_transaction_care_less, 0, 0, 0);
        } else {
            dialogTvFollow.setText("添加关注");
            dialogTvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.user_other_attention, 0, 0, 0);
        }
    }

    /**
     * On success the local flag, dialog button and header button are all switched to followed and
     * a broadcast tells the "me" page its data changed; a failed response changes nothing.
     */
    private void follow(long roleId) {
        ApiParam params = new ApiParam();
        params.setUrl(Url.FRIENDSHIPS_CREATE_URL);
        params.setResponseClazz(FriendshipsCreateResponse.class);
        params.putParam("rid", roleId);

        ApiRequest request = new ApiRequest<FriendshipsCreateResponse>(params,
                new MyResponseListener<FriendshipsCreateResponse>(this) {
                    @Override
                    public void onResponse(FriendshipsCreateResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            Toast.makeText(VideoPlayNewVersionActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                            video.setFollow(true);
                            setFollowStatus(true);
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            followDialog.dismiss();
                            tvFollow.setVisibility(View.GONE);
                        }
                    }
                }, new MyResponseErrorListener(this)
        );
        executeRequest(request);
    }

    /**
     * The mirror of follow: on success it marks unfollowed and shows the header follow button
     * again.
     */
    private void unfollow(long roleId) {
        ApiParam params = new ApiParam();
        params.setResponseClazz(ApiResponse.class);
        params.setUrl(Url.FRIENDSHIPS_DESTROY_URL);
        params.putParam("rid", roleId);
        executeRequest(new ApiRequest<ApiResponse>(params,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            Toast.makeText(VideoPlayNewVersionActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                            video.setFollow(false);
                            setFollowStatus(false);
                            LocalBroadcastUtils.notifyMePageDataChanged();
                            followDialog.dismiss();
                            tvFollow.setVisibility(View.VISIBLE);
                        }
                    }
                }, new MyResponseErrorListener(this))
        );
    }

    @Override
    public void onCommentSuccess(final Comment comment) {
        commentFragment.commitCommentSuccess(comment);
    }

    /**
     * Polls for data newer than time and refreshes viewers, actions, watch count, recommendations
     * and floating hearts.
     */
    private void loadLiveComment(long time) {
        ApiParam param = new ApiParam();
        param.setResponseClazz(VideoDetailResponse.class);
        param.setUrl(Url.YUN_SERVER_URL + "/online/getLastInfo");
        param.putParam("iid", getBindIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(getBindIid()).getId());
        param.putParam("roomNo", roomNo);
        param.putParam("timeStamp", time);
        ApiRequest<VideoDetailResponse> request =
                new ApiRequest<VideoDetailResponse>(param, new MyResponseListener<VideoDetailResponse>(this) {
                    @Override
                    public void onResponse(VideoDetailResponse response) {
                        super.onResponse(response);
                        // A null response or a response without a video schedules nothing, which
                        // also ends the loop.
                        if (response != null && response.getVideo() != null) {

                            // Status 3 stops the loop; any other status queues the next poll five
                            // seconds later before the views are updated.
                            if (response.getVideo().getStatus() != 3) {
                                loopHandler.sendEmptyMessageDelayed(100, 5000);
                                // This local video shadows the field; the field is reached through
                                // the outer-class qualifier below.
                                Video video = response.getVideo();
                                watchVideoUserListView.setUser(video.getVisitRoles());
                                commentFragment.setActions(video.getActions());
                                if (video.getLiveNum() > 0) {
                                    tvWatchNum.setVisibility(View.VISIBLE);
                                    tvWatchNum.setText(video.getLiveNum() + "人观看");
                                } else {
                                    tvWatchNum.setVisibility(View.GONE);
                                }
                                // Hearts equal the rise in praise count since the last poll; for
                                // example, 9 stored and 12 returned gives 3 hearts, while a drop
                                // gives a negative count and the loop below adds none.
                                int newPraises = video.getPraiseNum() - VideoPlayNewVersionActivity.this.video.getPraiseNum();
                                // The stored count is updated so the same praises are not animated
                                // again on the next poll.
                                VideoPlayNewVersionActivity.this.video.setPraiseNum(video.getPraiseNum());
                                // An empty recommends string leaves the badge and cached list as
                                // they were.
                                if (!TextUtils.isEmpty(response.getVideo().getRecommends())) {
                                    setStoreNum(response.getVideo().getRecommends());
                                }

                                for (int i = 0; i < newPraises; i++) {
                                    heartFlyView.addHeart();
                                }

                            }
                        }
                    }
                }, new MyResponseErrorListener(this) {
                    // Errors skip the normal error listener's body and just retry in five seconds,
                    // so network failures do not stop polling.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loopHandler.sendEmptyMessageDelayed(100, 5000);
                    }
                });
        // Polls run with false as the second argument, as praise does.
        executeRequest(request, false);
    }

    @Override
    public void onClick(View v) {
        // Clear-screen toggles on rlBottom's visibility and does nothing until the player fragment
        // exists.
        if (v.getId() == R.id.iv_clear && videoPlayFragment != null) {  //清屏按钮
            if (rlBottom.getVisibility() == View.GONE) {
                rlBottom.setVisibility(View.VISIBLE);
                flComment.setVisibility(View.VISIBLE);
                ivClear.setImageResource(R.drawable.live_look_btn_full);
                videoPlayFragment.showScreen();
                // The watcher row returns only for live videos, matching the detail load that hid
                // it for status 2.
                if (video.isLive()) {
                    llWatcher.setVisibility(View.VISIBLE);
                }
                llUserInfoView.setVisibility(View.VISIBLE);
                ivVoice.setVisibility(View.VISIBLE);

            } else {
                rlBottom.setVisibility(View.GONE);
                flComment.setVisibility(View.GONE);
                ivClear.setImageResource(R.drawable.live_look_btn_narrow);
                videoPlayFragment.clearScreen();
                llWatcher.setVisibility(View.GONE);
                llUserInfoView.setVisibility(View.GONE);
                ivVoice.setVisibility(View.GONE);

            }
        } else if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.tv_follow) {
            // Reached from the dialog button; the dialog is only shown once video is set.
            if (video.isFollow()) {
                unfollow(video.getRid());
            } else {
                follow(video.getRid());
            }
        } else if (v.getId() == R.id.iv_share) {
            share();
        } else if (v.getId() == R.id.iv_voice) {  //声音开关按钮
            // isCloseVoice tracks the mute state; closeVoice saves or restores the volume and the
            // icon is swapped.
            if (isCloseVoice) {  //已经关闭了声音,需要开启
                closeVoice(false);
                isCloseVoice = false;
                ivVoice.setImageResource(R.drawable.live_look_btn_mute);
            } else {  //未关闭声音，需要关闭
                closeVoice(true);
                isCloseVoice = true;
                ivVoice.setImageResource(R.drawable.live_look_btn_sound);
            }
        } else if (v.getId() == R.id.iv_heart && video != null) {
            heartFlyView.addHeart();
            praise(video);
        } else if (v.getId() == R.id.iv_store) {
            showRecommendLayout();
        }
        // The base class also gets every click, after the branches here.
        super.onClick(v);
    }

    /**
     * Builds a share card from the title, cover and creation date, and packs the room number and
     * host id into a JSON click payload.
     */
    private void share() {
        if (video != null) {
            CommonCard commonCard = new CommonCard();
            commonCard.setCardTitle(video.getTitle());
            commonCard.setCardType(0);
            commonCard.setCardImage(video.getCover());
            commonCard.setCardDescr("时间: " + CommonDateUtils.getYMD(video.getCreateTime()));

            JSONObject clickJson = new JSONObject();

            try {
                // The inner p object is stored as a JSON string, not as a nested object.
                clickJson.put("aid", 41);
                JSONObject pJson = new JSONObject();
                pJson.put("roomNo", video.getRoomNo());
                clickJson.put("rid", video.getRid());
                clickJson.put("p", pJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }


            commonCard.setCardClick(clickJson.toString());

            ShareDialogManager.getShareDialog().show(this, commonCard, false);
        }
    }

    /**
     * On success only the in-memory praised flag is set; the count is refreshed by the next poll.
     */
    private void praise(final Video info) {
        ApiParam apiParam = new ApiParam();
        apiParam.putParam("iid", BaseApplication.getCurrentUserRole(getBindIid()).getInterestId());
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(getBindIid()).getId());
        apiParam.putParam("roomNo", info.getRoomNo());
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.setUrl(Url.YUN_SERVER_URL + "/online/praise");

        ApiRequest request = new ApiRequest<ApiResponse>(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse praiseResponse) {
                super.onResponse(praiseResponse);
                if (praiseResponse.isSuccess()) {
                    info.setPraise(true);
                }
            }
        }, new MyResponseErrorListener(this));
        executeRequest(request, false);
    }

    /**
     * @param isClose true "关闭" false "开启"
     */
    private void closeVoice(boolean isClose) {
        //将声音保存下一遍用于重新开启
        if (isClose) {
            // The current level is saved at mute time, so un-muting returns to the level set just
            // before muting, not the one at entry.
            voiceValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Muting sets the music stream to 0 with no flags, so no system volume UI is shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            // Un-muting writes back the last saved level.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceValue, 0);
        }
    }

    @Override
    protected void onDestroy() {
        //关闭的时候，将声音还原
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, voiceValue, 0);
        // Removes all pending poll messages so no poll is sent after the activity is destroyed.
        loopHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initContentView() {
        // The content area is sized to the full screen minus the status bar; for example, a
        // 1920-pixel height with a 63-pixel bar gives 1857.
        int statusBarHeight = BaseUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(DeviceUtils.getScreenWidth(),
                        DeviceUtils.getScreenHeight() - statusBarHeight);
        contentRl.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A rotation keeps this instance, so the keyboard UI is reset by hand and the content area
        // is resized for the new dimensions.
        super.onConfigurationChanged(newConfig);
        // Repeats the keyboard-hide handling, because hiding the keyboard during a configuration
        // change may not fire that callback.
        editCommentLayout.setVisibility(View.INVISIBLE);
        if (null != commentEditFragment) {
            if (TextUtils.isEmpty(commentEditFragment.getEditText()))
                tvEdit.setText("评论互动");
            else tvEdit.setText(commentEditFragment.getEditText());
        }
        BaseUtils.hideKeyBoard(this);
        // The keyboard listener is reset after the keyboard is hidden so its next show/hide is
        // detected afresh.
        keyBoardListenerView.reset();
        initContentView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries the floating-window permission result; when granted, the player's
        // source is passed to the background service and the activity closes.
        if (requestCode == 1) {
            if (FloatWindowManager.getInstance().checkPermission(this)) {
                ((BaseApplication) getApplication()).startBackgroundService(videoPlayFragment.videoSource, 0);
                finish();
            } else {
                // When permission is refused the user sees a toast and stays on the player.
                Toast.makeText(this, "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
