/*
 * Turns date ranges into search terms on a DICOM attribute's name, formatting each bound with the
 * given DateFormat. The terms are held until finish adds them to a clause and empties the list.
 */
package MelvaVo;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Collects date ranges as search terms and adds them to the clause when finished. A range whose
 * ends fall on the same day becomes one EQUALS term; an open end adds no bound.
 */
public class DateClauseBuilder {
    private final List<Term> terms = new ArrayList<Term>();

    public void addDateRange(Clause clause, DicomAttribute attribute, DateFormat format, Date start, Date end) {
        String from = start == null ? null : format.format(start);
        String to = end == null ? null : format.format(end);
        // The comparison is on formatted text, so with a day-only format two times on the same day
        // give one EQUALS term. If both ends are null, nothing is added.
        if (from != null && from.equals(to)) {
            terms.add(new Term(attribute.getName(), Operator.EQUALS, from));
            return;
        }
        if (from != null) {
            terms.add(new Term(attribute.getName(), Operator.GREATEREQUAL, from));
        }
        if (to != null) {
            terms.add(new Term(attribute.getName(), Operator.LESSEQUAL, to));
        }
    }

    /**
     * Adds every collected term to the clause; the builder is empty afterwards.
     */
    public void finish(Clause clause) {
        for (Term term : terms) {
            clause.addTerm(term);
        }
        terms.clear();
    }
}
