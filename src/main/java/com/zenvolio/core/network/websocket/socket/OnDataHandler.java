/*
 * Callback that receives one piece of data of type T per call.
 */
package com.zenvolio.core.network.websocket.socket;

public interface OnDataHandler<T> {

    void onData(T data);
}
