/*
 * Builds a bottom-panel PopupWindow whose single button records microphone audio to an AMR file in
 * the cache folder while it is pressed. A press calls start; release or cancel calls stop, and a
 * positive length closes the panel and hands the file path and seconds to the listener. A failed
 * start closes the panel and, on a SuperActivity, reports missing permission. Every panel comes
 * from one shared instance, so the recorder, path and start time belong to whichever press came
 * last.
 */
package com.zenvolio.core.media.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.DeviceUtils;

import java.io.File;

/**
 * A bottom panel with a hold-to-talk button: recording runs while the button is held, and the
 * file with its length in seconds is handed on when it is let go.
 */
public class AudioRecordPopWindow {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AudioRecordPopWindow instance;
    /**
     * Non-null only between a successful start and the next stop; stop uses null to report zero
     * seconds.
     */
    private MediaRecorder recorder;
    private String path;
    private long startTime;

    public interface AudioRecordCompleteListener {
        void onComplete(String localPath, int duration);
    }

    public static AudioRecordPopWindow getInstance() {
        if (instance == null) {
            instance = new AudioRecordPopWindow();
        }
        return instance;
    }

    public PopupWindow getPopupWindow(final Activity activity, final AudioRecordCompleteListener listener) {
        LinearLayout root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        int padding = DeviceUtils.dip2px(24);
        root.setPadding(padding, padding, padding, padding);
        final TextView button = new TextView(activity);
        button.setText("按住 说话");
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#2FA8E1"));
        root.addView(button, new LinearLayout.LayoutParams(DeviceUtils.dip2px(160), DeviceUtils.dip2px(48)));
        // Focusable, so the panel takes the touches, and with the background set an outside touch
        // dismisses it.
        final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (start(activity)) {
                            button.setText("松开 结束");
                        } else {
                            popupWindow.dismiss();
                            if (activity instanceof SuperActivity) {
                                ((SuperActivity) activity).noPermissionBack();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        button.setText("按住 说话");
                        int duration = stop();
                        // A zero length (no recorder, or a failed stop) leaves the panel open and
                        // delivers nothing.
                        if (duration > 0) {
                            popupWindow.dismiss();
                            listener.onComplete(path, duration);
                        }
                        break;
                }
                return true;
            }
        });
        return popupWindow;
    }

    private boolean start(Activity activity) {
        // A fresh file name for each press, from the current milliseconds, so each recording gets
        // its own file.
        path = new File(activity.getCacheDir(), "record_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            // Taken only after start succeeds, so setup time is not counted.
            startTime = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            recorder = null;
            return false;
        }
    }

    /** The recorded seconds, rounded up; 0 when nothing was recorded. */
    private int stop() {
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // When stop throws, the start time moves to now, so the length below comes out 0 and
            // the failed take is dropped.
            startTime = System.currentTimeMillis();
        }
        recorder.release();
        recorder = null;
        // Milliseconds rounded up to whole seconds: 2300 ms gives (2300 + 999) / 1000 = 3, and 1
        // ms gives 1.
        return (int) ((System.currentTimeMillis() - startTime + 999) / 1000);
    }
}
