/*
 * Request that sends pay-account details to BIND_PAY_ACCOUNT and reads the reply as a bare
 * ApiResponse with no typed payload. Each setter stores its value as a string field.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class BindPayAccountParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.BIND_PAY_ACCOUNT;
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    /**
     * Ids arrive already as strings here and are passed through unchanged.
     */
    public void setIid(String iid) {
        setParam("iid", iid);
    }

    public void setRid(String rid) {
        setParam("rid", rid);
    }

    /**
     * The only numeric field; String.valueOf turns 2 into "2".
     */
    public void setPayType(int payType) {
        setParam("payType", String.valueOf(payType));
    }

    public void setPayAccount(String payAccount) {
        setParam("payAccount", payAccount);
    }

    public void setName(String name) {
        setParam("name", name);
    }

    public void setContactMobile(String contactMobile) {
        setParam("contactMobile", contactMobile);
    }
}
