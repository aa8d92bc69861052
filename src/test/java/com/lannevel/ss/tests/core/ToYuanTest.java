/*
 * Pins CommonUtils.toYuan to a ten-thousandth scale rounded to two places: 9999 gives 1.0, not
 * 0.99, and delta 0 demands exact doubles.
 */
package com.lannevel.ss.tests.core;

import com.lannevel.ss.util.CommonUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ToYuanTest {

    @Test
    public void keepsTheFractionToTwoPlaces() {
        assertEquals(0.12, CommonUtils.toYuan(1234), 0);
        assertEquals(1.0, CommonUtils.toYuan(9999), 0);
        assertEquals(2.5, CommonUtils.toYuan(25000), 0);
    }
}
