/*
 * Stateless Date converter shared through getDefault.
 */
package com.syrobex.lib.guiutilities.table.filtering;

public class DateConverter implements MatchConverter {

    private static final DateConverter DEFAULT = new DateConverter();

    public static DateConverter getDefault() {
        return DEFAULT;
    }

    @Override
    public String toMatchValue(Object value) {
        // The text form is whatever Term.getValueFromDate gives; a non-Date value throws
        // ClassCastException.
        return DataModels.SearchFramework.Term.getValueFromDate((java.util.Date) value);
    }
}
