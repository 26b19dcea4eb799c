/*
 * Checks that DateClauseBuilder collects date ranges for a date attribute and writes them into a
 * search clause only in finish. Each range becomes bound or equality terms whose values are
 * formatted with the given pattern.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DateClauseBuilderTest
{
    /**
     * Term values come out as a four-digit year, a two-digit month and a two-digit day, with no
     * separators.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

    @Test
    void aStudyDateRangeBecomesBoundsOnlyWhenFinished()
    {
        // GregorianCalendar months are zero-based, so month arguments 0 and 1 are the first two
        // months of the year.
        Clause clause = new Clause();
        DateClauseBuilder builder = new DateClauseBuilder();
        builder.addDateRange(clause, DicomAttribute.StudyDate, format,
                new GregorianCalendar(2024, 0, 5).getTime(), new GregorianCalendar(2024, 1, 1).getTime());
        // addDateRange only records the range; the clause stays empty until finish is called.
        assertEquals(0, clause.getNumberOfTerms());

        builder.finish(clause);
        assertEquals(2, clause.getNumberOfTerms());
        // The start becomes a greater-or-equal term and the end a less-or-equal term, so both end
        // days are included.
        assertEquals(Operator.GREATEREQUAL, clause.getTerm(0).getOperator());
        assertEquals("20240105", clause.getTerm(0).getValue());
        assertEquals(Operator.LESSEQUAL, clause.getTerm(1).getOperator());
        assertEquals("20240201", clause.getTerm(1).getValue());
    }

    @Test
    void aSingleDayIsOneEqualsTermAndAnOpenEndAddsNoBound()
    {
        Clause clause = new Clause();
        DateClauseBuilder builder = new DateClauseBuilder();
        // Start and end fall on the same day at different hours. Once formatted they are the same
        // string, so the range collapses to one EQUALS term.
        builder.addDateRange(clause, DicomAttribute.StudyDate, format,
                new GregorianCalendar(2024, 2, 3, 8, 0).getTime(), new GregorianCalendar(2024, 2, 3, 17, 0).getTime());
        // A null start leaves the range open below, so only the end bound is added, giving two
        // terms in all.
        builder.addDateRange(clause, DicomAttribute.StudyDate, format, null, new GregorianCalendar(2023, 11, 31).getTime());
        builder.finish(clause);

        assertEquals(2, clause.getNumberOfTerms());
        assertEquals(Operator.EQUALS, clause.getTerm(0).getOperator());
        assertEquals("20240303", clause.getTerm(0).getValue());
        assertEquals(Operator.LESSEQUAL, clause.getTerm(1).getOperator());
    }
}
