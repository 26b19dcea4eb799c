/*
 * Items that expose a date, a key and a label, and compare with each other.
 */
package Viewer.StudyInfo;

import java.util.Date;

interface DatedItem extends Comparable<DatedItem> {
    
    Date getDate();
    
    String getKey();
    
    String getLabel();
}
