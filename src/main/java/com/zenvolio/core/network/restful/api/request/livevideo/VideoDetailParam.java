/*
 * POST request to the YUN_SERVER_URL host's online detail path for one room, using the signed-in
 * account's token. Room number, role id and interest id are passed as strings unchanged, and the
 * answer is read as VideoDetailResponse.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * The video room of a room number, as seen by the role rid.
 */
public class VideoDetailParam extends BaseApiParam {

    public void setRoomNo(String roomNo) {
        setParam("roomNo", roomNo);
    }

    public void setRid(String rid) {
        setParam("rid", rid);
    }

    public void setIid(String iid) {
        setParam("iid", iid);
    }

    @Override
    protected String getRestUrl() {
        return Url.YUN_SERVER_URL + "/online/detail";
    }

    @Override
    public Class getResponseClazz() {
        return VideoDetailResponse.class;
    }
}
