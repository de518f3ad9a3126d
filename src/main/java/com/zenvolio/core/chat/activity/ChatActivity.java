package com.zenvolio.core.chat.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.AudioRecorder;
import com.zenvolio.core.util.BaseUtils;

import java.io.File;

/**
 * 聊天 in its plainest form: holding the button records a voice message with AudioRecorder.
 */
public class ChatActivity extends AppBarActivity {

    private AudioRecorder recorder;
    private TextView tvRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("聊天");
        tvRecord = new TextView(this);
        tvRecord.setText("按住 说话");
        tvRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    recorder = new AudioRecorder(new File(getExternalCacheDir(), "voice/" + System.currentTimeMillis() + ".amr").getPath());
                    recorder.start(ChatActivity.this);
                    tvRecord.setText("松开 结束");
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && recorder != null) {
                    recorder.stop();
                    recorder = null;
                    tvRecord.setText("按住 说话");
                }
                return true;
            }
        });
        setContentView(tvRecord);
    }

    public void noPermission() {
        BaseUtils.showToast(this, "请在设置中打开录音和存储权限");
    }
}
