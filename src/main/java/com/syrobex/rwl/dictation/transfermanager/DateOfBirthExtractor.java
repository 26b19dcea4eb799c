/*
 * Turns the patient's birth date on an order into an eight-digit year-month-day string, or an
 * empty string when the order carries no birth date.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.WorklistOrderExtractor;

import java.text.SimpleDateFormat;
import java.util.Date;

final class DateOfBirthExtractor implements WorklistOrderExtractor {

    @Override
    public String extractValue(WorklistOrder order) {
        String dob = "";
        Date dateOfBirth = WorklistOrderUtils.extractPatientDateOfBirth(order);
        if (dateOfBirth != null) {
            // Formatted in the JVM default time zone, with a new formatter built on each call.
            dob = new SimpleDateFormat("yyyyMMdd").format(dateOfBirth);
        }
        return dob;
    }
}
