/*
 * Home page request to FINGER_HOME_URL, decoded as HomePageResponse. iid, roleId, type and
 * districtName are each stored as string fields under those same keys.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class HomePageParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.FINGER_HOME_URL;
    }

    @Override
    public Class getResponseClazz() {
        return HomePageResponse.class;
    }

    public void setIid(String iid) {
        setParam("iid", iid);
    }

    public void setRoleId(String roleId) {
        setParam("roleId", roleId);
    }

    public void setType(String type) {
        setParam("type", type);
    }

    public void setDistrictName(String districtName) {
        setParam("districtName", districtName);
    }
}
