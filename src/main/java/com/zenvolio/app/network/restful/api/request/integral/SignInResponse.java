/*
 * Sign-in reply with two parts: t1, a single SignInBean, and t2, a list of SignInDetailsBean
 * entries. The getters return them as stored.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.app.module.base.integral.bean.SignInBean;
import com.zenvolio.app.module.base.integral.bean.SignInDetailsBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class SignInResponse extends AbstractResponse {
    private SignInBean t1;
    private List<SignInDetailsBean> t2;

    public SignInBean getT1() {
        return t1;
    }

    public List<SignInDetailsBean> getT2() {
        return t2;
    }
}
