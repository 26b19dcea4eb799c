/*
 * Keeps, for each viewer session, the reports registered for it, grouped by the value read from
 * each report's study instance UID element. register appends to the session's group and getReports
 * returns a snapshot copy of one group. Both methods synchronize on the class, so only one thread
 * at a time touches the shared static map.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The measurement reports that a session has built while saving presentation states, by study
 * instance UID, in the order they were built. A session's reports go when the session does.
 */
public class PresentationRegistry {
    private static final int STUDY_INSTANCE_UID = 425;

    /**
     * A WeakHashMap holds each session key weakly, so a session's entry can be dropped once
     * nothing else strongly references that session.
     */
    private static final Map<ViewerSession, ListMultimap<String, DicomObject>> reportsBySession =
            new WeakHashMap<ViewerSession, ListMultimap<String, DicomObject>>();

    public static synchronized void register(ViewerSession session, DicomObject report) throws DicomException {
        ListMultimap<String, DicomObject> reports = reportsBySession.get(session);
        if (reports == null) {
            reports = ArrayListMultimap.create();
            reportsBySession.put(session, reports);
        }
        // ArrayListMultimap keeps insertion order and duplicates, so registering the same report
        // twice lists it twice under its study.
        reports.put(report.getS(STUDY_INSTANCE_UID), report);
    }

    /**
     * Empty when the session has built no report for the study.
     */
    public static synchronized ImmutableList<DicomObject> getReports(ViewerSession session, String studyInstanceUid) {
        ListMultimap<String, DicomObject> reports = reportsBySession.get(session);
        // The copy means later registrations do not change a list already returned.
        return reports == null ? ImmutableList.<DicomObject>of() : ImmutableList.copyOf(reports.get(studyInstanceUid));
    }

    private PresentationRegistry() {
    }
}
