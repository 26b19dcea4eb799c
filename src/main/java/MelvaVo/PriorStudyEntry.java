/*
 * Wraps a Study from the viewer session as a prior StudyEntry. It is never current, and it is
 * flagged when the study is complete. The patient id comes from the study's patient, and the
 * accession number comes from the study id. Its ordering matches the current entries, so both
 * kinds sort together newest first.
 */
package MelvaVo;

import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.Date;

class PriorStudyEntry implements StudyEntry
{
    private final Study priorStudy;

    public PriorStudyEntry(Study priorStudy) {
        this.priorStudy = priorStudy;
    }

    public Date getDate() {
        return priorStudy.getStudyDate();
    }

    public boolean isCurrent() {
        return false;
    }

    public OrderId getOrderId() {
        // A new StudyOrderId is built on every call.
        return new StudyOrderId(priorStudy);
    }
    
    public boolean isFlagged() {
        return priorStudy.isComplete();
    }

    public String getPatientId() {
        return priorStudy.getPatient().getPatientId();
    }

    public String getStudyUid() {
        return priorStudy.getStudyInstanceUid();
    }

    public String getDescription() {
        return priorStudy.getStudyDescription();
    }

    public Collection<LogicalModality> getModalities() {
        return priorStudy.getModalities();
    }

    /**
     * Compares dates only when both are present, then study UID, then accession number. The result
     * is negated so that later studies come first.
     */
    public int compareEntries( StudyEntry n ) 
    {
        if (this == n)  return 0;
        
        int compare = 0;
            
        if (( this.getDate() != null ) && ( n.getDate() != null )) 
        {
            compare = this.getDate().compareTo( n.getDate() );    
        }

        if (compare == 0) {
            compare = this.getStudyUid().compareTo(n.getStudyUid());
        }
        
        if (compare == 0) {
            compare = this.getAccessionNumber().compareTo(n.getAccessionNumber());
        }

        return -compare;
    }

    public String getAccessionNumber() {
        return priorStudy.getStudyId();
    }

    public int compareTo( StudyEntry o ) {
        return compareEntries( o );
    }

}
