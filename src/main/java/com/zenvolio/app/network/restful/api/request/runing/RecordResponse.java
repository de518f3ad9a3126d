/*
 * A server reply whose data field holds a list of RecordBean entries, read through getData.
 */
package com.zenvolio.app.network.restful.api.request.runing;

import com.zenvolio.app.module.runing.bean.RecordBean;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class RecordResponse extends AbstractResponse {
    private List<RecordBean> data;

    public List<RecordBean> getData() {
        return data;
    }
}
