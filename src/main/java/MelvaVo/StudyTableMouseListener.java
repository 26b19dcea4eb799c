/*
 * Loads the selection into the current view on a double click, but only when StudyTable reports
 * every selected row ONLINE.
 */
package MelvaVo;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

class StudyTableMouseListener extends SortableTableMouseListener {
   final StudyRetrieveStatusFrame owner;

   StudyTableMouseListener(StudyRetrieveStatusFrame owner, StudyTable table) {
      super(table);
      this.owner = owner;
   }

   @Override
   protected void mouseDoubleClicked() {
      if (((StudyTable)this.table).allSelectedOnline()) {
         this.owner.loadSelected(LoadRequestType.LOAD_IN_CURRENT);
      }

   }
}
