/*
 * Turns a price into text with exactly two decimals, rounding halves up; for example, 2.5 gives
 * "2.50".
 */
package com.zenvolio.app.util.common;

import java.math.BigDecimal;

public class FloatUtils {

    public enum PriceFormat {
        /** Two decimals: 20 formats to "20.00" */
        ZERO_POINT_ZERO_ZERO
    }

    public static String priceFormat(double price, PriceFormat format) {
        return new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
