/*
 * Carries the single RunProfile returned for RunProfileParam; data is null until setData is
 * called.
 */
package com.zenvolio.app.network.restful.api.request.runing;

import com.zenvolio.app.module.runing.bean.RunProfile;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RunProfileResponse extends AbstractResponse {

    private RunProfile data;

    public RunProfile getData() {
        return data;
    }

    public void setData(RunProfile data) {
        this.data = data;
    }
}
