/*
 * Reads a record's date string under the key and returns it as a Date cut to the start of its day,
 * or null when it cannot be parsed.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.DataRecord;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

class DateValueExtractor extends ValueExtractor {
    public DateValueExtractor(final String key) {
        super(key);
    }

    @Override
    public Object extract(final DataRecord record) {
        final String dateStr = (String) record.getValue(key);
        final Date date = PatientDataModelAdapter.buildDate(dateStr);
        if (date == null) {
            return null;
        }
        // Truncating with Calendar.DATE zeroes hours, minutes, seconds and milliseconds, so 14:32
        // becomes 00:00 of the same day and values from one day compare equal.
        return DateUtils.truncate(date, Calendar.DATE);
    }
}
