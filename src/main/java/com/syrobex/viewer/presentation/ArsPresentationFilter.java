/*
 * Supplies a session-level series filter that hides some presentation-state (PR) series in
 * sessions whose PACS identifier is "ARS". getPredicate wraps isExcludedPresentation in a
 * Predicate that keeps a series only when that check returns false. The per-study predicate adds
 * nothing of its own.
 */
package com.syrobex.viewer.presentation;

import StringUtilities.StringTrim;

import Viewer.Session.SessionPredicateProvider;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

class ArsPresentationFilter implements SessionPredicateProvider {

    private static final String ARS_TYPE = "ARS";
    private static final String SECURVIEW_DESCRIPTION = "SECURVIEW GSPS";
    private static final int SERIES_NUMBER_LENGTH = 5;

    /**
     * Compares the constant first, so a null PACS identifier gives false instead of throwing.
     */
    public static boolean isArsSession(ViewerSession session) {
        return ARS_TYPE.equals(session.getPacsIdentifier());
    }

    @Override
    public Predicate predicateFor(String studyInstanceUid) {
        // The per-study predicate is the shared PredicateUtils.TRUE; all ARS filtering is done by
        // getPredicate.
        return PredicateUtils.TRUE;
    }

    @Override
    public Predicate getPredicate() {
        return new Predicate() {

            @Override
            public boolean evaluate(Object item) {
                // Every item handed to this predicate must be a SeriesHeader, or the cast throws
                // ClassCastException.
                SeriesHeader series = (SeriesHeader) item;
                return !isExcludedPresentation(series);
            }
        };
    }

    /**
     * Presentations are ignored when the series description is 'SECURVIEW GSPS', or when the series description is blank and the series
     * number has at least five characters or is "1".
     */
    static boolean isExcludedPresentation(SeriesHeader series) {
        boolean excludePresentation = false;
        // Only PR series can be excluded; any other modality returns false without the description
        // or number being read.
        if (Modality.PR == Modality.getInstance(series.getSeriesModality())) {
            String seriesNumber = StringTrim.trim(series.getSeriesNumber());
            String seriesDescription = StringTrim.trim(series.getSeriesDescription());
            // The description is upper-cased before comparing, so "SecurView GSPS" is also
            // excluded.
            if (SECURVIEW_DESCRIPTION.equals(seriesDescription.toUpperCase())) {
                excludePresentation = true;
            } else {
                // The series number is compared by its trimmed string length, not its value:
                // "12345" (five characters) and "1" count as high, "1234" does not.
                boolean highSeriesNumber = (seriesNumber.length() >= SERIES_NUMBER_LENGTH) || ("1".equals(seriesNumber));
                boolean noSeriesDescription = seriesDescription.length() == 0;
                excludePresentation = highSeriesNumber && noSeriesDescription;
            }
        }
        return excludePresentation;
    }

}
