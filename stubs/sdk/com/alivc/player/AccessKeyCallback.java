// Stand-in for the Aliyun video player SDK's AccessKeyCallback: supplies the access key on request.
package com.alivc.player;

public interface AccessKeyCallback {
    AccessKey getAccessToken();
}
