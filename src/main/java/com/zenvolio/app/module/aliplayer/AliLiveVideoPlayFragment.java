/*
 * Plays a live video inside the fragment and can hand it over to a floating window. The URL comes
 * from the serialized Video argument into videoSource, and the player view and its FloatController
 * are built in code and placed in fl_player. Tapping tv_float either starts the app's background
 * service with the URL and current position and finishes the activity, or asks for the overlay
 * permission. showScreen and clearScreen show or hide the controller and the float button
 * together.
 */
package com.zenvolio.app.module.aliplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.video.floatWindowPermission.FloatWindowManager;
import com.zenvolio.core.video.fragment.BaseAliLiveVideoFragment;

/**
 * The live player: plays the video of the "video_obj" argument; "小窗" keeps it playing in a small
 * window (after the overlay permission, whose result the activity handles as request 1).
 */
public class AliLiveVideoPlayFragment extends BaseAliLiveVideoFragment {

    private AliVideoView videoView;
    private FloatController controller;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing argument or Video leaves videoSource null instead of failing here.
        Video video = getArguments() == null ? null : (Video) getArguments().getSerializable("video_obj");
        videoSource = video == null ? null : video.getUrl();
        rootView = inflater.inflate(R.layout.fragment_ali_live_video_play, container, false);
        controller = new FloatController(inflater.getContext());
        videoView = new AliVideoView(inflater.getContext());
        // The player starts at position 0; the handoff to the window passes the current position
        // so playback continues from there.
        videoView.skipPositionWhenPlay(videoSource, 0).setVideoController(controller);
        ((ViewGroup) rootView.findViewById(R.id.fl_player)).addView(videoView);
        rootView.findViewById(R.id.tv_float).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FloatWindowManager.getInstance().checkPermission(getActivity())) {
                    ((BaseApplication) getActivity().getApplication()).startBackgroundService(videoSource, videoView.getCurrentPosition());
                    // Finishing the activity destroys this view, and onDestroyView then releases
                    // this player, leaving only the window playing.
                    getActivity().finish();
                } else {
                    // Started from the activity rather than the fragment, so the result comes back
                    // to the activity with request code 1.
                    getActivity().startActivityForResult(FloatWindowManager.getInstance().getPermissionIntent(getActivity()), 1);
                }
            }
        });
        videoView.start();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoView.release();
    }

    @Override
    public void showScreen() {
        controller.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_float).setVisibility(View.VISIBLE);
    }

    @Override
    public void clearScreen() {
        controller.setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_float).setVisibility(View.GONE);
    }
}
