/*
 * Holds a response body with one VipBean in t1 and a list of VipDetailsBean in t2; each stays null
 * until its setter runs.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.VipBean;
import com.zenvolio.app.module.base.integral.bean.VipDetailsBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class VipResponse extends AbstractResponse {
    private VipBean t1;
    private List<VipDetailsBean> t2;

    public VipBean getT1() {
        return t1;
    }

    public void setT1(VipBean t1) {
        this.t1 = t1;
    }

    public List<VipDetailsBean> getT2() {
        return t2;
    }

    public void setT2(List<VipDetailsBean> t2) {
        this.t2 = t2;
    }
}
