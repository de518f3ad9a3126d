/*
 * Reply carrying one long in data; being primitive, it stays 0 unless set.
 */
package com.zenvolio.app.network.restful.api.request.integral;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class SignInActionResponse extends AbstractResponse {
    private long data;

    public long getData() {
        return data;
    }
}
