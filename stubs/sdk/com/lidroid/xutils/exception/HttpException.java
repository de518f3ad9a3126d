// Replacement for xUtils' HttpException.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(int exceptionCode, String msg) {
        super(msg);
    }
}
