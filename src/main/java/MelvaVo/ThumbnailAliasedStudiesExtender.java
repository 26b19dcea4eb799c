/*
 * Shows a panel of current orders that have no images beside the thumbnails, and treats prior
 * studies with aliased accession numbers as one group. Each load request clears the alias map and
 * starts an asynchronous lookup. The lookup resolves the loaded item's accession numbers into
 * alias groups; on success it stores them and reinitializes the frame's views. isAliasedStudy,
 * registered as a frame extender, answers from that map. The search handler's untyped load
 * attaches to the same lookup task, so onStudyLoad must run before it. Any WorkflowFlagEvent
 * closes all navigators and detaches their visibility listeners.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import StringUtilities.StringCheck;

import Viewer.Event.LoadRequestEvent;
import Viewer.Event.WorkflowFlagEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutManagerUtilities;
import Viewer.StudyInfo.ReferencedSeriesSet;
import Viewer.StudyInfo.Study;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemIdUtils;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.functional.CollectorsUtils;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.WorkflowItemResolver;
import com.syrobex.viewer.dicomsearch.StudyLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.thumbnails.ScaleFactorSource;
import com.syrobex.viewer.thumbnails.ThumbnailDataSource;
import com.syrobex.viewer.thumbnails.ThumbnailActionListener;
import com.syrobex.viewer.thumbnails.navigator.PanelModelListener;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailWithoutImagesPanelController;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailWithoutImagesPanelHeaderController;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailWithoutImagesPanelModel;
import com.syrobex.worklist.integration.OrderId;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.collections.PredicateUtils;

public class ThumbnailAliasedStudiesExtender extends FrameExtender {

    /**
     * Every navigator created for a thumbnail area is kept here so the close listener can close
     * it.
     */
    private final List<ThumbnailWithoutImagesPanelController> navigators = Lists.newArrayList();
    private final EventListener closeListener;
    /**
     * Keyed by panel model so that each listener can be removed from the model it was added to.
     */
    private final Map<ThumbnailWithoutImagesPanelModel, PanelModelListener> visibilityListeners = Maps.newHashMap();

    final ViewingFrame mainframe;
    private final EventListener<LoadRequestEvent> loadListener;
    /**
     * Maps each accession number of the loaded item to its full alias group. It is replaced as a
     * whole, never edited in place.
     */
    private Map<String, ImmutableSet<String>> aliasGroups = Maps.newHashMap();
    /**
     * Holds only the most recent lookup; each load request overwrites it.
     */
    TaskController<ImmutableMap<String, ImmutableSet<String>>> aliasLookupTask;

    public ThumbnailAliasedStudiesExtender(ViewingFrame mainframe) {
        super(mainframe.getSession());
        this.mainframe = mainframe;
        // Stored in a field as one method reference instance.
        loadListener = this::onStudyLoad;
        mainframe.addListener(LoadRequestEvent.class, loadListener);
        // The frame calls isAliasedStudy to decide whether an order belongs with the current
        // series set.
        mainframe.addFrameExtender(this::isAliasedStudy);
        mainframe.addDicomSearch(createSearchHandler());
        closeListener = createCloseListener();
        mainframe.addListener(WorkflowFlagEvent.class, closeListener);
    }

    private StudyLoader createSearchHandler() {
        return new StudyLoader() {
            @Override
            public Cancellable load(ViewingFrame mainframe, LoadRequestType loadType, List<DataModel> studies,
                    List<DataSource> dataSources) {
                // Typed loads do nothing and return a Cancellable that has no effect.
                return Cancellable.NULL_INSTANCE;
            }

            @Override
            public Cancellable loadWithoutType(ViewingFrame mainFrame, List<DataModel> studies,
                    List<DataSource> dataSources) {

                // Both values are read when the search load happens, not when the lookup finishes.
                // The callback then lays out against the state current at this moment.
                String accessionNumber = mainFrame.getFrameState().getWorkflowItemId().getAccessionNumber();
                ReferencedSeriesSet seriesSet = mainFrame.getViewerSession().getStudyInfo();

                // The callback is added to the task from the last onStudyLoad. It uses the same
                // alias map that the task stores through setAliasGroups.
                aliasLookupTask.onSuccess(
                        aliasMapping -> applyAliasGroup(mainFrame, accessionNumber, seriesSet, aliasMapping));

                // Returning the lookup task lets the caller cancel it through the Cancellable it
                // receives.
                return aliasLookupTask;
            }

        };
    }

    @Override
    public List<JComponent> getThumbnailAreaExtensions(ThumbnailDataSource dataSource,
            ThumbnailActionListener listener) {
        // A new model, header and navigator are built on each call. All three read the frame's
        // current workflow item.
        ThumbnailWithoutImagesPanelModel model = createThumbnailModel(dataSource);
        ThumbnailWithoutImagesPanelHeaderController headerController = new ThumbnailWithoutImagesPanelHeaderController(
                model);
        ThumbnailWithoutImagesPanelController navModel = createNavigatorModel(model, listener);
        navigators.add(navModel);
        JPanel panel = combinePanels(headerController.getHeaderPanel(), navModel.getScrollPane());
        PanelModelListener visibilityListener = createVisibilityListener(model, panel);
        // The listener is kept so the close listener can remove it. The panel's visibility then
        // follows the model until the next WorkflowFlagEvent.
        visibilityListeners.put(model, visibilityListener);
        model.addModelListener(
            visibilityListener);
        return Lists.newArrayList(panel);
    }

    private static PanelModelListener createVisibilityListener(ThumbnailWithoutImagesPanelModel model, JPanel panel) {
        // The panel is hidden whenever the model has no current orders without images.
        return () -> panel.setVisible(!model.getCurrentOrdersWithNoImages().isEmpty());
    }

    private EventListener createCloseListener() {
        return e -> {
            // Closing before clearing matters: once the list is emptied, these controllers cannot
            // be reached any more.
            navigators.forEach(ThumbnailWithoutImagesPanelController::close);
            navigators.clear();
            // Detaches every visibility listener from its model, then empties the list and map.
            visibilityListeners.keySet().forEach(model -> model.removeModelListener(visibilityListeners.get(model)));
            visibilityListeners.clear();
        };
    }

    private ThumbnailWithoutImagesPanelModel createThumbnailModel(
            ThumbnailDataSource dataSource) {
        return new ThumbnailWithoutImagesPanelModel(dataSource, mainframe.getFrameState().getWorkflowItemId(),
                mainframe.getAdditionalImagesProviders(), mainframe.getSession().getDataSource().getPreferences());
    }

    /**
     * The header is placed at the west edge and the navigator at the east edge of a BorderLayout
     * panel.
     */
    private static JPanel combinePanels(JComponent headerPanel, JComponent navigator) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(headerPanel, BorderLayout.WEST);
        panel.add(navigator, BorderLayout.EAST);
        return panel;
    }

    private ThumbnailWithoutImagesPanelController createNavigatorModel(
            ThumbnailWithoutImagesPanelModel model, ThumbnailActionListener listener) {
        return new ThumbnailWithoutImagesPanelController(model, model.getStudyDateFieldProvider(), listener, mainframe
                .getSession().getPreferences().getDateStringFormatter(), new ScaleFactorSource() {

                    @Override
                    public ScaleFactor getScaleFactor() {
                        // The scale factor is queried again on every call, so it follows the
                        // frame's current resolution rather than the value at construction.
                        return ResolutionManager.getScaleFactor(mainframe);
                    }

                });
    }

    private static void applyAliasGroupIfPresent(ViewingFrame mainFrame, String accessionNumber,
            ReferencedSeriesSet seriesSet, ImmutableMap<String, ImmutableSet<String>> aliasMapping) {

        // An accession number that is missing or maps to an empty group leaves the layout
        // unchanged.
        ImmutableSet<String> aliasGroup = aliasMapping.get(accessionNumber);

        if (aliasGroup == null || aliasGroup.isEmpty()) {
            return;
        }

        Study study = createAliasedStudy(seriesSet, aliasGroup);

        // The first aliased study is laid out only if its accession number differs from the loaded
        // one. This avoids re-laying out the study already shown.
        if (needsAliasUpdate(study, accessionNumber)) {
            mainFrame.getLayoutManager().layoutStudy(study);
        }
    }

    @VisibleForTesting
    static boolean needsAliasUpdate(Study study, String accessionNumber) {
        // With no aliased study found, no update is needed. Otherwise the result is true exactly
        // when the two accession numbers are not equal under StringCheck.stringsEqual.
        if (study == null) {
            return false;
        }

        return !StringCheck.stringsEqual(study.getAccessionNumber(), accessionNumber);
    }

    @VisibleForTesting
    static Study createAliasedStudy(ReferencedSeriesSet seriesSet, ImmutableSet<String> aliasGroup) {
        ImmutableSet<Study> aliasedStudies = findAliasedStudies(seriesSet, aliasGroup);
        // Selection uses a predicate that accepts every study, so the result is the first study
        // that LayoutManagerUtilities picks from the set.
        return LayoutManagerUtilities.selectFirstStudy(PredicateUtils.truePredicate(), aliasedStudies);
    }

    @VisibleForTesting
    static ImmutableSet<Study> findAliasedStudies(ReferencedSeriesSet seriesSet, ImmutableSet<String> aliasGroup) {
        // A study is kept when its accession number is one of the group's members. For example,
        // group {A1, A2} keeps the studies numbered A1 or A2.
        return seriesSet.getStudies()
                .stream()
                .filter(study -> aliasGroup.contains(study.getAccessionNumber()))
                .collect(CollectorsUtils.toImmutableSet());
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isAliasedStudy(OrderId orderId, ImmutableCollection<String> seriesSetAccessionNumbers) {
        // While a lookup is in progress the map is empty, so nothing counts as aliased until it
        // finishes.
        if (aliasGroups.isEmpty()) {
            return false;
        }

        // True when any accession number in the series set has a group containing the order's
        // accession number. For example, with {A1 → {A1, A2}}, a series set [A1] and order A2, the
        // result is true.
        for (String accessionNumber : seriesSetAccessionNumbers) {
            if (aliasGroups.containsKey(accessionNumber) &&
                    aliasGroups.get(accessionNumber).contains(orderId.getAccessionNumber()))
            {
                return true;
            }
        }
        return false;
    }

    private void setAliasGroups(ImmutableMap<String, ImmutableSet<String>> aliasGroups) {
        this.aliasGroups = aliasGroups;
    }

    private static ImmutableMap<String, ImmutableSet<String>> loadAliasGroups(WorkflowItemResolver resolver,
            UniversalWorkflowItemId universalWorkflowItemId) throws ServiceException {
        return buildAliasGroups(queryAliasedWorkflowItems(resolver, universalWorkflowItemId), universalWorkflowItemId);
    }

    private static ImmutableMap<String, ImmutableSet<String>> buildAliasGroups(
            List<List<WorkflowItemId>> aliasedWorkflowItemGroups,
            UniversalWorkflowItemId universalWorkflowItemId)
    {
        ImmutableMap.Builder<String, ImmutableSet<String>> aliasGroupsBuilder = ImmutableMap.builder();
        // Only the loaded item's own accession numbers become keys. Other group members appear
        // only inside values.
        ImmutableSet<String> allAccessionNumbers = UniversalWorkflowItemIdUtils
                .extractAllAccessionNumbers(universalWorkflowItemId);

        for (List<WorkflowItemId> aliasedWorkflowItems : aliasedWorkflowItemGroups) {
            ImmutableSet<String> aliasedGroup = aliasedWorkflowItems.stream()
                    .map(WorkflowItemId::getAccessionNumber)
                    .collect(CollectorsUtils.toImmutableSet());

            // For example, with the loaded numbers {A1, B1} and resolved groups [[A1, A2], [B1]],
            // the result maps A1 to {A1, A2} and B1 to {B1}. A key put twice makes
            // ImmutableMap.Builder.build throw IllegalArgumentException, so an accession number
            // must fall in at most one group.
            aliasedGroup.stream()
                    .filter(allAccessionNumbers::contains)
                    .forEach(accessionNumber -> aliasGroupsBuilder.put(accessionNumber, aliasedGroup));
        }

        return aliasGroupsBuilder.build();
    }

    private static List<List<WorkflowItemId>> queryAliasedWorkflowItems(WorkflowItemResolver resolver,
            UniversalWorkflowItemId universalWorkflowItemId) throws ServiceException {
        ImmutableList<WorkflowItemId> workflowItemIds = toWorkflowItemIds(
                UniversalWorkflowItemIdUtils.extractAllAccessionNumbers(universalWorkflowItemId),
                universalWorkflowItemId.getPatientId());

        // The resolver receives one WorkflowItemId per accession number, all with the item's
        // patient ID, and returns the list of groups.
        return resolver.resolveWorkflowItems(workflowItemIds);
    }

    private static ImmutableList<WorkflowItemId> toWorkflowItemIds(ImmutableSet<String> accessionNumbers,
            String patientId) {
        // Every accession number is paired with the same patient ID.
        return accessionNumbers.stream()
                .map(accessionNumber -> new WorkflowItemId(accessionNumber, patientId))
                .collect(CollectorsUtils.toImmutableList());
    }

    private void onStudyLoad(LoadRequestEvent event) {
        // The old groups are dropped right away, so isAliasedStudy returns false until the new
        // lookup succeeds.
        aliasGroups = Maps.newHashMap();
        WorkflowItemResolver resolver = getSession().getDataSource().getWorkflowItemResolver().get();
        UniversalWorkflowItemId universalWorkItemId = event.getWorkflowItemId();
        aliasLookupTask = startAliasLookup(event.getMainframe(), resolver, universalWorkItemId);
        // Registering the task with the load context lets it be cancelled together with the load.
        event.getLoadContext().addCancellable(aliasLookupTask);
    }

    private TaskController<ImmutableMap<String, ImmutableSet<String>>> startAliasLookup(ViewingFrame viewingFrame,
            WorkflowItemResolver resolver, UniversalWorkflowItemId universalWorkItemId) {
        // The lookup runs asynchronously. setAliasGroups is registered before the handler that
        // calls initializeViews, and the callbacks are given the event-thread invoker.
        return CallableUtilities.executeAsync(() -> loadAliasGroups(resolver, universalWorkItemId))
                .onSuccess(this::setAliasGroups)
                .onSuccess(aliases -> viewingFrame.initializeViews())
                .onException(e -> onAliasLookupError(e, universalWorkItemId))
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    private void onAliasLookupError(Throwable cause, UniversalWorkflowItemId universalWorkItemId) {
        String errorMessage = "Error while retrieving the aliased study groups for : " + universalWorkItemId
                + ". Some prior studies might not be properly identified as aliased.";
        // A failure is shown to the user through ErrorReporter and also logged with its cause. The
        // alias map stays empty.
        ErrorReporter.getInstance().reportMessage(getSession(), errorMessage);
        Log.logException(
            "Could not retrieve the study aliased groups for: " + universalWorkItemId +
                ". The user might be missing images.",
            cause);
    }

    /**
     * Called from the search handler's success callback, it passes its arguments straight on to
     * applyAliasGroupIfPresent.
     */
    static void applyAliasGroup(ViewingFrame mainFrame, String accessionNumber, ReferencedSeriesSet seriesSet,
            ImmutableMap aliasMapping) {
        applyAliasGroupIfPresent(mainFrame, accessionNumber, seriesSet, aliasMapping);
    }

}
