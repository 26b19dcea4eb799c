/*
 * Decides which series and orders stay visible while a teaching case is shown. The constructor
 * records the study UIDs of the given series list. getPredicate tests series headers against the
 * case's patient, those UIDs and the case's study date. predicateFor tests order headers for a
 * given patient id by date alone. Everything passes for other patients; for the case's patient,
 * only earlier or undated studies pass, plus the non-presentation-state series of the recorded
 * studies.
 */
package Viewer.TeachingFile;

import DataModels.PatientModels.Series;

import Viewer.Session.SessionPredicateProvider;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.lib.imaging.series.SeriesHeader;

import DateUtilities.DateUtilities;

import ReportViewerXml.OrderHeader;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

public class TeachingCaseFilter implements SessionPredicateProvider {
    final TeachingCase teachingCase;
    Set studyInstanceUids;

    public TeachingCaseFilter(TeachingCase teachingCase, List patient) {
        this.teachingCase = teachingCase;
        this.studyInstanceUids = collectStudyUids(patient);
    }

    /**
     * Duplicate UIDs collapse into one entry; an empty series list gives an empty set, leaving
     * every same-patient series to the date test.
     */
    private Set collectStudyUids(List allSeries) {
        Set uids = new HashSet();

        for (Iterator iterator = allSeries.iterator(); iterator.hasNext();) {
            Series series = (Series)iterator.next();
            uids.add(series.getStudyInstanceUid());
        }

        return uids;
    }

    @Override
    public Predicate getPredicate() {
        return new Predicate() {
            @Override
            public boolean evaluate(Object arg0) {
                SeriesHeader s = (SeriesHeader)arg0;
                
                boolean isSR = TeachingSeriesUtil.isPresentationStateSeries(s);
                boolean isTeachingCaseImage = TeachingSeriesUtil.isTeachingCaseImage(s);
                // A series that is both a presentation-state series and a teaching case image is
                // rejected even when it belongs to another patient.
                if (isSR && isTeachingCaseImage) {
                    return false;
                }
                
                if (!StringUtils.equals(teachingCase.getPatientId(), s.getPatientId())) {
                    return true;
                }
                // For studies named in the constructor's series list, the date does not matter:
                // only presentation-state series are hidden.
                if (studyInstanceUids.contains(s.getStudyInstanceUid())) {
                    return !isSR;
                }
 
                // For other studies of the case's patient, a series passes only when its date is
                // unknown or strictly earlier; a study at exactly the case's date and time is
                // hidden.
                Date d = DateUtilities.getDate(s.getStudyDate(), s.getStudyTime());
                return d == null || d.before(teachingCase.getStudyDate());
            }
        };
    }
    
    /**
     * True when at least one of the case's series UIDs appears in the given collection.
     */
    public static boolean matchesSeries(Collection patientSeries, TeachingCase teachingCase) {
        return CollectionUtils.containsAny(patientSeries, teachingCase.getSeriesUids());
    }

    @Override
    public Predicate predicateFor(final String patientId) {
        return new Predicate() {
            @Override
            public boolean evaluate(Object arg0) {
                OrderHeader header = (OrderHeader) arg0;
                // The patientId argument is compared, not a field of the header, so for any other
                // patient every order passes.
                if (! StringUtils.equals(teachingCase.getPatientId(), patientId)) {
                    return true;
                }

                Date studyDate = header.getStudyDate().getTime();
                Date studyDateTime = header.getStudyDateTime().getTime();

                // The full date-time is preferred over the date alone; an order with neither
                // passes.
                if (studyDateTime != null) {
                    return studyDateTime.before(teachingCase.getStudyDate());
                }
                else if (studyDate != null) {
                    return studyDate.before(teachingCase.getStudyDate());
                }
                else {
                    return true;
                }
            }
        };
    }
    
}
