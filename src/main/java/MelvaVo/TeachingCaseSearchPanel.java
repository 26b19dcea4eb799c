/*
 * Search panel listing teaching cases in the master table and the series of the selected cases in
 * the detail table. performSearch clears both tables and runs a cancellable background service
 * call, using the access-level search when search capabilities are set and the service supports
 * it. On success it stores the case-to-series map and fills the master table. Selecting cases
 * fills the detail table through getDetailSeries; with exactly one case selected it enables detail
 * actions and shows how many of that case's series UIDs had no detail row. Double-clicks on either
 * table open the chosen cases in the current viewer, and the search-frame constructor also
 * attaches master and detail popup menus.
 */
package MelvaVo;

import Viewer.TeachingFile.TeachingFileViewFeature;
import DataModels.PatientModels.Series;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.SearchModelProperty;

import GuiUtilities.Table.MasterDetailPanel;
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
import com.syrobex.teachingfile.TeachingFileServices;
import com.syrobex.teachingfile.TeachingFileServices2;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Panel for searching and viewing teaching cases.
 *
 */

public class TeachingCaseSearchPanel extends AbstractSearchPanel {
    private static final String SERIES_LABEL = "Series";
    private static final String TEACHING_CASES_LABEL = "Teaching Cases";
    /**
     * Public because the collection search panel reuses these columns for its case table.
     */
    public static final ModelProperty[] caseProperties = {
            TeachingCase.Property.CaseId,
            TeachingCase.Property.Description,
            TeachingCase.Property.Keywords,
            TeachingCase.Property.LastModifiedBy,
            TeachingCase.Property.LastModifiedOn,
            TeachingCase.Property.CreatedBy,
            TeachingCase.Property.CreatedOn
    };
    
    /**
     * Columns shown in the detail table for each series of the selected cases.
     */
    private static final ModelProperty[] seriesProperties = {
            Series.Property.SeriesDateTime,
            Series.Property.Modality,
            Series.Property.SeriesNumber,
            Series.Property.NumberOfImages,
            Series.Property.SeriesDescription,
    };

    private static final String SEARCH_TITLE = "Teaching Case Search";

    /**
     * Builds the panel without popup menus, passing the given locales on to the base panel.
     */
    public TeachingCaseSearchPanel(final TeachingFileManager manager, final Set locales,
            DateStringFormatter dateFormatter) {
        super(SEARCH_TITLE, manager, locales, TEACHING_CASES_LABEL, caseProperties, SERIES_LABEL, seriesProperties,
                dateFormatter);
    }

    /**
     * @param manager the data manager
     * @param searchFrame the search frame
     * @param dateFormatter the Date format manager
     */
    public TeachingCaseSearchPanel(final TeachingFileManager manager, final SearchFrame searchFrame,
            DateStringFormatter dateFormatter) {
        // Locales are null here; unlike the other constructor this one attaches the master and
        // detail popup menus.
        super(SEARCH_TITLE, manager, null, TEACHING_CASES_LABEL, caseProperties,
                SERIES_LABEL, seriesProperties, dateFormatter);
        setMasterPopupMenu(createPopupMenu(searchFrame, TeachingFileViewFeature.CASE_MENU));
        setDetailPopupMenu(createDetailPopupMenu(searchFrame));
    }

    @Override
    protected SearchModelProperty[] getMasterSearchProperties() {
        return manager.getCaseAttributes();
    }

    @Override
    protected SearchModelProperty[] getDetailSearchProperties() {
        return manager.getCaseDateAttributes();
    }

    @Override
    protected String[] getSearchPaths() {
        // The search paths are the session's command-line arguments.
        return manager.getSession().getCommandLineArgs();
    }

    @SuppressWarnings("unchecked")
    private void populateMasterTable(List tfCases, Map caseSeriesMap) {

        // The map is set before the rows so it is in place by the time any row is selected and its
        // series are looked up.
        setCaseSeriesMap(caseSeriesMap);
        getMasterDetailPanel().setMasterTableModel(tfCases);
    }

    @Override
    protected void masterSelectionChange(Collection masterSelections) {

        MasterDetailPanel panel = getMasterDetailPanel();
        // The detail table always shows the series of every selected case, whatever the selection
        // count.
        List detailItems = getDetailSeries(masterSelections);
        panel.setDetailTableModel(detailItems);
        // if only one selected
        boolean detailActionsEnabled = (masterSelections.size() == 1);
        if (detailActionsEnabled) {
            Iterator iterator = masterSelections.iterator();
            TeachingCase singleSelection = (TeachingCase) iterator.next();
            // Counts the case's series UIDs that have no detail row; for example, 5 UIDs and 3
            // rows give 2 and the message "contains 2 series that have been deleted".
            int deletedCount = singleSelection.getSeriesUids().size() - detailItems.size();
            if (deletedCount > 0) {
                // Picks the verb for singular or plural so the message reads correctly for one
                // series or several.
                String seriesIs = (deletedCount == 1) ? "has" : "have";
                String message = "The selected teaching case contains " + deletedCount + " series that " + seriesIs
                        + " been deleted from ImageArchive";
                panel.setDetailTableMessage(message);
            }
        }
        // Detail actions are enabled only for exactly one selected case and are disabled for none
        // or several.
        setDetailActionsEnabled(detailActionsEnabled);
    }

