// Stand-in for the Aliyun video player SDK's AccessKey: the key id and secret handed to the player; the stand-in player needs none.
package com.alivc.player;

public class AccessKey {
    public AccessKey(String accessKeyId, String accessKeySecret) {
    }
}
