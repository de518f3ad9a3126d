// Stand-in for the Aliyun video player SDK's AliVcMediaPlayer: init is a no-op that keeps nothing.
package com.alivc.player;

import android.content.Context;

public class AliVcMediaPlayer {
    private AliVcMediaPlayer() {
    }

    public static void init(Context context, String businessId, AccessKeyCallback callback) {
    }
}
