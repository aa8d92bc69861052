package com.lannevel.ss.base;

/**
 * A BaseInfo with its type argument fixed to Object, adding no members.
 */
public class DefaultInfo extends BaseInfo<Object> {
}
