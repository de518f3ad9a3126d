/*
 * Records which local file holds a copy of an uploaded server URL. An existing row for that URL is
 * reused, so repeated calls update that row rather than adding another.
 */
package com.zenvolio.core.database.handler;

import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.ServerUrlLocalPathRelationship;
import com.zenvolio.core.database.dao.ServerUrlLocalPathRelationshipDao;

import java.util.List;

public class CommonHandler {

    /**
     * Remembers that an uploaded server URL has a copy at a local path, one row per URL.
     */
    public static void setupServerUrlLocalPathRelationship(String url, String path) {
        // If either value is null or empty, nothing is written.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        ServerUrlLocalPathRelationshipDao dao = BaseApplication.getDaoSession().getServerUrlLocalPathRelationshipDao();
        List<ServerUrlLocalPathRelationship> rows = dao.queryBuilder()
                .where(ServerUrlLocalPathRelationshipDao.Properties.ServerUrl.eq(url)).list();
        // Reusing the found row keeps its key, so insertOrReplace overwrites it; a new row is
        // inserted instead. If several rows share the URL, only the first is updated.
        ServerUrlLocalPathRelationship row = rows.isEmpty() ? new ServerUrlLocalPathRelationship() : rows.get(0);
        row.setServerUrl(url);
        row.setLocalPath(path);
        dao.insertOrReplace(row);
    }
}
