/*
 * Assembles the DICOM search pane for the search frame. It reads the periodic search interval from
 * the control file and picks the search fields and result listener from the optional search type.
 * It also builds the label-sorted modality options for the query panel and adds any pane actions.
 * createSearchPane is the entry point, and the private helpers feed it. Modality options come from
 * system preferences, fall back to the built-in codes on any exception, and are topped up with
 * those codes while realtime is active.
 */
package Viewer.Gui.Mainframe;

import DataModels.SearchFramework.Operator;

import GuiUtilities.Util.LabelValuePair;

import MelvaVo.BreakGlassActions;
import MelvaVo.BreakGlassSettings;
import MelvaVo.OrderOpenerProvider;
import MelvaVo.SearchToolSettings;
import MelvaVo.ServerSearchSource;
import MelvaVo.WorklistFrameExtender;

import Viewer.Preferences.PreferencesManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;
import Viewer.Util.ViewerServiceHub;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.dicomsearch.DataSourceQueryPanel;
import com.syrobex.viewer.dicomsearch.DicomQueryPanel;
import com.syrobex.viewer.dicomsearch.DicomSearchListener;
import com.syrobex.viewer.dicomsearch.DicomSearchPane;
import com.syrobex.viewer.dicomsearch.PeriodicSearchSettings;
import com.syrobex.viewer.dicomsearch.SearchColumn;
import com.syrobex.viewer.dicomsearch.SearchFieldDescriptor;
import com.syrobex.viewer.dicomsearch.NonDicomAttributeSearchValidator;
import com.syrobex.viewer.dicomsearch.SearchFrameAdapter;
import com.syrobex.viewer.patientsearch.client.search.ModalityOptionsBuilder;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Action;

public class SearchFrameUtilities {
    /**
     * Ten minutes in milliseconds (600,000). It is used when no interval can be read from the
     * control file.
     */
    private static final long defaultSearchInterval = 1000 * 60 * 10;
    /**
     * One day in milliseconds (86,400,000). createPeriodicSearch passes whether the interval is
     * below this as the first settings flag.
     */
    private static final long oneDayMillis = 1000 * 60 * 60 * 24;

    /**
     * The operators offered for every text field. The birth-date field gets EQUALS only.
     */
    private static final ImmutableList<Operator> defaultOperators = ImmutableList.of(Operator.BEGINS, Operator.CONTAINSALL,
            Operator.EQUALS);

    public static DicomSearchPane createSearchPane(SearchFrame parent, ViewerSession session, OptionalInt searchType,
            OrderClosingTabListener worklistClosingTabListener) {
        DataSourceManager dataSourceManager = ViewerServiceHub.getInstance().getDataSourceManager();

        // Realtime is passed as false here. Search is marked available only when break glass is
        // not enabled for the session.
        PeriodicSearchSettings periodicSearch = createPeriodicSearch(session.getControlFile(), false,
                !BreakGlassSettings.isBreakGlassEnabledForSession(session));

        DicomSearchListener resultListener = getStudyLevel(session, searchType);

        // The same array goes to both the query panel and the validator, so it is built before the
        // pane.
        SearchFieldDescriptor[] searchAttributes = createSearchAttributes(isFilterEnabled(session), isDeepLevel(searchType), resultListener);

        DicomSearchPane searchPane = new DicomSearchPane(MainframeMessages.getMessage("SearchFrameUtilities.Studies.Master.Title"),
                SearchColumn.createStudyColumns(resultListener),
                MainframeMessages.getMessage("SearchFrameUtilities.Series.Master.Title"),
                SearchColumn.createSeriesColumns(), session, new SearchFrameAdapter(parent), createSearchQuery(session, dataSourceManager, searchAttributes),
                dataSourceManager, periodicSearch, worklistClosingTabListener, getDisplayOptions(parent),
                new NonDicomAttributeSearchValidator(searchAttributes, session.getWindowManager().getPreferenceNode()));
        // The actions are created after the pane because the break-glass action takes the pane
        // itself.
        List<Action> actions = createPaneActions(session, searchPane, periodicSearch);

        searchPane.getMasterDetailPanel().addDicomSearchPaneActions(actions);
        
        return searchPane;
    }

