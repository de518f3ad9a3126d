/*
 * Keeps search history in a local greenDAO table, scoped by rid, iid and type through one shared
 * query builder. A save first deletes every row with the same text in that scope and then inserts
 * a new row stamped with the current time. Listing newest first therefore puts a repeated search
 * at the top.
 */
package com.zenvolio.app.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HistoryHomePage;
import com.zenvolio.core.database.dao.HistoryHomePageDao;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Search history, kept per role, interest and type; a repeated search moves to the front.
 */
public class HistoryHomePageHandler {

    private static QueryBuilder<HistoryHomePage> query(long rid, long iid, int type) {
        return BaseApplication.getDaoSession().getHistoryHomePageDao().queryBuilder()
                .where(HistoryHomePageDao.Properties.Rid.eq(rid), HistoryHomePageDao.Properties.Iid.eq(iid),
                        HistoryHomePageDao.Properties.Type.eq(type));
    }

    public static List<HistoryHomePage> queryAllRecord(long rid, long iid, int type) {
        // Id breaks ties between rows saved in the same millisecond.
        return query(rid, iid, type).orderDesc(HistoryHomePageDao.Properties.Time, HistoryHomePageDao.Properties.Id).list();
    }

    public static void saveHistoryRecord(String content, long rid, long iid, int type) {
        List<HistoryHomePage> same = query(rid, iid, type)
                .where(HistoryHomePageDao.Properties.HistoryContent.eq(content)).list();
        // Deleting every match, not just one, leaves exactly one row per text in the scope after
        // the insert.
        BaseApplication.getDaoSession().getHistoryHomePageDao().deleteInTx(same);
        BaseApplication.getDaoSession().getHistoryHomePageDao().insert(
                new HistoryHomePage(null, content, rid, iid, type, System.currentTimeMillis()));
    }

    public static void delAllRecord(long rid, long iid, int type) {
        query(rid, iid, type).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
