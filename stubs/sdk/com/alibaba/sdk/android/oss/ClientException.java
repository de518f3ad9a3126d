// Stand-in for the Aliyun OSS SDK (see README): a failure on the client's side (network, file).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(Throwable cause) {
        super(cause);
    }
}
