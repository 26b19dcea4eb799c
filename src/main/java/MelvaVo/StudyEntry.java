/*
 * Common view of a menu study, implemented by cached current records and session prior studies;
 * being Comparable lets a mixed list sort in one order.
 */
package MelvaVo;

import Viewer.Util.LogicalModality;

import com.syrobex.worklist.integration.OrderId;

import java.util.Collection;
import java.util.Date;

interface StudyEntry extends Comparable<StudyEntry>
{
    String getStudyUid();

    String getPatientId();

    Date getDate();

    String getDescription();
    
    boolean isCurrent();

    OrderId getOrderId();

    Collection<LogicalModality> getModalities();

    String getAccessionNumber();

    boolean isFlagged();
}
