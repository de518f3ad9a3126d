/*
 * Plays one video in this fragment with a BVideoView, adding a controller bar that is toggled by
 * touch, a seek bar, a buffering indicator and a switch between portrait and full screen, and it
 * puts unpaid videos behind a purchase dialog. Playback is started on a background HandlerThread:
 * each MSG_RESET waits on playingLock until the completion or error callback has set the status
 * back to idle, and then loads and starts the source. Player callbacks and a one-second Timer
 * never touch views themselves; they post messages to MainHandler, which updates the UI on the
 * main thread and acquires or releases the wake lock. setVideo must be called before onCreateView,
 * because that method reads video for the source URL and the payment check. A successful purchase
 * replaces the source with the URL returned by the server and restarts playback through onResume.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.cyberplayer.core.BVideoView;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.activity.PayIntegralActivity;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.base.video.bean.ChargeVideoDetails;
import com.zenvolio.app.network.restful.api.request.video.ChargeBuyVideoResponse;
import com.zenvolio.core.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayFragment extends SuperFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener, BVideoView.OnPlayingBufferCacheListener, BVideoView.OnPreparedListener {
    /**
     * Read in onCreateView for the source URL and payment state, then changed in place by a top-up
     * (coin balance) or a purchase (URL).
     */
    private ChargeVideoDetails video;
    private LinearLayout videoController;
    private RelativeLayout viewHolder;
    private ImageView ivChangeScreen;
    private ImageView btnVideoPause;
    private TextView tvWatchTime;
    private TextView tvVideoTime;
    private TextView tvVideoComplete;
    private TextView tvVideoCache;
    private SeekBar seekBar;
    private LinearLayout seekTime;
    private HandlerThread mHandlerThread;
    private Handler mEventHandler;
    private MainHandler mainHandler;
    private BVideoView videoView;
    /**
     * Layout that landscape() or portrait() last applied to viewHolder; onClick reads its height
     * to decide which of the two to call next.
     */
    private RelativeLayout.LayoutParams holderParams;
    private ProgressBar pbVideoCache;
    private RelativeLayout rlVideoCache;
    private int screenWidth; //屏幕宽度
    private Timer timer;
    private TimerTask timerTask;
    private int videoMaxTime;//视频的最大时间
    /**
     * Stays empty until onCreateView copies the video URL; onResume starts playback only when it
     * is non-empty, and buyVideo replaces it with the bought URL.
     */
    private String mVideoSource;//视频播放地址
    /**
     * Monitor for mPlayerStatus between threads: the event thread waits on it until the status is
     * IDLE, and onCompletion and onError set IDLE and notify under it.
     */
    private final Object playingLock = new Object();
    private PowerManager.WakeLock mWakeLock; // 电源锁，保持屏幕高亮
    /**
     * True from onPause until onResume; while it is set, MSG_COMPLETE skips the completion text
     * and leaves isComplete false, so the next onResume starts playback again.
     */
    private boolean isStop = false;
    /**
     * When true, initView opens the player in full screen, hides the switch button and reduces
     * seekTime's right margin to 8dp.
     */
    private boolean isAutoFullScreen = false;
    /**
     * Checked only in onCreateView, after initView; false hides the switch button and applies the
     * same 8dp margin.
     */
    private boolean isShowChangeScreen = true;
    /**
     * Set when playback finishes or fails, cleared in onPrepared; while set, the pause button
     * replays, hideController leaves the controller showing and onResume does not restart.
     */
    private boolean isComplete = false;

    /**
     * Goes IDLE to PREPARING in MSG_RESET, PREPARING to PREPARED in onPrepared, and back to IDLE
     * in onCompletion or onError; onPause stops playback only when the status is PREPARED.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_video_play, viewGroup, false);
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness, and ON_AFTER_RELEASE keeps it lit
        // briefly after release; MSG_KEEPSCREEN_ON acquires it, and completion, failure and
        // onDestroyView release it.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "VideoPlayFragment");
        BVideoView.setAKSK("YOUR_BAIDU_AK", "YOUR_BAIDU_SK");
        // Must run before the code below, which uses seekTime and ivChangeScreen as found here.
        initView();

        // Background thread for MSG_RESET, whose wait on playingLock may block.
        mHandlerThread = new HandlerThread("Event", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        // Because MSG_RESET runs on the background looper, its wait never blocks the UI thread;
        // MainHandler has no looper argument, so it binds to the main thread that calls
        // onCreateView.
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        mainHandler = new MainHandler();
        if (video!=null) {
            mVideoSource = video.getUrl();
            // The mobile-data warning applies only to sources starting with "http"; other paths
            // skip it.
            if (NetworkReceiver.isNetConnected() && !Connectivity.isConnectedWifi() && mVideoSource.startsWith("http")) {
                Toast.makeText(getActivity(), com.zenvolio.app3029.R.string.network_is_not_wifi, Toast.LENGTH_LONG).show();
            }
            seekTime.setVisibility(View.VISIBLE);
            // Pay type 0 counts as free; for any other type not yet bought, the pay dialog opens.
            if (video.getPayType()!=0 && !video.isBuy()) {
                showPayDialog();
            }
        }
        if (!isShowChangeScreen) {
            ivChangeScreen.setVisibility(View.GONE);
            // With no switch button, seekTime's right margin drops to 8dp, converted to pixels by
            // dip2px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekTime.getLayoutParams();
            params.rightMargin = DeviceUtils.dip2px(8);
            seekTime.setLayoutParams(params);
        }
        return rootView;
    }

    /**
     * Requires rootView to be inflated; it builds a new BVideoView inside viewHolder, registers
     * this fragment for every player callback, and applies the starting layout.
     */
    private void initView() {
        screenWidth = DeviceUtils.getScreenWidth();
        viewHolder = rootView.findViewById(com.zenvolio.app3029.R.id.video_holder_view);
        videoView = new BVideoView(getActivity());
        viewHolder.addView(videoView);

        videoController = rootView.findViewById(com.zenvolio.app3029.R.id.video_controller);
        // Consuming every touch on the controller keeps those touches from reaching views beneath
        // it.
        videoController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; //对控制器的touch事件不做处理
            }
        });

        seekTime = rootView.findViewById(com.zenvolio.app3029.R.id.seek_time);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPlayingBufferCacheListener(this);
        videoView.setDecodeMode(1);//设置解码模式
        videoView.setRetainLastFrame(true);

        viewHolder.setOnTouchListener(this);
        ivChangeScreen = rootView.findViewById(com.zenvolio.app3029.R.id.change_screen);
        btnVideoPause = rootView.findViewById(com.zenvolio.app3029.R.id.pause);
        btnVideoPause.setOnClickListener(this);
        ivChangeScreen.setOnClickListener(this);
        tvWatchTime = rootView.findViewById(com.zenvolio.app3029.R.id.watch_time);
        tvVideoTime = rootView.findViewById(com.zenvolio.app3029.R.id.video_time);
        tvVideoComplete = rootView.findViewById(com.zenvolio.app3029.R.id.video_complete_tv);
        seekBar = rootView.findViewById(com.zenvolio.app3029.R.id.sb);
        seekBar.setOnSeekBarChangeListener(this);
        rlVideoCache = rootView.findViewById(com.zenvolio.app3029.R.id.rl_cache);
        tvVideoCache = rootView.findViewById(com.zenvolio.app3029.R.id.tv_cache);
        pbVideoCache = rootView.findViewById(com.zenvolio.app3029.R.id.pb_cache);
        // Both branches call into the host activity through notifyActivity, so getActivity must be
        // non-null here.
        if (isAutoFullScreen) {
            landscape();
            ivChangeScreen.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekTime.getLayoutParams();
            params.rightMargin = DeviceUtils.dip2px(8);
            seekTime.setLayoutParams(params);
        } else {
            portrait();
        }
    }

    //点击事件出发方法
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.zenvolio.app3029.R.id.change_screen) {
            // holderParams always holds the layout last applied by landscape() or portrait(); a
            // MATCH_PARENT height means the player is currently full screen.
            if (holderParams.height != RelativeLayout.LayoutParams.MATCH_PARENT) {
                landscape();
            } else {
                portrait();
            }
        } else if (id == com.zenvolio.app3029.R.id.pause) {
            // After completion or failure the button replays: MSG_RESET loads mVideoSource again
            // on the event thread. Otherwise it toggles pause and resume and swaps the icon to
            // match.
            if (isComplete) {
                mEventHandler.sendEmptyMessage(EventHandler.MSG_RESET);
            } else if (videoView.isPlaying()) {
                videoView.pause();
                btnVideoPause.setImageResource(com.zenvolio.app3029.R.drawable.video_play_btn_play2);
            } else {
                videoView.resume();
                btnVideoPause.setImageResource(com.zenvolio.app3029.R.drawable.video_play_btn_pause);
            }
        }
    }

    //活动可见时触发
    @Override
    public void onResume() {
        super.onResume();
        isStop = false;
        // Queues MSG_RESET, which waits until the status is IDLE before it loads the source;
        // buyVideo also calls this method directly to start a newly bought URL.
        if (!TextUtils.isEmpty(mVideoSource) && !isComplete) {
            mEventHandler.sendEmptyMessage(EventHandler.MSG_RESET);
        }
    }

    //活动不可见时触发
    @Override
    public void onPause() {
        super.onPause();
        isStop = true;
        // Playback is stopped only once the player is prepared; while the status is still
        // PREPARING, nothing is stopped here.
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
            videoView.stopPlayback();
        }
    }

    //销毁时触发
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //当退出activity时，清除handler中的message，并将Thread退出
        mainHandler.removeMessages(MainHandler.MSG_HIDE_CONTROLLER);
        mainHandler.removeMessages(MainHandler.MSG_KEEPSCREEN_ON);
        mainHandler.removeMessages(MainHandler.MSG_PLAY_FAIL);
        mainHandler.removeMessages(MainHandler.MSG_COMPLETE);
        mainHandler.removeMessages(MainHandler.MSG_UPDATE_SEEKBAR);
        mainHandler.removeMessages(MainHandler.MSG_UPDATE_CACHE);
        mEventHandler.removeMessages(EventHandler.MSG_RESET);
        mainHandler.removeMessages(MainHandler.MSG_AUTO_UPDATE_ACCESS_TOKEN);
        mHandlerThread.quit();
        // Stops the Timer, which would otherwise keep posting seek bar updates every second.
        cancelTimer();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        videoView.stopPlayback();
    }

    //隐藏控制器
    private void hideController() {
        // The controller stays on screen after completion or failure so that the replay button can
        // still be reached.
        if (!isComplete) {
            videoController.setVisibility(View.GONE);
        }
    }

    //显示控制器
    private void showController() {
        videoController.setVisibility(View.VISIBLE);
    }


    /**
     * Handles every view update on the main thread; the player callbacks and the Timer only post
     * what codes to it.
     */
    class MainHandler extends Handler {
        private static final int MSG_HIDE_CONTROLLER = 112;
        private static final int MSG_KEEPSCREEN_ON = 113;
        private static final int MSG_AUTO_UPDATE_ACCESS_TOKEN = 224;
        private static final int MSG_PLAY_FAIL = 115;

        private static final int MSG_UPDATE_SEEKBAR = 119;

        private static final int MSG_COMPLETE = 221;

        private static final int MSG_UPDATE_CACHE = 223;

        /**
         * onInfo maps the player's info codes 701 and 702 onto these two messages with the same
         * values.
         */
        private static final int MSG_BUFFER_START = 701;
        private static final int MSG_BUFFER_END = 702;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_CONTROLLER:
                    hideController();
                    break;
                case MSG_KEEPSCREEN_ON:
                    tvVideoComplete.setVisibility(View.GONE);
                    btnVideoPause.setImageResource(com.zenvolio.app3029.R.drawable.video_play_btn_pause);
                    // The isHeld check means a repeated onPrepared acquires the lock at most once,
                    // so a single release in MSG_COMPLETE or MSG_PLAY_FAIL is enough.
                    if (mWakeLock != null && !mWakeLock.isHeld()) {
                        mWakeLock.acquire();
                    }
                    break;
                case MSG_COMPLETE:
                    if (!isStop) {
                        tvVideoComplete.setText(com.zenvolio.app3029.R.string.live_video_play_complete);
                        tvVideoComplete.setVisibility(View.VISIBLE);
                        showController();
                        isComplete = true;
                    }
                    // The play icon, the hidden cache view and the lock release are applied even
                    // when the fragment is stopped.
                    btnVideoPause.setImageResource(com.zenvolio.app3029.R.drawable.video_play_btn_play2);
                    rlVideoCache.setVisibility(View.GONE);
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                    break;
                case MSG_PLAY_FAIL:
                    String failStr;
                    // For an http source, the message depends on connectivity (load error if
                    // connected, no-network otherwise); any other source gets the fixed text.
                    // isComplete lets the pause button retry.
                    if (mVideoSource.startsWith("http")) {
                        if (NetworkReceiver.isNetConnected()) {
                            failStr = getString(com.zenvolio.app3029.R.string.load_data_error);
                        } else {
                            failStr = getString(com.zenvolio.app3029.R.string.network_not_connect);
                        }
                    } else {
                        failStr = "视频加载失败";
                    }
                    Toast.makeText(getActivity(), failStr, Toast.LENGTH_SHORT).show();
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                    showController();
                    isComplete = true;
                    break;
                case MSG_UPDATE_SEEKBAR:
                    // The bar uses the player's own units: at position 30 of a duration of 120,
                    // the bar is a quarter full, and the same values go to formatSeconds.
                    seekBar.setMax(videoView.getDuration());
                    seekBar.setProgress(videoView.getCurrentPosition());
                    tvWatchTime.setText(CommonDateUtils.formatSeconds(videoView.getCurrentPosition()));
                    //获得视频最大时间
                    videoMaxTime = videoView.getDuration();
                    tvVideoTime.setText(CommonDateUtils.formatSeconds(videoMaxTime));
                    break;
                case MSG_UPDATE_CACHE:
                    // The value is boxed as an Integer by onPlayingBufferCache.
                    Integer percent = (Integer) msg.obj;
                    pbVideoCache.setProgress(percent);
                    tvVideoCache.setText(percent + "%");
                    break;
                case MSG_BUFFER_START:
                    rlVideoCache.setVisibility(View.VISIBLE);
                    break;
                case MSG_BUFFER_END:
                    rlVideoCache.setVisibility(View.GONE);
                    break;
                case MSG_AUTO_UPDATE_ACCESS_TOKEN:
                    // Reposts itself every 10000 ms and does nothing else, so once started it
                    // repeats until onDestroyView removes it.
                    sendEmptyMessageDelayed(MainHandler.MSG_AUTO_UPDATE_ACCESS_TOKEN, 10000);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on mHandlerThread, so its blocking wait stays off the UI thread.
     */
    class EventHandler extends Handler {
        private static final int MSG_RESET = 0;
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESET:
                    // 等待上一次播放结束或出错后再开始新的播放
                    synchronized (playingLock) {
                        // The loop checks the status again after each wake-up. An interrupt is
                        // only logged and the wait continues, so this returns only once the status
                        // is IDLE.
                        while (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                            try {
                                playingLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Loading and starting happen outside the lock; the status is set to PREPARING
                    // only after start(), and onPrepared later moves it on to PREPARED.
                    videoView.setVideoPath(mVideoSource);
                    videoView.showCacheInfo(true);
                    videoView.start();
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // On touch down, a pending auto-hide is cancelled and visibility toggled; returning true
        // makes the holder receive the matching up event, which hides the controller 4000 ms later
        // unless another touch or a seek drag cancels it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mainHandler.removeMessages(MainHandler.MSG_HIDE_CONTROLLER);
            if (videoController.getVisibility() == View.GONE) {
                showController();
            } else {
                hideController();
            }
            if (getActivity() instanceof ChargeVideoPlayActivity) {
                ((ChargeVideoPlayActivity) getActivity()).hideKeyboard();
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mainHandler.sendEmptyMessageDelayed(MainHandler.MSG_HIDE_CONTROLLER, 4000);
            return false;
        }
        return false;
    }

    public void setVideo(ChargeVideoDetails video) {
        this.video = video;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek the player; the timer's setProgress calls arrive with fromUser
        // false, so they never trigger a seek.
        if (fromUser) {
            tvWatchTime.setText(CommonDateUtils.formatSeconds(progress));
            videoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging holds the controller open; onStopTrackingTouch restarts the 4000 ms countdown.
        mainHandler.removeMessages(MainHandler.MSG_HIDE_CONTROLLER);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mainHandler.sendEmptyMessageDelayed(MainHandler.MSG_HIDE_CONTROLLER, 4000);
    }

    private void cancelTimer() {
        // Both fields are null before the first onPrepared, so the checks let this run at any
        // time.
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    public void onPrepared() {
        // Sets the status without playingLock, since only the event thread waits, and it waits
        // only for IDLE.
        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
        mainHandler.sendEmptyMessage(MainHandler.MSG_HIDE_CONTROLLER);
        mainHandler.sendEmptyMessage(MainHandler.MSG_KEEPSCREEN_ON);

        // The Timer thread cannot touch views, so every 1000 ms it posts MSG_UPDATE_SEEKBAR to the
        // main handler, starting immediately. The timer of an earlier playback is cancelled first.
        cancelTimer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(MainHandler.MSG_UPDATE_SEEKBAR);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
        // Turns off the cache info that MSG_RESET turned on before start.
        videoView.showCacheInfo(false);
        videoMaxTime = videoView.getDuration();
        // Clearing isComplete lets the pause button go back to pause and resume.
        isComplete = false;
    }

    @Override
    public void onCompletion() {
        // Setting IDLE and notifying under the lock wakes a MSG_RESET waiting on the event thread;
        // the UI part of completion is posted to the main thread.
        synchronized (playingLock) {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            playingLock.notify();
        }
        mainHandler.sendEmptyMessage(MainHandler.MSG_COMPLETE);
    }

    @Override
    public boolean onError(int what, int extra) {
        synchronized (playingLock) {
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            playingLock.notify();
        }
        // Uses the same hand-off as onCompletion, then reports the failure through MSG_PLAY_FAIL.
        mainHandler.sendEmptyMessage(MainHandler.MSG_PLAY_FAIL);
        return true;
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // 701 shows the buffering view, 702 hides it, and every other code also hides it.
        switch (what) {
            case 701:
                mainHandler.sendEmptyMessage(MainHandler.MSG_BUFFER_START);
                break;
            case 702:
                mainHandler.sendEmptyMessage(MainHandler.MSG_BUFFER_END);
                break;
            default:
                mainHandler.sendEmptyMessage(MainHandler.MSG_BUFFER_END);
                break;
        }
        return false;
    }

    @Override
    public void onPlayingBufferCache(int percent) {
        // Called with a percentage; the value travels to the main thread in msg.obj.
        Message msg = mainHandler.obtainMessage();
        msg.obj = percent;
        msg.what = MainHandler.MSG_UPDATE_CACHE;
        mainHandler.sendMessage(msg);
    }

    private void landscape() {
        BaseUtils.hideKeyBoard(getActivity());
        // MATCH_PARENT for both sizes makes the player fill its parent; this height is what
        // onClick checks.
        holderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewHolder.setLayoutParams(holderParams);
        // SCREEN_ORIENTATION_SENSOR lets the device sensor choose the orientation, and the
        // activity is told the player is now full screen.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        notifyActivity(true);
    }

    private void notifyActivity(boolean isFullScreen) {
        if (getActivity() instanceof ChargeVideoPlayActivity) {
            ChargeVideoPlayActivity activity = (ChargeVideoPlayActivity) getActivity();
            activity.onChangeScreen(isFullScreen);
        }
    }

    private void portrait() {
        BaseUtils.hideKeyBoard(getActivity());
        // Height is three quarters of the width captured in initView, a 4:3 box: a 1080 px wide
        // screen gives 810 px.
        holderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.75));
        viewHolder.setLayoutParams(holderParams);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        notifyActivity(false);
    }

    /**
     * Dialog shown last; showPayDialog dismisses it before building a new one, so showing it again
     * after a top-up replaces the old dialog rather than stacking a second one.
     */
    private TextDialog payDialog;

    private void showPayDialog() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
        final TextDialog dialog = new TextDialog().create(activity);
        payDialog = dialog;
        // Back is consumed and touches outside do nothing, so the dialog closes only through one
        // of its buttons.
        dialog.setCanceledOnTouchOutside(false).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        String title = "";
        // Type 1 shows the cost in money, and type 2 shows the cost in points plus the current
        // point balance; any other type gets an empty title.
        if (video.getPayType() == 1) {
            title = "观看视频需要" + video.getCost() + "元";
        } else if (video.getPayType() == 2) {
            title = "观看视频需要" + video.getCost() + "积分" + "\n当前积分：" + video.getCoin() + "积分";
        }
        dialog.setTitle(title);

        dialog.addButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
                dialog.dismiss();
            }
        });
        // The comparison is the same for both pay types: cost 50 with 30 coins offers a top-up,
        // while cost 50 with 70 coins offers the unlock button, which calls buyVideo.
        if (video.getCost() > video.getCoin()) {
            dialog.addButton("积分充值", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Passes the current balance as a long extra; the dialog stays open while the
                    // top-up activity runs.
                    intent.putExtra("count", (long) video.getCoin());
                    intent.setClass(activity, PayIntegralActivity.class);
                    startActivityForResult(intent, 1001);
                }
            }, getResources().getColor(com.zenvolio.app3029.R.color.red));
        } else {
            dialog.addButton("解锁视频", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buyVideo();
                    dialog.dismiss();
                }
            }, getResources().getColor(com.zenvolio.app3029.R.color.red));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if (data != null) {
                        // The amount returned is added to the balance, defaulting to 0 when
                        // absent: 30 coins plus 40 gives 70, and the rebuilt dialog then offers
                        // the unlock button for a cost of 50.
                        long total = data.getLongExtra("count", 0);
                        if (video != null) {
                            video.setCoin((int) (video.getCoin() + total));
                            showPayDialog();
                        }
                    }
                    break;
            }
        }
    }

    private void buyVideo() {
        // Sends the access token, the activity's bound iid, the user's role id for it, and the
        // video id to the purchase endpoint.
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.BUY_VIDEO);
        param.setResponseClazz(ChargeBuyVideoResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("itemId", video.getId());

        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<ChargeBuyVideoResponse>(activity) {
            @Override
            public void onResponse(ChargeBuyVideoResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // The response data becomes the new source and the video URL; calling onResume
                    // then queues MSG_RESET to play it, and a local broadcast reports the unlock.
                    mVideoSource = response.getData();
                    video.setUrl(mVideoSource);
                    VideoPlayFragment.this.onResume();
                    LocalBroadcastUtils.notifyVideoLockChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed purchase gets only the default error handling; the pay dialog was
                // already dismissed when the unlock button was tapped.
                super.onErrorResponse(error);
            }
        });
        executeRequest(request, true);
    }

}
