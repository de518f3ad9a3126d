// Stand-in for the Aliyun video player SDK's AccessKey: holds the key id and secret handed to the player.
package com.alivc.player;

public class AccessKey {
    private final String accessKeyId;
    private final String accessKeySecret;

    public AccessKey(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
