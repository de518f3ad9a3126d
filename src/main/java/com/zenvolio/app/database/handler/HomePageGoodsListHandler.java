/*
 * Caches a goods list as one JSON row per interest and sort column in greenDAO. Each save replaces
 * that row, and a read decodes it back into GoodsDetails with Gson. The role id is stored but is
 * not part of the lookup, so a save made under another role replaces the same row.
 */
package com.zenvolio.app.database.handler;

import com.google.gson.reflect.TypeToken;
import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.HomePageGoodsList;
import com.zenvolio.core.database.dao.HomePageGoodsListDao;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.List;

/**
 * The cached first page of home goods, one row per interest and sort column, kept as JSON.
 */
public class HomePageGoodsListHandler {

    public static List<GoodsDetails> queryHomePageGoodsListData(long iid, String sortColumn) {
        List<HomePageGoodsList> lists = BaseApplication.getDaoSession().getHomePageGoodsListDao().queryBuilder()
                .where(HomePageGoodsListDao.Properties.Iid.eq(iid), HomePageGoodsListDao.Properties.SortColumn.eq(sortColumn)).list();
        if (lists.isEmpty()) {
            // Null means nothing is cached for this key; a saved empty list comes back as an empty
            // list.
            return null;
        }
        return MyGsonUtils.fromJson(lists.get(0).getContent(), new TypeToken<List<GoodsDetails>>() {
        }.getType());
    }

    public static void saveHomePageGoodsListData(List<GoodsDetails> goods, long roleId, long interestId, String sortColumn) {
        HomePageGoodsListDao dao = BaseApplication.getDaoSession().getHomePageGoodsListDao();
        // The key's old row is deleted before the insert, so the query in
        // queryHomePageGoodsListData finds a single row.
        dao.queryBuilder().where(HomePageGoodsListDao.Properties.Iid.eq(interestId), HomePageGoodsListDao.Properties.SortColumn.eq(sortColumn))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        dao.insert(new HomePageGoodsList(null, roleId, interestId, sortColumn, MyGsonUtils.toJson(goods)));
    }
}
