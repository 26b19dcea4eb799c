/*
 * Gives the retrieve frame's table direct access to row records and picks its default sort order
 * from the owner's series mode.
 */
package MelvaVo;

import java.util.List;
import java.util.Map;

class StudyTableModel extends PropertyTableModel {
   final StudyRetrieveStatusFrame owner;

   StudyTableModel(StudyRetrieveStatusFrame owner, List patientData, Map fieldDisplaySpecMap) {
      super(patientData, fieldDisplaySpecMap);
      this.owner = owner;
   }

   /**
    * Takes a model index; callers pass the table's selected row indices.
    */
   public Object getRowObject(int row) {
      return this.rows.get(row);
   }

   @Override
   protected void initSortOrder() {
      // Series rows sort by PName, SerDate, SerNum; study rows by PName then StuDate with no third
      // key; all ascending.
      if (this.owner.searchResults.isSeriesMode()) {
         this.sortColumn = "PName";
         this.sortAscending = true;
         this.secondSortColumn = "SerDate";
         this.secondSortAscending = true;
         this.thirdSortColumn = "SerNum";
         this.thirdSortAscending = true;
      } else {
         this.sortColumn = "PName";
         this.sortAscending = true;
         this.secondSortColumn = "StuDate";
         this.secondSortAscending = true;
         this.thirdSortColumn = null;
         this.thirdSortAscending = true;
      }

   }
}
