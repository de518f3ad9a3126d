/*
 * A single shared instance stores incoming notify-center notifications per role and pushes each
 * new one to the registered listeners. saveNotify writes a notification as unread, getUnReadCount
 * and queryAll read it back, and setAllRead flips every notification of the role to read.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.dao.DbNotifyBeanDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifications of the notify center, kept per role, and the screens listening for new ones.
 */
public class NotifyCenterHandler {

    /**
     * This is created on the first getInstance call and then shared by all callers, together with
     * its listener list.
     */
    private static NotifyCenterHandler handler;
    private final List<ReceiveNotifyListener> listeners = new ArrayList<>();

    public interface ReceiveNotifyListener {
        void onNotify(DbNotifyBean notifyBean, long rid);
    }

    private NotifyCenterHandler() {
    }

    public static NotifyCenterHandler getInstance() {
        if (handler == null) {
            handler = new NotifyCenterHandler();
        }
        return handler;
    }

    public void setListener(ReceiveNotifyListener listener) {
        // A listener that is already present (by equals) is not added twice, so it gets one
        // onNotify per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ReceiveNotifyListener listener) {
        listeners.remove(listener);
    }

    /** Stores an arrived notification as unread and tells the listeners. */
    public void saveNotify(DbNotifyBean notifyBean) {
        notifyBean.setIsRead(false);
        // A missing time is filled with the current time, so the notification still sorts in
        // queryAll, which orders by Time.
        if (notifyBean.getTime() == null) {
            notifyBean.setTime(System.currentTimeMillis());
        }
        BaseApplication.getDaoSession().getDbNotifyBeanDao().insertOrReplace(notifyBean);
        // Iterating a copy lets a listener call removeListener or setListener inside onNotify
        // without changing the list being looped over.
        for (ReceiveNotifyListener listener : new ArrayList<>(listeners)) {
            listener.onNotify(notifyBean, notifyBean.getRid());
        }
    }

    public long getUnReadCount(long rid) {
        return BaseApplication.getDaoSession().getDbNotifyBeanDao().queryBuilder()
                .where(DbNotifyBeanDao.Properties.Rid.eq(rid), DbNotifyBeanDao.Properties.IsRead.eq(false)).count();
    }

    /** The role's notifications, newest first. */
    public List<DbNotifyBean> queryAll(long rid) {
        return BaseApplication.getDaoSession().getDbNotifyBeanDao().queryBuilder()
                .where(DbNotifyBeanDao.Properties.Rid.eq(rid))
                .orderDesc(DbNotifyBeanDao.Properties.Time).list();
    }

    public void setAllRead(long rid) {
        List<DbNotifyBean> list = queryAll(rid);
        for (DbNotifyBean bean : list) {
            bean.setIsRead(true);
        }
        // All of the role's rows are loaded, marked, and written back in one transaction. A role
        // with no notifications gives an empty list, and nothing changes.
        BaseApplication.getDaoSession().getDbNotifyBeanDao().updateInTx(list);
    }
}
