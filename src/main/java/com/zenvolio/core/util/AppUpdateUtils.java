/*
 * Downloads an APK update through the system DownloadManager and opens the package installer when
 * the download finishes. download clears old files from the APK folder, enqueues the request,
 * saves the download id and file name in shared preferences, and registers a completion receiver.
 * On completion, getDownstatus looks up the saved id and, on success, starts the install activity
 * for the saved file. Because the id and name live in preferences, only the most recent download
 * is tracked.
 */
package com.zenvolio.core.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.config.FileSaveDir;

import java.io.File;

public class AppUpdateUtils {

    /**
     * Created lazily; the constructor needs BaseApplication's context to be available.
     */
    private static AppUpdateUtils sInstance;

    public static synchronized AppUpdateUtils getsInstance() {
        if (sInstance == null) {
            sInstance = new AppUpdateUtils();
        }
        return sInstance;
    }

    private AppUpdateUtils() {
        manager = (DownloadManager) BaseApplication.getContext().getSystemService(
                Context.DOWNLOAD_SERVICE);
    }

    private DownloadManager manager;

    /**
     * Registered by download and unregistered in getDownstatus's success branch. Completion
     * broadcasts for other downloads also reach it, but getDownstatus only queries the saved id.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                getDownstatus();
            }
        }
    };

    private void getDownstatus() {
        final DownloadManager.Query query = new DownloadManager.Query();
        // Matches the id saved by download, so the status read is always that of the latest
        // enqueued update.
        query.setFilterById(SharedPreferencesUtils.getLong("downmanager_id", 0));
        Cursor c = manager.query(query);
        if (c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            // The paused, pending, running and failed states do nothing and leave the receiver
            // registered; only success installs and unregisters.
            switch (c.getInt(columnIndex)) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 下载完成
                    // 安装应用
                    final String name = SharedPreferencesUtils.getString("downmanager_name", "");
                    if (!TextUtils.isEmpty(name)) {
                        Intent intent = new Intent();
                        // Required because the installer is started from the application context,
                        // not from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        // The path is APK_PATH plus the saved "<millis>.apk" name. The installer
                        // finds the file only if APK_PATH names the same folder as the
                        // APK_SAVE_PATH download destination.
                        intent.setDataAndType(
                                Uri.parse("file://" + FileSaveDir.APK_PATH + name),
                                "application/vnd.android.package-archive");
                        BaseApplication.getContext().startActivity(intent);
                    }
                    BaseApplication.getContext().unregisterReceiver(broadcastReceiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    break;
            }
        }
        c.close();
    }

    public void download(String url) {
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
            // Roaming is excluded even though mobile data is allowed.
            request.setAllowedOverRoaming(false);

            request.setVisibleInDownloadsUi(true);

            // The current time in milliseconds plus ".apk", so each download gets a new name.
            final String fileName = System.currentTimeMillis() + ".apk";

            // The MIME type is guessed from the URL's extension and may be null when the URL has
            // none.
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(url)));

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            // 清空旧的安装包
            File file = new File(FileSaveDir.APK_PATH);
            if (!file.exists()) {
                file.mkdirs();
            } else {
                // Deletes each file directly inside the folder; subfolders that are not empty
                // remain.
                File[] files = file.listFiles();
                for (File mFile : files) {
                    mFile.delete();
                }
            }

            String state = Environment.getExternalStorageState();
            // The download starts only when external storage is mounted. Otherwise a toast is
            // shown and nothing is saved or registered.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                request.setDestinationInExternalPublicDir(FileSaveDir.APK_SAVE_PATH, fileName);
                // 设置一些基本显示信息
                request.setTitle(BaseApplication.getContext().getString(R.string.app_name));

                // 将下载请求放入队列
                long id = manager.enqueue(request);
                // Saved before the receiver is registered, so a completion broadcast always finds
                // the new id.
                SharedPreferencesUtils.put("downmanager_id", id);
                SharedPreferencesUtils.put("downmanager_name", fileName);

                BaseApplication.getContext().registerReceiver(broadcastReceiver,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            } else {
                BaseUtils.showToast(BaseApplication.getContext(), "没有检测到SD卡");
            }

        } catch (Exception e) {
        }
    }
}
