/*
 * Tests AppUpdateUtils.download under Robolectric, with the APK served by the ServerTest server.
 * The first test does DownloadManager's work by hand: it reads the queued request, fetches the
 * file, marks the request successful and sends the completion broadcast. It then expects an
 * install intent pointing at that file. The second test expects no new request when storage is
 * removed.
 */
package com.zenvolio.core.util;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppUpdateUtilsTest extends ServerTest {

    /** The utility keeps the DownloadManager of the application it was first used in. */
    @Before
    public void newApplication() throws Exception {
        // Setting the static sInstance to null makes the next getsInstance call build a new
        // instance.
        Field instance = AppUpdateUtils.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void downloadedUpdateOpensTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Creates a leftover 1.apk in the APK folder, which download is expected to delete before
        // it queues the request.
        File old = new File(FileSaveDir.APK_PATH, "1.apk");
        old.getParentFile().mkdirs();
        old.createNewFile();
        AppUpdateUtils.getsInstance().download("https://yun.zenvolio.example/download/zenvolio-1.1.0.apk");
        assertFalse(old.exists());

        // The host's part: DownloadManager fetches the file from the server the setting names.
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // download is expected to have stored its request id under downmanager_id. The -1 default
        // would match no request.
        DownloadManager.Request request = shadowOf(manager).getRequest(SharedPreferencesUtils.getLong("downmanager_id", -1));
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        assertEquals("application/vnd.android.package-archive", shadowRequest.getMimeType());
        // The folder is fixed when FileSaveDir first loads, which may be in an earlier test.
        File target = new File(FileSaveDir.APK_PATH, shadowRequest.getDestination().getLastPathSegment());
        // Only the path of the request URI is kept and joined to server.url(), so the host in the
        // download link is ignored and the file comes from the test server.
        InputStream in = new URL(server.url() + shadowRequest.getUri().getPath()).openStream();
        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        // The status is set before the broadcast so the request already reads as finished when
        // ACTION_DOWNLOAD_COMPLETE is handled.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Runs the receivers queued by the broadcast on the main looper before the install intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // Comparing canonical paths checks that both refer to the same file, even if the two paths
        // are written differently.
        assertEquals(target.getCanonicalPath(), apk.getCanonicalPath());
        ZipFile zip = new ZipFile(apk);
        // version.txt inside the archive shows the installer was given the file the server
        // actually served.
        assertTrue(zip.getEntry("version.txt") != null);
        zip.close();
    }

    @Test
    public void withoutStorageNothingIsDownloaded() {
        // With storage removed, download must show the no-SD-card toast. The request count is
        // compared with its earlier value because an earlier test may already have queued a
        // request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        int before = shadowOf(manager).getRequestCount();
        AppUpdateUtils.getsInstance().download("https://yun.zenvolio.example/download/zenvolio-1.1.0.apk");
        assertEquals("没有检测到SD卡", ShadowToast.getTextOfLatestToast());
        assertEquals(before, shadowOf(manager).getRequestCount());
    }
}
