/*
 * Exposes the RoundImageView attribute array from the generated R resources, so custom views can
 * read isCircle and roundRadius.
 */
package com.lannevel.ss;

/**
 * Attribute arrays of the custom views, taken from the styleables declared in res/values.
 */
public final class ViewAttrs {

    public static final class Styleable {
        /** [0] isCircle (boolean), [1] roundRadius (dimension). */
        public static final int[] RoundImageView = R.styleable.RoundImageView;
    }
}
