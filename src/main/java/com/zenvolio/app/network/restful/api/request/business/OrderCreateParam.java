/*
 * Collects the fields of an order-creation request sent to the business server's order add path,
 * with each setter storing a string through the inherited setParam. The response is read as
 * OrderCreateResponse.
 */
package com.zenvolio.app.network.restful.api.request.business;

import android.text.TextUtils;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.shopping.util.AesUtils;
import com.zenvolio.core.network.restful.api.BaseApiParam;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateParam extends BaseApiParam {
    @Override
    protected String getRestUrl() {
        return Url.BUSINESS_SERVER_URL + "/shop/indentV1/add";
    }

    @Override
    public Class getResponseClazz() {
        return OrderCreateResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    /**
     * The four address parts travel as one JSON object string under the address key.
     */
    public void setAddress(String province,String city, String county, String detail) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("county", county);
            jsonObject.put("detail", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setParam("address", jsonObject.toString());
    }

    public void setPhone(String phone) {
        setParam("phone",phone);
    }

    public void setName(String name) {
        setParam("name",name);
    }

    /**
     * A null or empty remark is left out of the request entirely; setCouponId follows the same
     * rule.
     */
    public void setRemark(String message) {
        if(!TextUtils.isEmpty(message))
            setParam("remark", message);
    }

    public void setCouponId(String couponId) {
        if(!TextUtils.isEmpty(couponId))
        setParam("couponId",couponId);
    }

    public void setRidKey(long rid, long currentTimeMillis) {
        try {
            String key = AesUtils.encrypt(rid + "@SHOPPAY@" + currentTimeMillis, "AES_KEY_16_CHARS");
            setParam("ridKey", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setKey(String key) {
        setParam("key",key);
    }

    public void setProperty(String property) {
        setParam("property",property);
    }

    public void setNum(int num) {
        setParam("num",String.valueOf(num));
    }

    public void setType(int type) {
        setParam("type",String.valueOf(type));
    }
}
