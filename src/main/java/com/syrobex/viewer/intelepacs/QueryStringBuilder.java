/*
 * Turns a search Match into the query string sent to the server. Each term in the first clause is
 * routed by attribute name to a TermConverter, whose fragments are joined with '&'. Study-date
 * terms are held back and merged into a single date selection. A series-UID term, if present,
 * replaces the whole search with a related-series query. Flags for session extension and search
 * scope come next, and the Action parameter always ends the string.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DateUtilities.DateUtilities;

import StringUtilities.StringCheck;
import StringUtilities.StringEncoder;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.datasource.MatchValidator;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class QueryStringBuilder {
    /**
     * Keyed by each converter's getPatientIdColumns name and made unmodifiable after construction.
     */
    private final Map converters;
    private boolean extendSession;
    private final SearchScope scope;
    private static final String SEARCH_FIELD_KEY = "sf";
    private static final String COMPARATOR_KEY = "comparator";
    private static final String SCOPE_ALL_VALUE = "all";
    private static final String SCOPE_INTERNAL_VALUE = "internal";

    /**
     * Built-in converters go in first and the supplied ones after them. Because map puts replace
     * on equal keys, a supplied converter with the same name overrides a built-in one.
     */
    public QueryStringBuilder(List defaultModalities, String patientIdDelimiter, ImmutableList<TermConverter> converters, boolean extendSession, SearchScope scope) {
        List list = new ArrayList(10);
        list.add(new PatientIdSearch(patientIdDelimiter));
        list.add(new PatientNameSearch());
        list.add(new IndexedTermConverter(2, DicomAttribute.AccessionNumber));
        list.add(new IndexedTermConverter(3, DicomAttribute.ReferringPhysiciansName));
        list.add(new IndexedTermConverter(4, DicomAttribute.StudyDescription));
        list.add(new BirthDateTermConverter());
        list.add(new SeriesUidSearch());
        list.add(new SiteTermConverter());
        list.add(new ModalityTermConverter(defaultModalities));
        list.addAll(converters);
        HashMap<String, TermConverter> converterMap = new HashMap<String, TermConverter>();
        for (TermConverter converter : (List<TermConverter>)list) {
            converterMap.put(converter.getPatientIdColumns(), converter);
        }
        this.converters = Collections.unmodifiableMap(converterMap);
        this.extendSession = extendSession;
        this.scope = scope;
    }

    public String buildQuery(Match match) {
        MatchValidator.validate(match);
        // A series-UID term takes priority: only that term is converted, and all other terms are
        // ignored.
        Term seriesTerm = QueryStringBuilder.findSeriesUidTerm(match);
        if (seriesTerm != null) {
            return this.buildQueryString(Collections.singletonList(seriesTerm), "relatedSeriesSearch");
        }
        // Only clause 0 is read, and any further clauses have no effect on the query.
        return this.buildQueryString(match.getClause(0).getTermList(), "appletsearch");
    }

    private String buildQueryString(List<Term> terms, String action) {
        StringBuffer buffer = new StringBuffer(100);
        // Study-date terms skip the converters and are combined at the end, since one or two of
        // them form a single range.
        ArrayList date = new ArrayList(2);
        for (Term term : terms) {
            if (term.getAttribute().equals(DicomAttribute.StudyDate.getName())) {
                date.add(term);
                continue;
            }
            TermConverter converter = (TermConverter)this.converters.get(term.getAttribute());
            if (converter == null) {
                // Terms with no registered converter are logged and left out rather than failing
                // the search.
                QueryStringBuilder.logUnconvertedTerm(term, "Unknown attribute");
                continue;
            }
            String result = converter.convert(term);
            // Blank fragments are skipped so that no empty "&" segment is appended. Every kept
            // fragment is prefixed with '&', so the string starts with '&'.
            if (StringCheck.isStringBlank(result)) continue;
            buffer.append("&");
            buffer.append(result);
        }
        if (!date.isEmpty()) {
            this.appendDateTerms(buffer, date);
        }
        if (!this.extendSession) {
            buffer.append("&noExtendSession=1");
        }
        // A null scope adds neither scope parameter.
        if (this.scope != null) {
            String scopeValue = QueryStringBuilder.scopeValue(this.scope);
            if (scopeValue != null) {
                buffer.append("&searchScope=" + scopeValue);
            }
            if (QueryStringBuilder.isTeachingFiles(this.scope)) {
                buffer.append("&includeTeachingCasePr=1");
            }
        }
        buffer.append("&Action=");
        buffer.append(action);
        return buffer.toString();
    }

    /**
     * Teaching-files scope sends no searchScope value but adds the includeTeachingCasePr flag
     * instead.
     */
    private static boolean isTeachingFiles(SearchScope scope) {
        return SearchScope.SEARCH_TEACHING_FILES.equals(scope);
    }

    /**
     * SEARCH_TEACHING_FILES maps to null on purpose, and any other unlisted constant is logged as
     * unsupported and also returns null, so neither adds a searchScope parameter.
     */
    private static String scopeValue(SearchScope scope) {
        switch (scope) {
            case SEARCH_ALL: {
                return "all";
            }
            case SEARCH_INTERNAL: {
                return "internal";
            }
            case SEARCH_TEACHING_FILES: {
                return null;
            }
        }
        DebugManager.getDefault().printError("SearchScope " + scope.name() + " not supported yet");
        return null;
    }

    private static Term findSeriesUidTerm(Match match) {
        for (Term term : match.getClause(0).getTermList()) {
            if (!term.getAttribute().equals(DicomAttribute.SeriesInstanceUID.getName())) continue;
            return term;
        }
        return null;
    }

    private void appendDateTerms(StringBuffer buffer, List<Term> dateTerms) {
        // Called only with one or two terms, because the caller skips an empty list and more than
        // two is rejected here.
        if (dateTerms.size() > 2) {
            throw new IllegalStateException("There more than two date terms. It is not known how to deal with this case.");
        }
        if (dateTerms.size() == 1) {
            QueryStringBuilder.appendDateTerm(buffer, dateTerms.get(0));
        } else {
            QueryStringBuilder.appendDateRange(buffer, dateTerms.get(0), dateTerms.get(1));
        }
    }

    /**
     * A single bound is widened into a closed range: from the value to tomorrow, from 19500101 to
     * the value, or the same date at both ends for EQUALS. Any other operator throws.
     */
    private static void appendDateTerm(StringBuffer buffer, Term term) {
        if (term.getOperator().equals(Operator.GREATEREQUAL)) {
            QueryStringBuilder.appendDateSelect(buffer, term.getValue(), QueryStringBuilder.tomorrowDicomDate());
        } else if (term.getOperator().equals(Operator.LESSEQUAL)) {
            QueryStringBuilder.appendDateSelect(buffer, "19500101", term.getValue());
        } else if (term.getOperator().equals(Operator.EQUALS)) {
            QueryStringBuilder.appendDateSelect(buffer, term.getValue(), term.getValue());
        } else {
            throw new IllegalStateException("This object only understands Operator.GREATEREQUAL or Operator.LESSEQUAL. Got: " + term.getOperator());
        }
    }

    /**
     * Adds one day (86400000 ms) to the current time, so an open-ended "from" range still covers
     * studies dated today.
     */
    static String tomorrowDicomDate() {
        return DateUtilities.getDicomDateString(new Date(System.currentTimeMillis() + 86400000L));
    }

    /**
     * Works in either order, since each term is checked for both operators. If both terms use the
     * same operator, one bound stays null and the check below throws.
     */
    private static void appendDateRange(StringBuffer buffer, Term term0, Term term1) {
        String newRangeStart = null;
        String newRangeEnd = null;
        if (term0.getOperator().equals(Operator.GREATEREQUAL)) {
            newRangeStart = term0.getValue();
        }
        if (term1.getOperator().equals(Operator.GREATEREQUAL)) {
            newRangeStart = term1.getValue();
        }
        if (term0.getOperator().equals(Operator.LESSEQUAL)) {
            newRangeEnd = term0.getValue();
        }
        if (term1.getOperator().equals(Operator.LESSEQUAL)) {
            newRangeEnd = term1.getValue();
        }
        // Example: GREATEREQUAL 20200101 and LESSEQUAL 20201231 give start 20200101 and end
        // 20201231, which pass this check.
        if (StringCheck.isStringBlank(newRangeStart) || StringCheck.isStringBlank(newRangeEnd)) {
            throw new IllegalStateException("This object only understands Operator.GREATEREQUAL or Operator.LESSEQUAL. Got: " + term0.getOperator());
        }
        QueryStringBuilder.appendDateSelect(buffer, newRangeStart, newRangeEnd);
    }

    /**
     * Example output: &DateSelect=-2&FromStr=20200101&ToStr=20201231.
     */
    private static void appendDateSelect(StringBuffer buffer, String fromDate, String toDate) {
        buffer.append("&DateSelect=-2");
        buffer.append("&FromStr=" + StringEncoder.urlEncodeISO_8859_1(fromDate, DebugManager.getDefault()));
        buffer.append("&ToStr=" + StringEncoder.urlEncodeISO_8859_1(toDate, DebugManager.getDefault()));
    }

    private static void logUnconvertedTerm(Term term, String reason) {
        String logMessage = " Reason: " + reason;
        DebugManager.getDefault().printTrace("IntelePacsTermConverter could not convert term: " + term + logMessage);
    }

    static void logUnknownOperator(Term term) {
        QueryStringBuilder.logUnconvertedTerm(term, "Unknown operator for attribute");
    }
}
