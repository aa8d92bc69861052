package com.lannevel.ss.base;

/**
 * Binds the BaseInfo type argument to Object and adds nothing else.
 */
public class DefaultPresenter extends BaseInfo<Object> {
}
