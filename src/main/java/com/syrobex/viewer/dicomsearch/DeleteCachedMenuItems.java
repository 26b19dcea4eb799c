/*
 * Adds two context-menu entries to a search pane: one deletes the selected series from local
 * storage, the other loads every series of the selected studies and deletes those. A popup
 * listener enables each entry only as the menu opens, checking the session's delete privilege and
 * whether any selected group is held locally. Both entries end in confirmAndDeleteSeries, which
 * may ask the user to confirm and then hands a deletion loop to CallableUtilities. That loop
 * re-checks each group, deletes it through DicomStorageUtilities, and repaints the pane after each
 * success.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.Icons;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.ViewerServiceHub;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoader;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.collections.Transformer;

/**
 * A controller that adds menu items for deleting cached studies in a search pane
 */
public class DeleteCachedMenuItems {

    /**
     * Maps a DataModel to its SeriesInstanceUID so that loaded study contents can be grouped into
     * one list per series.
     */
    static Transformer seriesUidExtractor = new Transformer() {

        @Override
        public Object transform(Object input) {
            DataModel model = (DataModel) input;
            return model.getProperty(DicomAttribute.SeriesInstanceUID);
        }
    };

    /**
     * Adds a menu item for deleting the selection of series.
     */
    public static void addDeleteSeriesItem(JPopupMenu menu, final ViewerSession s) {
        // The pane is resolved from the event source when the item is clicked; without a pane
        // there is nothing to delete, so the click is ignored.
        ActionListener listener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                DicomSearchPane pane = DicomSearchUtilities.findSearchPane(e);
                if (pane == null) {
                    return;
                }

                DicomSearchResultGroups selection = getSeriesSelection(e);
                confirmAndDeleteSeries(pane, selection.getGroups(), s);
            }
        };

        menu.addSeparator();
        JMenuItem menuItem = new JMenuItem(DicomSearchLocalization.getLocalizedString(
        		"DeleteStudyOrSeriesMenuItemsFactory.DeleteCachedSeries.MenuItem.Label"), Icons.getIcon("local_delete.png"));
        menuItem.addActionListener(listener);
        menu.add(menuItem);

        // The item must already be inside a JPopupMenu, because the enabling listener is attached
        // to the item's parent container.
        getPopupMenu(menuItem).addPopupMenuListener(createPopupListener(menuItem, false, s));
    }

    /**
     * Asks the user for a confirmation when some of the series are only stored locally, then attempts to
     * delete the deletable series
     * 
     * @param list list of series to confirm deletions for and then deleting
     */
    static void confirmAndDeleteSeries(final DicomSearchPane pane, final List list, final ViewerSession s) {
        // Rechecked here even though the menu item is disabled without the privilege, since this
        // method is also reached from the study path after an asynchronous load.
        if (!s.hasDeletePrivilege()) {
            return;
        }

        // Only groups whose state is exactly LOCAL are counted, while isDeletable also accepts
        // LOCAL_AND_REMOTE. For example, with 3 groups where 2 are LOCAL and 1 is
        // LOCAL_AND_REMOTE, the count is 2 and a dialog appears. If all 3 are LOCAL_AND_REMOTE,
        // the count is 0, no dialog is shown, and deletion proceeds.
        int deletedCount = countDeletable(list, s);
        if (deletedCount == 0) {
            // do nothing here
        } else {
        	String message;
            // A different opening string is chosen when only some groups are local-only. In the
            // 2-of-3 example, 2 != 3 selects the partial opening.
            if (deletedCount != list.size()) {
                message = DicomSearchLocalization.getLocalizedString("DeleteStudyOrSeriesMenuItemsFactory.DeletionConfirmation.Message.Opening.OneOrMoreOfThe.ConfirmationDialog.Message");
            } else {
            	message = DicomSearchLocalization.getLocalizedString("DeleteStudyOrSeriesMenuItemsFactory.DeletionConfirmation.Message.Opening.The.ConfirmationDialog.Message");
            }
            // The three localized pieces are joined and used as a format pattern, with the chosen
            // opening passed as its argument.
            message = String.format(
	            	DicomSearchLocalization.getLocalizedString("DeleteStudyOrSeriesMenuItemsFactory.DeletionConfirmation.Message1.ConfirmationDialog.Message") + 
	            	DicomSearchLocalization.getLocalizedString("DeleteStudyOrSeriesMenuItemsFactory.DeletionConfirmation.Message2.ConfirmationDialog.Message") + 
	            	DicomSearchLocalization.getLocalizedString("DeleteStudyOrSeriesMenuItemsFactory.DeletionConfirmation.Message3.ConfirmationDialog.Message"), 
	            	message);
            
            int res = MultiMonitorOptionDialog.showConfirmDialog(pane, message, 
            		DicomSearchLocalization.getLocalizedString("DeleteStudyOrSeriesMenuItemsFactory.DeletionConfirmation.ConfirmationDialog.Title"), JOptionPane.YES_NO_OPTION);
            if (res != JOptionPane.YES_OPTION) {
                return;
            }
        }
        // CallableUtilities.execute is given a null listener, so no result or failure of the loop
        // is reported back.
        CallableUtilities.execute(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                // Each element of the list is itself a list of DataModels for one series. Only the
                // first model's study and series UIDs are used for the delete call.
                for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                    List seriesList = (List) iterator.next();
                    if (seriesList.isEmpty()) {
                        continue;
                    }

                    // The state is resolved again here, so a group whose local copy changed after
                    // confirmation is skipped.
                    if (!isDeletable(seriesList)) {
                        continue;
                    }

                    DataModel model = (DataModel) seriesList.get(0);
                    String seriesUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
                    String studyUid = (String) model.getProperty(DicomAttribute.StudyInstanceUID);
                    try {
                        boolean succeeded = DicomStorageUtilities.deleteSeries(studyUid,
                            seriesUid);
                        // A false return is only traced and the loop moves on to the next group.
                        // An IOException is logged and the loop also continues.
                        if (!succeeded) {
                            Log.trace("Could not delete series because someone has a lock on it: " + seriesUid);
                        } else {
                            pane.repaint();
                        }
                    } catch (IOException e) {
                        Log.logException("Could not delete series because of an IOException: " + seriesUid, e);
                    }
                }
                return null;
            }
        }, CallListener.NULL_LISTENER, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Adds a menu item for deleting the selection of studies.
     */
    public static void addDeleteStudiesItem(JPopupMenu menu, final ViewerSession s) {

        ActionListener listener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                final DicomSearchPane pane = DicomSearchUtilities.findSearchPane(e);
                if (pane == null) {
                    return;
                }

                DicomSearchResultGroups studies = getStudySelection(e);
                // Selected studies are first loaded into their models so that their series can be
                // found. Deletion starts only in the success callback.
                List models = studies.getAllModels();
                LoaderUtilities.loadModels(models, new CallAdapter() {

                    @Override
                    public void handleSuccess(Object value) {
                        Map map = (Map) value;
                        // Load failures are reported to the session. Only the successful results
                        // are grouped by series UID, giving one list per series, the same shape
                        // the series path produces.
                        SeriesLoader.reportLoadFailures(s, map);
                        Map seriesByUid = CollectionUtilities.groupRelated(AccumulatingCallListener.extractResults(map),
                            seriesUidExtractor);
                        confirmAndDeleteSeries(pane, new ArrayList(seriesByUid.values()), s);
                    }
                });
            }
        };

        menu.addSeparator();
        JMenuItem menuItem = new JMenuItem(DicomSearchLocalization.getLocalizedString(
        		"DeleteStudyOrSeriesMenuItemsFactory.DeleteCachedStudies.MenuItem.Label"), Icons.getIcon("local_delete.png"));
        menuItem.addActionListener(listener);
        menu.add(menuItem);

        getPopupMenu(menuItem).addPopupMenuListener(createPopupListener(menuItem, true, s));
    }

    /**
     * Resolves the combined transfer state of a series group against the local data source. Both
     * local-only and local-and-remote groups count as deletable.
     */
    static boolean isDeletable(List seriesList) {
        TransferStatus status = DicomSearchUtilities.resolveListState(
            ViewerServiceHub.getInstance().getDataSourceManager().getLocalDataSource(), seriesList, true);
        return (status == TransferStatus.LOCAL || status == TransferStatus.LOCAL_AND_REMOTE);
    }

    /**
     * The result is true once the privilege is present and at least one group is deletable. An
     * empty selection gives false, which leaves the menu item disabled.
     */
    private static boolean canDelete(List list, ViewerSession s) {
        if (!s.hasDeletePrivilege()) {
            return false;
        }

        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            List seriesList = (List) iterator.next();
            if (isDeletable(seriesList)) {
                return true;
            }
        }
        return false;
    }

    private static int countDeletable(List list, ViewerSession s) {
        DataSource primarySource = ViewerServiceHub.getInstance().getDataSourceManager().getLocalDataSource();
        int deletedCount = 0;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            List seriesList = (List) iterator.next();
            if (TransferStatus.LOCAL == DicomSearchUtilities.resolveListState(primarySource, seriesList, true)) {
                deletedCount++;
            }
        }
        return deletedCount;
    }

    private static PopupMenuListener createPopupListener(final JMenuItem item, final boolean studies, final ViewerSession s) {
        return new PopupMenuListener() {

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // The studies flag picks the master (study) selection or the detail (series)
                // selection, matching the item this listener controls.
                DicomSearchResultGroups selection = studies
                    ? getStudySelection(e)
                    : getSeriesSelection(e);
                item.setEnabled(canDelete(selection.getGroups(), s));
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        };
    }

    /**
     * Returns an empty group set when no pane can be found, so callers can read groups without a
     * null check.
     */
    static DicomSearchResultGroups getSeriesSelection(EventObject e) {
        DicomSearchPane pane = DicomSearchUtilities.findSearchPane(e);
        if (pane == null) {
            return new DicomSearchResultGroups(Collections.EMPTY_LIST);
        }
        return pane.getSelectedDetailItems();
    }

    static DicomSearchResultGroups getStudySelection(EventObject e) {
        DicomSearchPane pane = DicomSearchUtilities.findSearchPane(e);
        if (pane == null) {
            return new DicomSearchResultGroups(Collections.EMPTY_LIST);
        }
        return pane.getSelectedMasterItems();
    }

    /**
     * Returns null when the item's parent is not a popup menu.
     */
    private static JPopupMenu getPopupMenu(JMenuItem item) {
        Container parent = item.getParent();
        if (parent instanceof JPopupMenu) {
            return (JPopupMenu) parent;
        }
        return null;
    }

}
