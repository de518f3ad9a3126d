package com.zenvolio.core.openapi.wechat;

/**
 * The result of a WeChat payment: 0 is paid, -1 means WeChat is not installed.
 */
public interface PayCallback {
    void call(int code);
}
