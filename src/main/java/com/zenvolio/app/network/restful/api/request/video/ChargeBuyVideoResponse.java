/*
 * A server reply whose data field is a single string, read through getData.
 */
package com.zenvolio.app.network.restful.api.request.video;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ChargeBuyVideoResponse extends AbstractResponse {

    private String data;

    public String getData() {
        return data;
    }
}
