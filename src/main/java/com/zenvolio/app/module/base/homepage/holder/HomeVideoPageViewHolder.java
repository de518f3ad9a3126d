/*
 * Plays a video banner inline inside a home-feed row. A bind shows the first item's image and
 * reads a "videoUrl" from the JSON in that item's action parameter. A tap on the visible banner
 * starts the video through the VideoPlayerManager supplied by the bind, and a tap on the player
 * view opens a full-screen landscape player. Player callbacks switch between the banner and the
 * playing video. A handler updates the progress bar once a second while the banner stays
 * invisible. onBindViewHolder must run before playVideo, because the bind is what stores the
 * player manager.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.BaseUtils;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeVideoPageViewHolder extends OutDoorBaseHolder {
    public final ImageView bannerImg;
    public final ProgressBar seekBar;
    public final ProgressBar loading;
    public ImageView videoPlayIv;
    public final VideoPlayerView videoPlayerView;
    private VideoPlayerManager<MetaData> mVideoPlayerManager;
    public String url;
    /**
     * Each message re-posts itself one second later while the banner is INVISIBLE. The loop ends
     * when the banner shows again or when the stop and completion callbacks remove message 1. The
     * handler is bound to the Looper of the thread that builds the holder.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //设置进度条
            seekBar.setProgress(videoPlayerView.getCurrentPosition());

            if (bannerImg.getVisibility() == View.INVISIBLE) {
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    public HomeVideoPageViewHolder(final View itemView) {
        super(itemView);
        bannerImg = (ImageView) itemView.findViewById(R.id.bannar_img);
        seekBar = (ProgressBar) itemView.findViewById(R.id.seekBar);
        loading = (ProgressBar) itemView.findViewById(R.id.loadding);
        videoPlayIv = (ImageView) itemView.findViewById(R.id.vidoPlayIv);
        videoPlayerView = (VideoPlayerView) itemView.findViewById(R.id.video_player);
        videoPlayerView.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
            @Override
            public void onVideoPreparedMainThread() {
                // INVISIBLE, rather than GONE, is the state the handler checks before it schedules
                // the next tick.
                bannerImg.setVisibility(View.INVISIBLE);
                seekBar.setMax(videoPlayerView.getDuration());
                loading.setVisibility(View.GONE);
                videoPlayIv.setVisibility(View.GONE);
                // Starts the once-a-second progress loop.
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void onVideoStoppedMainThread() {
                bannerImg.setVisibility(View.VISIBLE);
                videoPlayIv.setVisibility(View.VISIBLE);
                // Stopping playback ends the progress loop and shows the banner and play icon
                // again.
                mHandler.removeMessages(1);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onVideoCompletionMainThread() {
                bannerImg.setVisibility(View.VISIBLE);
                videoPlayIv.setVisibility(View.VISIBLE);
                mHandler.removeMessages(1);
                loading.setVisibility(View.GONE);
            }
        });
        videoPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty url, a tap on the player does nothing.
                if (!TextUtils.isEmpty(url)) {
                    BaseUtils.toPlayVideoOfInformation((Activity) itemView.getContext(), url, "SCREEN_ORIENTATION_LANDSCAPE", 0, false);
                }
            }
        });
    }

    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context, final VideoPlayerManager<MetaData> videoPlayerManager) {

        setTitle(htc, context);
        List<HomeItemContent> contents = htc.getContent();
        // Stored for playVideo, which calls this manager directly.
        this.mVideoPlayerManager = videoPlayerManager;
        bannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerImg.getVisibility() == View.VISIBLE) {
                    playVideo();
                }
            }
        });

        // Reset on every bind, so a recycled holder whose new item has no video cannot play the
        // previous URL.
        url = "";
        if (contents != null && contents.size() > 0) {
            Glide
                    .with((Activity) context)
                    .load(contents.get(0).getImage())
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(bannerImg);
            OperateAction action = contents.get(0).getAction();
            if (action != null) {
                if (!TextUtils.isEmpty(action.getP())) {
                    try {
                        // For a parameter such as {"videoUrl":"v.mp4"}, url becomes "v.mp4"; a
                        // missing key gives "", and malformed JSON leaves url as "".
                        JSONObject jsonObject = new JSONObject(action.getP());
                        url = jsonObject.optString("videoUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    public void playVideo() {
        if (!TextUtils.isEmpty(url)) {
            videoPlayIv.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            // Passes no metadata; the player shows the loading spinner until
            // onVideoPreparedMainThread hides it.
            mVideoPlayerManager.playNewVideo(null, videoPlayerView, url);
        }
    }
}
