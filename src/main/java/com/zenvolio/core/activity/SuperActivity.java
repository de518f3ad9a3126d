package com.zenvolio.core.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: the interest it is bound to, its requests and its progress dialog.
 */
public class SuperActivity extends FragmentActivity implements View.OnClickListener {

    protected long bindIid;
    protected LayoutInflater layoutInflater;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindIid = BaseApplication.getCurrentIid();
        layoutInflater = getLayoutInflater();
    }

    public long getBindIid() {
        return bindIid;
    }

    public void executeRequest(ApiRequest<?> request) {
        executeRequest(request, true);
    }

    /**
     * Queues the request, tied to this screen so it is cancelled when the screen goes; the
     * progress dialog shows while it runs when isShowProgress is set.
     */
    public void executeRequest(ApiRequest<?> request, boolean isShowProgress) {
        if (isShowProgress) {
            showProgress();
        }
        request.setTag(this);
        BaseApplication.getRequestQueue().add(request);
    }

    public void showProgress() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isChangeStatusBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        for (OSSAsyncTask task : ossTasks) {
            task.cancel();
        }
        BaseApplication.getRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    protected final String TAG = getClass().getSimpleName();
    private final List<OSSAsyncTask> ossTasks = new ArrayList<OSSAsyncTask>();

    public void cancelTaskOnDestroy(OSSAsyncTask task) {
        ossTasks.add(task);
    }

    protected String[] needPermissions;

    /** Asks for those of the permissions that are not granted yet. */
    public void checkPermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), 0);
        }
    }

    /** Called when a device the screen needs could not start for want of a permission. */
    public void noPermissionBack() {
    }
}
