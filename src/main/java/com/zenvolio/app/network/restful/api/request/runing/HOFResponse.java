/*
 * Carries the list of HofBean entries returned for HOFParam; data stays null until setData is
 * called.
 */
package com.zenvolio.app.network.restful.api.request.runing;

import com.zenvolio.app.module.runing.bean.HofBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class HOFResponse extends AbstractResponse {
    private List<HofBean> data;

    public List<HofBean> getData() {
        return data;
    }

    public void setData(List<HofBean> data) {
        this.data = data;
    }
}
