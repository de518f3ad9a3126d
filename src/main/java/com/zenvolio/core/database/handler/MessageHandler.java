package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.dao.LocalMessageObjDao;

/**
 * The chat messages kept on the device.
 */
public class MessageHandler {

    /** The messages of the channel the role has not read. */
    public static int getUnReadMessageCount(long rid, String channelId) {
        return (int) BaseApplication.getDaoSession().getLocalMessageObjDao().queryBuilder()
                .where(LocalMessageObjDao.Properties.RoleId.eq(rid), LocalMessageObjDao.Properties.ChannelId.eq(channelId),
                        LocalMessageObjDao.Properties.IsRead.eq(false))
                .count();
    }
}
