package com.zenvolio.app.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.database.dao.HistoryHomePageDao;

import java.util.List;

/**
 * Search words a role entered, per interest and search type, newest first; a word entered again
 * moves to the top.
 */
public class HistoryHomePageHandler {

    public static List<HistoryHomePage> queryAllRecord(long rid, long iid, int type) {
        return BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder()
                .where(HistoryHomePageDao.Properties.Rid.eq(rid), HistoryHomePageDao.Properties.Iid.eq(iid),
                        HistoryHomePageDao.Properties.Type.eq(type))
                .orderDesc(HistoryHomePageDao.Properties.Id).list();
    }

    public static void saveHistoryRecord(String content, long rid, long iid, int type) {
        HistoryHomePageDao dao = BaseApplication.getDaoSession().getHistoryHomePageDao();
        dao.queryBuilder().where(HistoryHomePageDao.Properties.Rid.eq(rid), HistoryHomePageDao.Properties.Iid.eq(iid),
                HistoryHomePageDao.Properties.Type.eq(type), HistoryHomePageDao.Properties.HistoryContent.eq(content))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dao.insert(new HistoryHomePage(null, rid, iid, type, content));
    }

    public static void delAllRecord(long rid, long iid, int type) {
        BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder()
                .where(HistoryHomePageDao.Properties.Rid.eq(rid), HistoryHomePageDao.Properties.Iid.eq(iid),
                        HistoryHomePageDao.Properties.Type.eq(type))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
