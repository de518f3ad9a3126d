/*
 * Checks AudioRecorder through the shadow of its private MediaRecorder. A normal start must record
 * from MIC as AMR_NB to the given path, and stop must release the recorder without any toast. A
 * path beneath a plain file must raise the permission toast and leave the recorder in
 * STATE_INITIAL. Removed storage must also leave it in STATE_INITIAL.
 */
package com.zenvolio.core.util;

import android.media.MediaRecorder;
import android.os.Environment;

import com.zenvolio.core.chat.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {

    /**
     * Reads the private mediaRecorder field by reflection; the test calls this only after start.
     */
    private static ShadowMediaRecorder recorderOf(AudioRecorder recorder) throws Exception {
        Field field = AudioRecorder.class.getDeclaredField("mediaRecorder");
        field.setAccessible(true);
        return shadowOf((MediaRecorder) field.get(recorder));
    }

    @Test
    public void recordsStopsAndReportsWhatItCannotDo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatActivity chat = Robolectric.setupActivity(ChatActivity.class);
        String path = new File(chat.getCacheDir(), "voice/a.amr").getPath();
        AudioRecorder recorder = new AudioRecorder(path);
        recorder.start(chat);
        ShadowMediaRecorder shadow = recorderOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(path, shadow.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, shadow.getOutputFormat());
        // Amplitude must be exactly 0 here; a delta of 0 allows no difference.
        assertEquals(0, recorder.getAmplitude(), 0);
        recorder.stop();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertNull(ShadowToast.getLatestToast());

        // "plain" is a regular file, so the voice folder under it cannot be created. The start
        // below must show the permission toast instead of recording.
        File file = new File(chat.getCacheDir(), "plain");
        file.createNewFile();
        recorder = new AudioRecorder(new File(file, "voice/b.amr").getPath());
        recorder.start(chat);
        assertEquals("请在设置中打开录音和存储权限", ShadowToast.getTextOfLatestToast());
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorderOf(recorder).getState());

        // Uses the same valid path as the first recording, so only the storage state differs. No
        // toast is checked for this case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        recorder = new AudioRecorder(path);
        recorder.start(chat);
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorderOf(recorder).getState());
    }
}
