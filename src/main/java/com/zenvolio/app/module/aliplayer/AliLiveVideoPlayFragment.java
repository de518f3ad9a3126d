package com.zenvolio.app.module.aliplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.video.fragment.BaseAliLiveVideoFragment;

/**
 * The live player: a surface for the video of the "video_obj" argument.
 */
public class AliLiveVideoPlayFragment extends BaseAliLiveVideoFragment {

    private View surface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Video video = getArguments() == null ? null : (Video) getArguments().getSerializable("video_obj");
        videoSource = video == null ? null : video.getUrl();
        surface = new SurfaceView(inflater.getContext());
        return surface;
    }

    @Override
    public void showScreen() {
        surface.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearScreen() {
        surface.setVisibility(View.INVISIBLE);
    }
}
