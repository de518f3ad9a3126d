package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.dao.MessageConversationDao;

/**
 * The conversations kept on the device, one per role and channel.
 */
public class ConversationHandler {

    public static MessageConversation getConversationByChannelId(long rid, String channelId) {
        return BaseApplication.getDaoSession().getMessageConversationDao().queryBuilder()
                .where(MessageConversationDao.Properties.RoleId.eq(rid), MessageConversationDao.Properties.ChannelId.eq(channelId))
                .limit(1).unique();
    }

    /** Stores the conversation, replacing the one of the same role and channel. */
    public static void saveConversation(MessageConversation conversation) {
        MessageConversation old = getConversationByChannelId(conversation.getRoleId(), conversation.getChannelId());
        if (old != null) {
            conversation.setId(old.getId());
        }
        BaseApplication.getDaoSession().getMessageConversationDao().insertOrReplace(conversation);
    }
}
