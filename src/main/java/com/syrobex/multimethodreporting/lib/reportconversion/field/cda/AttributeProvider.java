/*
 * Subclasses supply a string value for each Attribute. The date formatter stays null until
 * setDateFormatter is called.
 */
package com.syrobex.multimethodreporting.lib.reportconversion.field.cda;

import java.util.Date;

public abstract class AttributeProvider {

    public abstract String getValue(Attribute key);

    private DateFormatter mDateFormatter;

    public void setDateFormatter(DateFormatter dateFormatter) {
        this.mDateFormatter = dateFormatter;
    }

    public DateFormatter getDateFormatter() {
        return mDateFormatter;
    }

    public interface DateFormatter {

        String format(Date date);
    }
}
