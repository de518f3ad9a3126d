/*
 * Stores and reads CycHistoryInfo rows through the application's DAO session, looking them up by
 * the current role's id, and can wipe them together with all PathMarks rows.
 */
package com.zenvolio.core.database.handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.CycHistoryInfo;
import com.zenvolio.core.database.dao.CycHistoryInfoDao;
import com.zenvolio.core.util.LogUtils;

import java.util.List;

public class DBCycHistoryManager {

    private static DBCycHistoryManager manager;

    private DBCycHistoryManager() {

    }

    /**
     * Created lazily on the first call; the class holds no fields besides this instance.
     */
    public static DBCycHistoryManager getInstance() {
        if (manager == null) {
            manager = new DBCycHistoryManager();
        }
        return manager;
    }

    public long saveHistory(CycHistoryInfo historyInfo) {
        long result = -1;
        try {
            // insertOrReplace overwrites a row with the same key and returns its row id; any
            // exception is swallowed and -1 is returned.
            result = BaseApplication.getDaoSession().getCycHistoryInfoDao().insertOrReplace(historyInfo);
        } catch (Exception e) {

        }
        return result;
    }

    public CycHistoryInfo queryHistory() {
        CycHistoryInfo historyInfo = null;
        // Without a current role there is no id to filter by, so null is returned. With several
        // matches only the first in query order is kept.
        if (BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()) != null) {
            try {
                long rid = BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId();
                LogUtils.e("DBCycHistoryManager",""+rid);
                List<CycHistoryInfo> historyInfos = BaseApplication.getDaoSession().
                        getCycHistoryInfoDao().queryBuilder().
                        where(CycHistoryInfoDao.Properties.Rid.eq(rid)).list();

                if (historyInfos != null && historyInfos.size() > 0) {
                    historyInfo = historyInfos.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return historyInfo;
    }

    public void delHistory(){
        try {
            // Empties both tables for every role, not only the current one.
            BaseApplication.getDaoSession().getPathMarksDao().deleteAll();
            BaseApplication.getDaoSession().getCycHistoryInfoDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
