/*
 * Generic envelope for mall responses, read-only like BaseInfo, but with errno and errmsg in place
 * of code and message.
 */
package com.lannevel.ss.base;

/**
 * Common shape of the mall responses: {"errno": int, "errmsg": String, "data": T}; errno 0 is success.
 */
public class MallBaseInfo<T> {
    private int errno;
    private String errmsg;
    private T data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getData() {
        return data;
    }
}
