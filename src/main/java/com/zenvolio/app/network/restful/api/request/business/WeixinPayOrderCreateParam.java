package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class WeixinPayOrderCreateParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.CREATE_WEIXIN_ORDER_URL;
    }

    @Override
    public Class getResponseClazz() {
        return WeixinPayOrderCreateResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setGid(String gid) {
        setParam("gid", gid);
    }

    public void setChannel(int channel) {
        setParam("channel", String.valueOf(channel));
    }

    public void setPhone(String phone) {
        setParam("phone", phone);
    }

    public void setSession(String session) {
        setParam("session", session);
    }
}
