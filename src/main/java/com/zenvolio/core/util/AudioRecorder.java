/*
 * Records microphone audio to the given path as narrowband AMR at 8000 Hz and reports failures to
 * the ChatActivity passed to start. Each instance creates one MediaRecorder and stop releases it,
 * so each AudioRecorder records once: call start, poll getAmplitude while recording, then stop.
 */
package com.zenvolio.core.util;

import android.media.MediaRecorder;

import com.zenvolio.core.chat.activity.ChatActivity;

import java.io.File;

public class AudioRecorder {
    private final MediaRecorder mediaRecorder = new MediaRecorder();
    private final String path;


    public AudioRecorder(String path){
        this.path = path;
    }

    /**
     * Errors from stop, such as when start failed or never ran, are printed. The release in
     * finally still frees the recorder.
     */
    public void stop() {
        try {
            mediaRecorder.stop();
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            mediaRecorder.release();
        }
    }

    /**
     * Returns the peak amplitude since the previous call, as MediaRecorder.getMaxAmplitude does.
     */
    public double getAmplitude(){
       return  mediaRecorder != null ? mediaRecorder.getMaxAmplitude() : 0;
    }

    public void start(ChatActivity activity) {
            // Without a usable SD card this returns without notifying the activity.
            if(!BaseUtils.isSDCardUsable()){
                return;
            }

            File file = new File(path).getParentFile();
            // A missing parent folder that cannot be created is reported as a permission problem.
            if(!file.exists() && !file.mkdirs()){
                activity.noPermission();
                return;
            }

            try {
                // MediaRecorder requires this order: source, format, encoder, rate, file, prepare,
                // start. Any failure here, including a wrong order, is reported through
                // noPermission.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setAudioSamplingRate(8000);
                mediaRecorder.setOutputFile(path);
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                activity.noPermission();
            }
    }

}
