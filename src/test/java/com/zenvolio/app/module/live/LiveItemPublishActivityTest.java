/*
 * Drives the live-item composer and the live create and edit screen end to end against the mock
 * server, with a user signed in. Each test builds the activity from an intent, acts on its views,
 * and calls onAppBarRightClick to publish. It then polls with waitFor until the activity is
 * finishing, and only after that reads the result intent, the server store and the local database.
 * The images are real PNG files written to the cache directory, so the uploaded names can carry
 * their pixel size.
 */
package com.zenvolio.app.module.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.zenvolio.app.module.live.activity.LiveCreateActivity;
import com.zenvolio.app.module.live.activity.LiveItemPublishActivity;
import com.zenvolio.app.module.trip.activity.TextEditActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ServerUrlLocalPathRelationship;
import com.zenvolio.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveItemPublishActivityTest extends ServerTest {

    /**
     * Restarting the server before each test gives it a fresh store, so counts such as the two
     * stored upload objects below are not raised by earlier tests.
     */
    @Before
    public void fresh() {
        stopServer();
        startServer();
    }

    /**
     * Writes a blank ARGB_8888 bitmap of w by h pixels as a PNG in the app cache directory and
     * returns its absolute path. The size matters because the uploaded URLs asserted below end in
     * a _WxH suffix: a 400 by 300 image gives _400x300.
     */
    static String image(String name, int w, int h) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Polling condition for waitFor. Publishing completes asynchronously, so the tests wait until
     * the activity is finishing before they read its result intent.
     */
    static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    @Test
    public void photosAreAddedDeletedPreviewedAndUploaded() throws Exception {
        signIn("13800000001", "123456");
        String a = image("a.png", 400, 300);
        String b = image("b.png", 300, 400);
        String c = image("c.png", 200, 200);
        // Two photos given as local paths make a grid of three cells, and the third cell, tapped
        // next, is the one that opens the picker.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveItemPublishActivity.class)
                .putExtra("type", 1).putExtra("paths", new String[]{a, b});
        LiveItemPublishActivity activity = Robolectric.buildActivity(LiveItemPublishActivity.class, it).setup().get();
        GridView grid = (GridView) ((android.view.ViewGroup) activity.findViewById(R.id.flMediaContainer)).getChildAt(0);
        assertEquals(3, grid.getAdapter().getCount());

        // Tapping the trailing cell must start the image picker for result with request code 100.
        // Replying RESULT_OK with one more path appends it, which gives four cells.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.ivImage).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_multiple_images_path", new String[]{c}));
        assertEquals(4, grid.getAdapter().getCount());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivImage).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("file://" + a, preview.getDataString());

        // A long press on the second photo (b) must be consumed, and the tap after it removes that
        // photo. The grid goes back to three cells: a, c and the trailing cell.
        assertTrue(grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivImage).performLongClick());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ivImage).performClick();
        assertEquals(3, grid.getAdapter().getCount());

        ((android.widget.EditText) activity.findViewById(R.id.etText)).setText("沿途风景");
        // Publishing uploads the two remaining photos in grid order, so content[0] is a (400x300)
        // and content[1] is c (200x200). Only two objects reach the server store.
        activity.onAppBarRightClick();
        waitFor(finished(activity));
        Intent result = shadowOf(activity).getResultIntent();
        String[] content = result.getStringArrayExtra("content");
        assertEquals(2, content.length);
        assertTrue(content[0], content[0].matches("https://oss\\.zenvolio\\.example/zenvolio/image/1001/20011_.*_400x300\\.jpg"));
        assertTrue(content[1], content[1].endsWith("_200x200.jpg"));
        assertEquals("沿途风景", result.getStringExtra("text"));
        assertEquals(2, server.store.all("oss_objects").size());
        // The URL-to-local-path rows may appear after the activity is finishing, so the test polls
        // until both exist. Their order is not fixed, so either row may hold a.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BaseApplication.getDaoSession().getServerUrlLocalPathRelationshipDao().loadAll().size() == 2;
            }
        });
        List<ServerUrlLocalPathRelationship> rows = BaseApplication.getDaoSession().getServerUrlLocalPathRelationshipDao().loadAll();
        assertTrue(rows.get(0).getLocalPath().equals(a) || rows.get(1).getLocalPath().equals(a));
    }

    @Test
    public void videoPlaysAndIsUploadedWithItsCover() throws Exception {
        signIn("13800000001", "123456");
        String cover = image("cover.png", 640, 480);
        // A few bytes are enough for this test, which checks the upload URL and the player intent
        // and not the media itself.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveItemPublishActivity.class).putExtra("type", 2)
                .putExtra("url", video.getAbsolutePath()).putExtra("imageUrl", cover).putExtra("时长", 12);
        LiveItemPublishActivity activity = Robolectric.buildActivity(LiveItemPublishActivity.class, it).setup().get();
        activity.findViewById(R.id.ivPicture).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/*", play.getType());

        // Both the video and its cover are uploaded. The video goes under a video path ending
        // .mp4, and the cover keeps .png and its 640x480 size suffix. The duration extra comes
        // back unchanged as 12.
        activity.onAppBarRightClick();
        waitFor(finished(activity));
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getStringExtra("url").matches("https://oss\\.zenvolio\\.example/zenvolio/video/1001/.*\\.mp4"));
        assertTrue(result.getStringExtra("imageUrl").endsWith("_640x480.png"));
        assertEquals(12, result.getIntExtra("时长", 0));
    }

    @Test
    public void whatIsOnTheServerAlreadyIsHandedBackAsItIs() throws Exception {
        signIn("13800000001", "123456");
        // Remote http URLs are returned unchanged and in the same order. A local cover next to a
        // remote video is still uploaded and gets its size suffix.
        String[] urls = {"http://oss.zenvolio.example/a_800x600.jpg", "http://oss.zenvolio.example/b_600x800.jpg"};
        LiveItemPublishActivity photos = Robolectric.buildActivity(LiveItemPublishActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveItemPublishActivity.class).putExtra("type", 1).putExtra("paths", urls)).setup().get();
        photos.onAppBarRightClick();
        waitFor(finished(photos));
        assertArrayEquals(urls, shadowOf(photos).getResultIntent().getStringArrayExtra("content"));

        String video = "http://oss.zenvolio.example/v.mp4";
        LiveItemPublishActivity activity = Robolectric.buildActivity(LiveItemPublishActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveItemPublishActivity.class).putExtra("type", 2).putExtra("url", video).putExtra("imageUrl", image("c2.png", 640, 480))).setup().get();
        activity.onAppBarRightClick();
        waitFor(finished(activity));
        assertEquals(video, shadowOf(activity).getResultIntent().getStringExtra("url"));
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("imageUrl").endsWith("_640x480.png"));
    }

    @Test
    public void failedUploadKeepsTheComposerOpen() throws Exception {
        signIn("13800000001", "123456");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), LiveItemPublishActivity.class)
                .putExtra("type", 1).putExtra("paths", new String[]{image("d.png", 100, 100)});
        final LiveItemPublishActivity activity = Robolectric.buildActivity(LiveItemPublishActivity.class, it).setup().get();
        // Points the client at a local port where nothing is expected to listen, so the upload
        // fails. The finally block restores the mock server address so the rest of the suite
        // reaches it again.
        System.setProperty("zenvolio.server", "http://127.0.0.1:1");
        try {
            activity.onAppBarRightClick();
            // The latest dialog closing marks the end of the failed attempt. Only after that does
            // the not-finishing assertion show that the composer stayed open.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !ShadowDialog.getLatestDialog().isShowing();
                }
            });
        } finally {
            System.setProperty("zenvolio.server", server.url());
        }
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void textEditorHandsBackItsText() {
        TextEditActivity activity = Robolectric.buildActivity(TextEditActivity.class,
                TextEditActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // The editor is found by position, as the second child of the content root's first child,
        // so a change in that layout's child order breaks this lookup.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) root.getChildAt(1)).setText("你好");
        activity.onAppBarRightClick();
        assertEquals("你好", shadowOf(activity).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void liveIsCreatedAndEditedKeepingWhatIsNotSent() throws Exception {
        signIn("13800000001", "123456");
        LiveCreateActivity create = Robolectric.buildActivity(LiveCreateActivity.class,
                LiveCreateActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        // The first save, with an empty title, must show the enter-title toast. The test then
        // fills in the title and subject and saves again.
        create.onAppBarRightClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) create.findViewById(R.id.etTitle)).setText("雨崩徒步");
        ((android.widget.EditText) create.findViewById(R.id.etSubject)).setText("神湖冰湖");
        create.onAppBarRightClick();
        waitFor(finished(create));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The server keeps the subject as a JSON string with a single text field, and the new live
        // carries rid 20011.
        com.google.gson.JsonObject live = server.store.find("lives", "title", "雨崩徒步");
        assertEquals("{\"text\":\"神湖冰湖\"}", live.get("subjects").getAsString());
        assertEquals(20011, live.get("rid").getAsLong());

        // Mode 1 opens the editor on an existing live built from record 1. Only the title is
        // changed, so the assertions check that the type, anchors and recomnds already saved on
        // the server survive the update.
        LiveCreateActivity edit = Robolectric.buildActivity(LiveCreateActivity.class, LiveCreateActivity.newIntent(
                RuntimeEnvironment.getApplication(), 1, LiveContentListActivityTest.liveInfo(1))).setup().get();
        assertEquals("四姑娘山登顶直播", ((android.widget.TextView) edit.findViewById(R.id.etTitle)).getText().toString());
        ((android.widget.EditText) edit.findViewById(R.id.etTitle)).setText("四姑娘山大峰");
        edit.onAppBarRightClick();
        waitFor(finished(edit));
        com.google.gson.JsonObject one = server.store.byId("lives", 1);
        assertEquals("四姑娘山大峰", one.get("title").getAsString());
        assertEquals(2, one.get("type").getAsInt());
        assertTrue(one.get("anchors").getAsString().contains("林间小鹿"));
        assertTrue(one.get("recomnds").getAsString().contains("雪山徒步活动"));
    }
}
