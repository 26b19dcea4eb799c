package Viewer.TeachingFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Table.DataModelTableModel;
import GuiUtilities.Table.TableSorter;
import GuiUtilities.Worker.WorkerControllerUtilities;

import MelvaVo.Icons;

import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.teachingfile.TeachingFileServices;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Responsible for deleting the selected cases or collections from
 * table. Handler is used when the user selects the Delete selected ... items from the
 * Search context menu.
 * 
 *
 */

@SuppressWarnings({"rawtypes", "unchecked"})
class TeachingDeleteHandler implements ActionListener {

    private SearchFrame viewer;
    MasterDetailPanelProvider selections;
    private boolean useMasterSelections;

    /**
     * Constructor that takes a search frame and a table as arguments
     *
     * @param viewer -the search frame.
     * @param selections -the table where the collections or cases are stored.
     * @param useMasterSelections -true when the delete handler needs to delete items from the master
     *            table, false when it needs to delete the items from the details table.
     */
    public TeachingDeleteHandler(SearchFrame viewer, MasterDetailPanelProvider selections, boolean useMasterSelections) {
        this.viewer = viewer;
        this.useMasterSelections = useMasterSelections;
        this.selections = selections;
    }

    /**
     * Performs the specified task; in this case, deleting a collection or case.
     *
     * @param event -the ActionEvent associated with the action a user takes.
     */
    public void actionPerformed(ActionEvent event) {
        // The source must be a JMenuItem. The command must equal one of these strings exactly; any
        // other command does nothing.
        String actionCommand = ((JMenuItem) event.getSource()).getActionCommand();
        if (actionCommand.equals("Delete selected cases")) {
            deleteCases();
        } else if (actionCommand.equals("Delete selected collections")) {
            deleteCollections();
        }
    }

    final void removeFromTable(Collection modelsToRemove) {
        TeachingFileSearchTabsExtender extender = TeachingFileSearchExtender.findExtender(viewer);
        extender.refreshSearchPanels(modelsToRemove);
    }

    /**
     * Deletes the selected cases from the table and from the PACS
     */
    private void deleteCases() {
        // Cases come from the master or the detail table, per useMasterSelections. Collections
        // always come from the master table.
        final Collection collection = useMasterSelections ? selections.getPanel().getMasterSelections() : selections
                .getPanel().getDetailSelections();
        // The count shown comes from the same collection later sent to the server.
        if (!confirmDelete("teaching case", collection.size()))
            return;
        final ViewerSession session = viewer.getSession();

        WorkerControllerUtilities.createCancellableController(
                new TeachingFileServiceWorker(session) {
                    protected Object callService(TeachingFileServices service) throws Exception {
                        service.deleteCases(collection);
                        return null;
                    }

                    public void handleCancel() {
                    }

                    public void handleSuccess(Object value) {
                        // Rows leave the table only after the server delete succeeds. On error or
                        // cancel they stay.
                        removeFromTable(collection);
                    }

                    public void handleException(Exception e) {
                        showDeleteError("Error deleting teaching cases from the PACS.", getErrorMessage(e,
                                "Error deleting cases."), e);
                    }
                }, viewer, Icons.getIcon("connect-to-server.png"), "Searching Teaching Files").start();
    }

    private void deleteCollections() {
        final Collection collection = selections.getPanel().getMasterSelections();
        if (!confirmDelete("teaching collection", collection.size()))
            return;
        final ViewerSession session = viewer.getSession();

        WorkerControllerUtilities.createCancellableController(
                new TeachingFileServiceWorker(session) {
                    protected Object callService(TeachingFileServices service) throws Exception {
                        service.deleteCollections(collection);
                        return null;
                    }

                    public void handleCancel() {
                    }

                    public void handleSuccess(Object value) {
                        // Expects the master table model to be a TableSorter wrapping a
                        // DataModelTableModel; otherwise the casts fail.
                        TableSorter sorter = (TableSorter) selections.getPanel().getMasterTable().getModel();
                        DataModelTableModel model = (DataModelTableModel) sorter.getTableModel();
                        // Copied so removeAll does not change the list returned by getAllRows. The
                        // model is then replaced with the remaining rows.
                        List allCollections = new ArrayList(model.getAllRows());
                        allCollections.removeAll(collection);
                        selections.getPanel().setMasterTableModel(allCollections);
                    }

                    public void handleException(Exception e) {
                        showDeleteError("Error deleting teaching collections from the PACS", getErrorMessage(e,
                                "Error deleting collections."), e);
                    }
                }, viewer, Icons.getIcon("connect-to-server.png"), "Searching Teaching Files").start();
    }

    /**
     * A confirmation dialog asking user to verify a delete.
     *
     * @param itemType the display name for the item type.
     *
     * @param count the number of items being deleted.
     *
     * @return <code>true</code> the delete has been confirmed.
     */
    private boolean confirmDelete(String itemType, int count) {
        String pluralSuffix = "";
        String plural = "";
        // For example, 3 cases give "these 3 teaching cases?" A count of 1 or 0 gives "this
        // teaching case?" The title is always plural.
        if (count > 1) {
            pluralSuffix = count + " ";
            plural = "s";
        }
        String message = "Are you sure you want to delete " + (count > 1 ? "these " + pluralSuffix + itemType + plural + "?" : "this " + itemType + "?");
        // Any answer other than yes cancels the delete.
        return JOptionPane.YES_OPTION == MultiMonitorOptionDialog.showConfirmDialog(viewer, message, "Delete " + itemType + "s",
                JOptionPane.YES_NO_OPTION);
    }

    final void showDeleteError(String title, String error, Throwable e) {
        // The log gets both title and detail; the dialog shows the detail under the title.
        Log.logException(title + ": " + error, e);
        MultiMonitorOptionDialog.showConfirmDialog(viewer, error, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE);
    }
}
