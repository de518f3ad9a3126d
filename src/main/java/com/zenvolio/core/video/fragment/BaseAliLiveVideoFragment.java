/*
 * Base fragment for video screens, with empty showScreen and clearScreen hooks for subclasses and
 * a helper that stores a Video as a serializable argument under video_obj.
 */
package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenvolio.core.video.bean.Video;

/**
 * 阿里视频基类Fragment
 */

public class BaseAliLiveVideoFragment extends Fragment {

    public String videoSource;

    public void showScreen() {
    }

    public void clearScreen() {
    }

    public void setArgumentsBundle(Video video){
        Bundle args = new Bundle();
        args.putSerializable("video_obj",video);
        setArguments(args);
    }

}
