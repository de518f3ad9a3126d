/*
 * Caches home sections as one JSON row per interest and page type in greenDAO. A save deletes the
 * key's old row and inserts the Gson text, and a read decodes the first matching row. The role id
 * is written but is not used to look rows up.
 */
package com.zenvolio.app.database.handler;

import com.google.gson.reflect.TypeToken;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HomePage;
import com.zenvolio.core.database.dao.HomePageDao;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.List;

/**
 * The cached home sections, one row per interest and page type, kept as JSON.
 */
public class HomePageHandler {

    public static List<HomeTypeContent> queryHomePageData(long iid, int type) {
        List<HomePage> pages = BaseApplication.getDaoSession().getHomePageDao().queryBuilder()
                .where(HomePageDao.Properties.Iid.eq(iid), HomePageDao.Properties.Type.eq(type)).list();
        if (pages.isEmpty()) {
            // With no row for this interest and type the result is null rather than an empty list.
            return null;
        }
        return MyGsonUtils.fromJson(pages.get(0).getContent(), new TypeToken<List<HomeTypeContent>>() {
        }.getType());
    }

    public static void saveHomePageData(List<HomeTypeContent> homes, long roleId, long iid, int type) {
        HomePageDao dao = BaseApplication.getDaoSession().getHomePageDao();
        // Deleting before the insert keeps one row per key; the null id lets the DAO assign a new
        // one.
        dao.queryBuilder().where(HomePageDao.Properties.Iid.eq(iid), HomePageDao.Properties.Type.eq(type))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dao.insert(new HomePage(null, roleId, iid, type, MyGsonUtils.toJson(homes)));
    }
}
