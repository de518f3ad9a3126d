// Stand-in for the Aliyun OSS SDK (see README): a running upload that can be cancelled.
package com.alibaba.sdk.android.oss.internal;

public class OSSAsyncTask {

    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
