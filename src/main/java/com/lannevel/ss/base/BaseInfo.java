/*
 * Generic envelope with getters and no setters; its fields are filled by JSON parsing, as
 * JsonUtils.fromJson does for subclasses such as ChooseGameInfo.
 */
package com.lannevel.ss.base;

/**
 * Common shape of the game server responses: {"code": int, "message": String, "data": T}.
 */
public class BaseInfo<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
