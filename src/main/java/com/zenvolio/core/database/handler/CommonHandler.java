package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ServerUrlLocalPathRelationship;

/**
 * Small records kept on the device: which local file an uploaded URL came from.
 */
public class CommonHandler {

    public static void setupServerUrlLocalPathRelationship(String serverUrl, String localPath) {
        BaseApplication.getDaoSession().getServerUrlLocalPathRelationshipDao()
                .insert(new ServerUrlLocalPathRelationship(null, serverUrl, localPath));
    }
}
