// Stand-in for the Aliyun OSS SDK (see README): a refusal by the storage server.
package com.alibaba.sdk.android.oss;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
