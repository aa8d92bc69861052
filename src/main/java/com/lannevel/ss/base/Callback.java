package com.lannevel.ss.base;

/**
 * Declares one action that takes no arguments and returns nothing, run through execute.
 */
public interface Callback {
    void execute();
}
