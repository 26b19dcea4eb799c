/*
 * Formats fixed March 2014 dates with the alphaOrdinal format and checks the ordinal suffix for
 * each day. The default locale is set to US before each test, so month names are English, and
 * restored afterwards.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MultiModalDateFormatTest {

    /**
     * Saved before each test and set back afterwards, because Locale.setDefault changes the
     * default for the whole JVM.
     */
    private Locale mDefaultLocale;

    @BeforeEach
    void useEnglishMonthNames() {
        mDefaultLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @AfterEach
    void restoreLocale() {
        Locale.setDefault(mDefaultLocale);
    }

    private static String formatOrdinal(int day) {
        // GregorianCalendar months are zero-based, which is why the Calendar.MARCH constant is
        // used rather than a literal number.
        Date date = new GregorianCalendar(2014, Calendar.MARCH, day).getTime();
        return MultiModalDateFormat.DateFormat.fromName("alphaOrdinal").getDateFormatter().format(date);
    }

    @Test
    void ordinalDatesGetTheDaysSuffix() {
        assertEquals("March 21st, 2014", formatOrdinal(21));
        assertEquals("March 22nd, 2014", formatOrdinal(22));
        // Single-digit days keep a leading zero, so 3 gives "03rd", and 11 takes "th" rather than
        // "st".
        assertEquals("March 03rd, 2014", formatOrdinal(3));
        assertEquals("March 11th, 2014", formatOrdinal(11));
    }
}
