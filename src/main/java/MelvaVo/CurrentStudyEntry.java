/*
 * Wraps a StudyRecord from the frame's local study cache as a StudyEntry for the patient menu. It
 * always reports itself as current and never as flagged, and it forwards the other getters to the
 * record. Entries sort newest first, with study UID and then accession number breaking ties.
 */
package MelvaVo;

import Viewer.StudyInfo.StudyRecord;
import Viewer.Util.LogicalModality;

import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.Date;

class CurrentStudyEntry implements StudyEntry
{
    private final StudyRecord currentStudy;
    
    public CurrentStudyEntry(StudyRecord currentStudy) {
        this.currentStudy = currentStudy;
    }

    public Date getDate() {
        return currentStudy.getStudyDateTime();
    }

    public boolean isCurrent() {
        return true;
    }

    /**
     * The order id is the record's layout info.
     */
    public OrderId getOrderId() {
        return currentStudy.toLayoutInfo();
    }

    public boolean isFlagged() {
        return false;
    }

    public String getPatientId() {
        return currentStudy.getPatientId();
    }

    public String getStudyUid() {
        return currentStudy.getStudyUid();
    }

    public String getDescription() {
        return currentStudy.getStudyDescription();
    }

    public Collection<LogicalModality> getModalities() {
        return currentStudy.getModalities();
    }

    /**
     * The accession number is the record's study id.
     */
    public String getAccessionNumber() {
        return currentStudy.getStudyId();
    }
    public int compareEntries( StudyEntry n ) 
    {
        if (this == n) return 0;
        int compare = 0;

        // If either date is null, the date step is skipped and the order rests on the study UID
        // alone.
        if (( this.getDate() != null ) && ( n.getDate() != null )) {
            compare = this.getDate().compareTo( n.getDate() );
        }

        if (compare == 0) {
            compare = this.getStudyUid().compareTo(n.getStudyUid());
        }
        
        if (compare == 0) {
            compare = this.getAccessionNumber().compareTo(n.getAccessionNumber());
        }

        // Negating puts later dates first: if this date is later, compareTo returns a positive
        // value, which becomes negative, so this entry sorts ahead.
        return -compare;
    }
    
    public int compareTo( StudyEntry o ) {
        return compareEntries( o );
    }
}