    @Override
    protected void masterDoubleClick() {
        openCases(getSelectedCases(), LoadRequestType.LOAD_IN_CURRENT);
    }

    @Override
    protected void detailDoubleClick(Collection selectedItems) {
        // Opens the cases that own the selected series rather than the series alone.
        openCases(getCasesFromDetail(selectedItems), LoadRequestType.LOAD_IN_CURRENT);
    }

    @Override
    protected Collection getDetailSelectionsCollection() {
        return getMasterDetailPanel().getDetailSelections();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Collection getMasterSelectionsCollection() {
        return getMasterDetailPanel().getMasterSelections();
    }

    @SuppressWarnings("unchecked")
    public void removeFromMaster(Collection tfCases) {
        // Works on a copy of the current rows; removeAll drops every row equal to any case passed
        // in, and the copy then becomes the new table model.
        List<TeachingCase> currentCases = new ArrayList<>(getMasterDetailPanel().getMasterRows());
        currentCases.removeAll(tfCases);
        getMasterDetailPanel().setMasterTableModel(currentCases);
    }

    @Override
    protected void performSearch(final Match match) {

        // Clearing first keeps results of an earlier search from showing while this one runs.
        clearTables();

        TeachingFileServiceWorker worker = new TeachingFileServiceWorker(manager.getSession()) {

            @SuppressWarnings("unchecked")
            @Override
            protected Object callService(TeachingFileServices services) throws Exception {
                // The access-level search is used only when search capabilities are known and the
                // service supports it; otherwise the plain case search runs.
                if (searchCapabilities != null && services instanceof TeachingFileServices2) {
                    return ((TeachingFileServices2) services).searchCasesWithAccessLevels(
                            match, getAccessLevels());
                }
                return services.searchCases(match);
            }

            @Override
            public void handleCancel() {}

            @SuppressWarnings("unchecked")
            @Override
            public void handleSuccess(Object result) {
                SearchResult searchResult = (SearchResult) result;
                populateMasterTable(searchResult.getCases(), searchResult.getCaseSeriesMap());
            }

            @Override
            public void handleException(Exception e) {
                // Shows a default message, adjusted by getErrorMessage for the exception, under a
                // fixed title.
                showError(getErrorMessage(e, "Error searching teaching cases."),
                        "Error Searching Teaching Files", e);
            }
        };

        // The progress controller is owned by the window holding this panel and lets the user
        // cancel the search.
        WorkerControllerUtilities.createCancellableController(worker,
                SwingUtilities.windowForComponent(this), Icons.getIcon("connect-to-server.png"),
                "Searching Teaching Files").start();
    }

    @Override
    protected TeachingFileObjectType getObjectType() {
        return TeachingFileObjectType.TEACHING_CASE;
    }

    protected JPopupMenu createDetailPopupMenu(final SearchFrame searchFrame) {
        // Refreshing the component tree before each show keeps the menu in the current look and
        // feel even if it changed after the menu was built.
        JPopupMenu detailPopupMenu = new JPopupMenu("Series menu") {

            @Override
            public void show(Component invoker, int x, int y) {
                SwingUtilities.updateComponentTreeUI(this);
                super.show(invoker, x, y);
            }
        };

        JMenuItem viewSeriesCase = new JMenuItem("View case of selected series", ResultPaneConstants.viewIcon);
        // Both items send their action commands to this panel, which acts as their ActionListener.
        viewSeriesCase.setActionCommand("VIEW_CASE_OF_SERIES");
        viewSeriesCase.addActionListener(this);

        JMenuItem viewSeriesCaseInNewWindow = new JMenuItem("View case of selected series in new window",
                Icons.getScaledIcon("new-window.png", 16, 16));
        viewSeriesCaseInNewWindow.setActionCommand("VIEW_CASE_OF_SERIES_IN_NEW_WINDOW");
        viewSeriesCaseInNewWindow.addActionListener(this);

        detailPopupMenu.add(viewSeriesCase);
        detailPopupMenu.add(viewSeriesCaseInNewWindow);
        // The search frame may add its shared-menu items to this menu before it is returned.
        searchFrame.extendMenu(TeachingFileViewFeature.SHARED_MENU, new MinimalJPopupMenuAdaptor(detailPopupMenu));
        return detailPopupMenu;
    }   
}