    private static DicomSearchListener getStudyLevel(ViewerSession session, OptionalInt levelIndex) {
        // An absent search type gives the no-op listener. Otherwise the listener for that index
        // comes from the session's search connection holder.
        if (!levelIndex.isPresent()) {
            return DicomSearchListener.NO_OP;
        }
        return session.getSearchSession().getFileConfig().getSearchConnectionHolder().forIndex(levelIndex.getAsInt());
    }

    private static boolean isDeepLevel(OptionalInt levelIndex) {
        if (!levelIndex.isPresent()) {
            return false;
        }
        // Only indexes 2 and above count as deep: 1 gives false and 3 gives true, which adds the
        // birth-date field.
        return levelIndex.getAsInt() >= 2;
    }

    public static OrderOpenerProvider getDisplayOptions(SearchFrame searchFrame) {  
        WorklistFrameExtender extender = searchFrame.getFrameExtenderList().getExtension(WorklistFrameExtender.class);
        // The worklist extender's opener provider is used when the frame has that extender,
        // otherwise the empty provider.
        return extender == null ? OrderOpenerProvider.EMPTY_PROVIDER : extender.getOpenerProvider();
    }

    private static List<Action> createPaneActions(ViewerSession session, DicomSearchPane searchPane, PeriodicSearchSettings periodicSearch) {
        List<Action> actions = new ArrayList<>();

        Action breakGlassAction = BreakGlassActions.createBreakGlassAction(session, searchPane, periodicSearch);
        // With no break-glass action the list stays empty.
        if (breakGlassAction != null) {
            actions.add(breakGlassAction);
        }

        return actions;
    }

    private static DataSourceQueryPanel createSearchQuery(ViewerSession session, DataSourceManager dataSourceManager, SearchFieldDescriptor[] searchAttributes) {
        // The data source provider wraps the same manager that the pane itself receives.
        return new DicomQueryPanel(searchAttributes, session, getModalityOptions(), new SearchDataSource(session, dataSourceManager));
    }

    /**
     * Starts from the preference-derived map keyed by modality value. While realtime is active,
     * each built-in code not yet present is added with the code as both label and value. The
     * values are then normalised and sorted by label.
     */
    private static LabelValuePair[] getModalityOptions() {
        Map<String, LabelValuePair> modalities = loadModalityPairs();

        if (ViewerServiceHub.getInstance().isRealtimeActive()) {
            for (String modality : SearchToolSettings.modalityCodes) {
                if (!modalities.containsKey(modality)) {
                    modalities.put(modality, new LabelValuePair(modality, modality));
                }
            }
        }

        SortedSet<LabelValuePair> sorted = sortByLabel(modalities.values());
        return sorted.toArray(new LabelValuePair[sorted.size()]);
    }

    private static SortedSet<LabelValuePair> sortByLabel(Collection<LabelValuePair> values) {
        // The TreeSet orders by label, and an option whose label compares equal to one already in
        // the set is not added, so the first one in map order is kept.
        SortedSet<LabelValuePair> sorted = new TreeSet<>(LabelValuePair.compareByLabel());
        for (LabelValuePair option : values) {
            sorted.add(normalizeModality(option));
        }
        return sorted;
    }

    private static LabelValuePair normalizeModality(LabelValuePair option) {
        // The option's value is read as a modality code. Codes that resolve to a known logical
        // modality are replaced by a pair built from it, and unknown ones pass through unchanged.
        Modality modality = Modality.getInstance((String) option.getValue());
        LogicalModality logical = ModalityRegistry.getInstance().findByModality(modality);
        return (logical == LogicalModality.UNKNOWN) ? option : createLogicalPair(option, logical);
    }

    private static LabelValuePair createLogicalPair(LabelValuePair option, LogicalModality logical) {
        // The pair's first argument is always the logical display name. The second is also that
        // display name for a compound modality, one that groups more than one modality, and
        // otherwise the option's original label.
        String logicalLabel = logical.getDisplayName();
        String pairLabel = labelFor(logical, option.getLabel());
        return new LabelValuePair(logicalLabel, pairLabel);
    }

    private static String labelFor(LogicalModality logical, String optionLabel) {
        return isCompound(logical) ? logical.getDisplayName() : optionLabel;
    }

    private static boolean isCompound(LogicalModality logical) {
        return (logical.getModalities().size() > 1);
    }

