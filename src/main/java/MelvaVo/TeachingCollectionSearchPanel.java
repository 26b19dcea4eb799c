/*
 * Search panel listing teaching collections in the master table and, in the detail table, the
 * cases of the selected collections. performSearch clears the tables and runs a cancellable
 * background service call, passing includeCases to the access-level search when capabilities are
 * set and the service supports it. On success it stores the case-to-series map and fills the
 * master table with the collections. Selecting collections merges their cases in first-seen order
 * without duplicates. The search-frame constructor also sets a date renderer, attaches the menus,
 * registers the master table as a mouse target and listens for table selection so detail actions
 * are enabled only when exactly one case is selected.
 */
package MelvaVo;

import Viewer.TeachingFile.TeachingFileViewFeature;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.SearchModelProperty;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Table.TableSelectionEvent;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Worker.WorkerControllerUtilities;

import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Preferences.DateStringFormatter;
import Viewer.TeachingFile.TeachingFileManager;
import Viewer.TeachingFile.TeachingFileObjectType;
import Viewer.TeachingFile.TeachingFileServiceWorker;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.datamodels.teachingfile.TeachingCollection;
import com.syrobex.teachingfile.TeachingFileServices;
import com.syrobex.teachingfile.TeachingFileServices2;
import com.syrobex.viewer.dicomsearch.DateTableCellRenderer;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Panel for searching for and viewing teaching collections.
 *
 */

public class TeachingCollectionSearchPanel extends AbstractSearchPanel {
    
    private static final String TEACHING_CASES_LABEL = "Teaching Cases";
    private static final String TEACHING_COLLECTIONS_LABEL = "Teaching Collections";
    private static final String SEARCH_TITLE = "Teaching Collection Search";
    
    /**
     * Columns shown for each collection in the master table.
     */
    public static final ModelProperty[] collectionProperties = {
            TeachingCollection.Property.CollectionId,
            TeachingCollection.Property.Description,
            TeachingCollection.Property.LastModifiedBy,
            TeachingCollection.Property.LastModifiedOn,
            TeachingCollection.Property.CreatedBy,
            TeachingCollection.Property.CreatedOn,
    };
    /**
     * The detail table shows cases, so it reuses the case panel's case columns.
     */
    private static final ModelProperty[] detailProperties = TeachingCaseSearchPanel.caseProperties;
    
    /** Whether the search should include cases as well as collections in its result. */
    final boolean includeCases;    
    /**
     * Kept in a field once registered with the search frame for table selection events.
     */
    private EventListener selectionListener;
    
    public TeachingCollectionSearchPanel(final TeachingFileManager manager, final Set locales,
            final boolean includeCases, DateStringFormatter formatter) {
        // includeCases is taken from the caller and passed to the access-level collection search.
        super(SEARCH_TITLE, manager, locales, TEACHING_COLLECTIONS_LABEL, collectionProperties, TEACHING_CASES_LABEL, detailProperties, formatter);
        this.includeCases = includeCases;
    }

    /**
     * 
     * @param manager the data manager
     * @param searchFrame the search frame
     * @param formatter the Date formatter
     */
    public TeachingCollectionSearchPanel(final TeachingFileManager manager, final SearchFrame searchFrame, DateStringFormatter formatter) {
        super(SEARCH_TITLE, manager, null, TEACHING_COLLECTIONS_LABEL, collectionProperties, TEACHING_CASES_LABEL, detailProperties, formatter);
        // This constructor never asks the search to include cases.
        this.includeCases = false;
        // Date values in the detail table are rendered through the given formatter.
        getMasterDetailPanel().getDetailTable().setDefaultRenderer(Date.class,
                new DateTableCellRenderer(formatter, true));
        setMasterPopupMenu(createMasterPopupMenu(searchFrame));
        setDetailPopupMenu(createPopupMenu(searchFrame, TeachingFileViewFeature.DETAIL_CASE_MENU));
        searchFrame.registerMouseListener(TeachingFileViewFeature.MOUSE_TARGET, getMasterDetailPanel().getMasterTable());
        registerSelectionListener(searchFrame);
    }

    @Override
    protected SearchModelProperty[] getMasterSearchProperties() {
        return manager.getCollectionAttributes();
    }

    @Override
    protected SearchModelProperty[] getDetailSearchProperties() {
        return manager.getCollectionDateAttributes();
    }

    @Override
    protected String[] getSearchPaths() {
        return null;
    }

