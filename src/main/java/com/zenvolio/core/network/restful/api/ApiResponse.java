/*
 * Answer envelope whose payload of type T arrives in field t.
 */
package com.zenvolio.core.network.restful.api;

public class ApiResponse<T> extends AbstractResponse {

    private T t;

    public T getT() {
        return t;
    }
}