    private static Map<String, LabelValuePair> loadModalityPairs() {
        // A LinkedHashMap keeps the preference order. A later option with the same value replaces
        // the earlier one, which keeps its original position.
        Map<String, LabelValuePair> modalities = new LinkedHashMap<>();
        try {
            Map<String, String> systemPrefsModalities = PreferencesManager.getInstance().getModalityQuery();
            List<LabelValuePair> modalityList = new ModalityOptionsBuilder(systemPrefsModalities).build();

            for (LabelValuePair modality : modalityList) {
                modalities.put((String) modality.getValue(), modality);
            }
        } catch (Exception ex) {
            Log.trace("IntelePACS modalities not found in System Preferences. Using all modalities.");
            for (String modality : Arrays.asList(SearchToolSettings.modalityCodes)) {
                modalities.put(modality, new LabelValuePair(modality, modality));
            }
        }
        return modalities;
    }

    /**
     * Fields in display order: patient ID; patient name, only when name search is allowed;
     * accession number; referring physician; study description; and, for deep levels, birth date
     * limited to EQUALS. Example: a server source that forbids name search, with search type 2,
     * gives five fields: ID, accession, physician, description and birth date.
     */
    private static SearchFieldDescriptor[] createSearchAttributes(boolean isFilterEnabled, boolean isDeepSearchLevel, DicomSearchListener resultListener) {
        final List<SearchFieldDescriptor> filters = new ArrayList<>();
        filters.add(createAttributeCriterion(DicomAttribute.PatientID));

        if (isFilterEnabled) {
            filters.add(createAttributeCriterion(DicomAttribute.PatientName));
        }

        filters.add(createAttributeCriterion(DicomAttribute.AccessionNumber));
        filters.add(createAttributeCriterion(DicomAttribute.ReferringPhysiciansName));
        filters.add(createAttributeCriterion(DicomAttribute.StudyDescription));

        if (isDeepSearchLevel) {
            filters.add(SearchFieldDescriptor.create(DicomAttribute.PatientBirthDate, ImmutableList.of(Operator.EQUALS)));

        }
        
        // The listener receives the live list before it is copied into an array, so any change it
        // makes alters the fields the pane gets.
        resultListener.onErrors(filters);

        return filters.toArray(new SearchFieldDescriptor[filters.size()]);
    }

    private static SearchFieldDescriptor createAttributeCriterion(DicomAttribute attribute) {
        return SearchFieldDescriptor.create(attribute, defaultOperators);
    }

    private static boolean isFilterEnabled(ViewerSession session) {

        // Only a ServerSearchSource can turn off patient-name search; every other search session
        // allows it.
        if (session.getSearchSession() instanceof ServerSearchSource) {
            return ((ServerSearchSource) session.getSearchSession()).isPatientNameSearchAllowed();
        }
        return true;
    }

    private static long readPeriodicSearchInterval(ControlFile controlFile) {
        try {
            // The control file value is in seconds: 300 gives 300,000 ms. 1000L keeps the
            // multiplication in long. A missing control file or a NumberFormatException falls
            // back to the default.
            if (controlFile == null) {
                return defaultSearchInterval;
            }
            return 1000L * controlFile.GetIntValue("PATIENT_SEARCH", "periodicSearchInterval");
        } catch (NumberFormatException e) {
            Log.trace("Could not get periodicSearchInterval from the control file or its value is invalid. Using default value " + defaultSearchInterval);
            return defaultSearchInterval;
        }
    }

    public static PeriodicSearchSettings createPeriodicSearch(ControlFile controlFile, boolean isRealtimeActive, boolean searchAvailable) {
        long periodicSearchInterval = readPeriodicSearchInterval(controlFile);
        // The interval is narrowed to int for the settings. For example, 300 seconds gives 300,000
        // and a true first flag. 86,400 seconds gives 86,400,000, which fails the under-one-day
        // test, so the first flag is false.
        PeriodicSearchSettings periodicSearch = new PeriodicSearchSettings(periodicSearchInterval < oneDayMillis, true, isRealtimeActive, true,
                (int) periodicSearchInterval, searchAvailable);
        if (!periodicSearch.isPeriodicSearchEnabled()) {
            Log.trace("Global periodic search is disabled by a large interval in the control file");
        }
        return periodicSearch;
    }

}