    /**
     * Creates the popup menu for the table, or returns null if the search frame
     * did not extend it.
     */
    private JPopupMenu createMasterPopupMenu(final SearchFrame searchFrame) {
        
        // Refreshes the component tree before each show so the menu follows the current look and
        // feel.
        final JPopupMenu caseMenu = new JPopupMenu("Case menu") {
            
            @Override
            public void show(Component invoker, int x, int y) {
                SwingUtilities.updateComponentTreeUI(this);
                super.show(invoker, x, y);
            }
        };
         
        // The menu is returned only if the search frame added items to it; otherwise null is
        // passed on as the master popup menu.
        final boolean menuCreated = searchFrame.extendMenu(TeachingFileViewFeature.COLLECTION_MENU, new MinimalJPopupMenuAdaptor(caseMenu));
        if (menuCreated) {
            return caseMenu;
        }
        
        return null;
    }

    @Override
    protected void masterSelectionChange(Collection selectedItems) {
        // The detail table shows the merged cases of every selected collection.
        List detailItems = collectCases(selectedItems);
        getMasterDetailPanel().setDetailTableModel(detailItems);
    }

    private List collectCases(Collection selectedItems) {
        // A LinkedHashSet keeps first-seen order and drops repeats; collections A with cases c1
        // and c2 and B with c2 and c3 give c1, c2, c3.
        Set result = new LinkedHashSet();
        for (TeachingCollection collection : (Collection<TeachingCollection>) selectedItems) {            
            for (TeachingCase tfCase : (List<TeachingCase>) collection.getCases()) {
                result.add(tfCase);
            }
        }
        return new ArrayList(result);
    }

    @Override
    protected void masterDoubleClick() {
        // do nothing, don't expand collections
    }

    @Override
    protected void detailDoubleClick(Collection selectedItems) {
        // Opens the cases from getSelectedCases; the selectedItems argument is not used.
        openCases(getSelectedCases(), LoadRequestType.LOAD_IN_CURRENT);
    }

    @Override
    protected Collection getDetailSelectionsCollection() {
        // Always returns an empty set, so no detail selection is reported through this method.
        return Collections.EMPTY_SET;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Collection getMasterSelectionsCollection() {
        // Returns the detail table's selections, the cases, not the collections of the master
        // table.
        return getMasterDetailPanel().getDetailSelections();
    }

    @SuppressWarnings("unchecked")
    public void removeCasesFromCollections(Collection tfCases) {
        // remove the cases from the rows that are in the current table
        for (TeachingCollection collection : (List<TeachingCollection>) getMasterDetailPanel().getMasterRows()) {
            // Edits each collection shown in the table in place; collections not in the table are
            // left alone.
            collection.removeCases(tfCases);
        }
        // The collections change in place, so the model must be told to redraw the master table.
        getMasterDetailPanel().masterTableModelChanged();
    }

    @Override
    protected void performSearch(final Match match) {

        clearTables();

        TeachingFileServiceWorker worker = new TeachingFileServiceWorker(manager.getSession()) {
            
            @SuppressWarnings("unchecked")
            @Override
            protected Object callService(TeachingFileServices services) throws Exception {
                // The access-level search is used only when search capabilities are known and the
                // service supports it; otherwise the plain collection search runs, without
                // includeCases.
                if (searchCapabilities != null && services instanceof TeachingFileServices2) {
                    return ((TeachingFileServices2) services).searchCollectionsWithAccessLevels(match, getAccessLevels(),
                            includeCases);
                }
                return services.searchCollections(match);
            }

            @Override
            public void handleCancel() {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void handleSuccess(Object result) {
                SearchResult searchResult = (SearchResult) result;
                // The map is set before the rows so it is in place by the time a collection is
                // selected.
                setCaseSeriesMap(searchResult.getCaseSeriesMap());
                getMasterDetailPanel().setMasterTableModel(searchResult.getCollections());
            }

            @Override
            public void handleException(Exception e) {
                // Shows a default message, adjusted by getErrorMessage for the exception, under a
                // fixed title.
                showError(getErrorMessage(e, "Error searching teaching collections."), 
                        "Error Searching Teaching Files", e);
            }
        };

        WorkerControllerUtilities.createCancellableController(worker, SwingUtilities.windowForComponent(this), 
                Icons.getIcon("connect-to-server.png"), "Searching Teaching Files").start();
    }

    @Override
    protected TeachingFileObjectType getObjectType() {
        return TeachingFileObjectType.TEACHING_COLLECTION;
    }

    private void registerSelectionListener(final SearchFrame searchFrame) {
        selectionListener = new EventListener() {

            @Override
            public void eventReceived(EventObject event) {
                // The event source is cast to JTable; events from any table other than this
                // panel's detail table are ignored by the identity check.
                JTable source = (JTable) event.getSource();
                if (source == getMasterDetailPanel().getDetailTable()) {
                    // Detail actions are enabled only when exactly one case is selected in the
                    // detail table.
                    boolean detailActionsEnabled = getMasterDetailPanel().getDetailSelections().size() == 1;
                    setDetailActionsEnabled(detailActionsEnabled);
                }
            }
        };
        searchFrame.addListener(TableSelectionEvent.class, selectionListener);

    }
}
