/*
 * Extends SortableHeaderTable with a check that every selected row's Status value is ONLINE, which
 * updateViewButton and StudyTableMouseListener consult before allowing a load.
 */
package MelvaVo;

import javax.swing.JPopupMenu;

/**
 * Table whose rows are series (SeriesRecord) in series mode and studies (StudyRecord) otherwise.
 */
class StudyTable extends SortableHeaderTable {
   /**
    * Chooses whether rows are cast to SeriesRecord or StudyRecord when reading their status.
    */
   private boolean seriesMode;
   final StudyRetrieveStatusFrame owner;

   StudyTable(StudyRetrieveStatusFrame owner, StudyTableModel model, JPopupMenu contextMenu, boolean seriesMode) {
      super(model, contextMenu);
      this.owner = owner;
      this.seriesMode = seriesMode;
   }

   /**
    * True when no row is selected; otherwise the loop stops at the first selected row whose Status
    * is not ONLINE, so three selected rows with the second not ONLINE give false after two checks.
    */
   public boolean allSelectedOnline() {
      StudyTableModel model = (StudyTableModel)this.getModel();
      boolean allOnline = true;
      int[] selectedRows = this.getSelectedRows();

      for(int i = 0; i < selectedRows.length; ++i) {
         if (this.seriesMode) {
            SeriesStatus selectedStatus = (SeriesStatus)((SeriesRecord)model.getRowObject(selectedRows[i])).getValue("Status");
            if (selectedStatus != SeriesStatus.ONLINE) {
               allOnline = false;
               break;
            }
         } else {
            SeriesStatus selectedStatus = (SeriesStatus)((StudyRecord)model.getRowObject(selectedRows[i])).getValue("Status");
            if (selectedStatus != SeriesStatus.ONLINE) {
               allOnline = false;
               break;
            }
         }
      }

      return allOnline;
   }
}
