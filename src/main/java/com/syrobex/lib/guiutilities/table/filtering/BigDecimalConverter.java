/*
 * Stateless BigDecimal converter shared through getDefault.
 */
package com.syrobex.lib.guiutilities.table.filtering;

public class BigDecimalConverter implements MatchConverter {

    private static final BigDecimalConverter DEFAULT = new BigDecimalConverter();

    public static BigDecimalConverter getDefault() {
        return DEFAULT;
    }

    @Override
    public String toMatchValue(Object value) {
        // toPlainString avoids exponent form, so 1E+3 becomes "1000"; a non-BigDecimal value
        // throws ClassCastException.
        return ((java.math.BigDecimal) value).toPlainString();
    }
}
