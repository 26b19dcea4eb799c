/*
 * Turns the viewport descriptions edited in a capture web app into a protocol step that matches
 * the viewer's current virtual monitor layout. The model talks to the web app over a
 * JxBrowserEventBus: it sends requests to clear the app, to push initial capture data and to fetch
 * the edited descriptions, and it registers a list property on the bus under a fixed id.
 * getCapturedStep fetches the descriptions and passes them to createCapturedStep, which checks
 * their count against the layout's cells, drops attributes left at "Any", optionally swaps
 * neighbouring pairs, and walks the layout's monitor grids in order to build one view description
 * per cell. A capture mode property drives the flow: each time it emits OFF, the web app is sent
 * the initial step data, and capture is refused while it is OFF.
 */
package com.syrobex.viewer.layout.protocol.capture;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ErrorReporter;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayoutApi;
import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.jxbrowser.JxBrowserEventBus;
import com.syrobex.jxbrowser.Request;
import com.syrobex.jxbrowser.Response;
import com.syrobex.lib.guiutilities.rx.Resettable;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDisplayOptions;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import rx.Observable;
import rx.Single;

public class ProtocolStepCaptureModel implements Resettable, Destroyable {
    private static final String DATASET_VIEW_DESCRIPTION_DATA_PROPERTY_ID = "datasetViewDescriptionData";
    /**
     * Data sent to the web app whenever the mode emits OFF: a single 1 by 1 grid, unknown
     * modality, no view descriptions and the default display and reformat option sets.
     */
    private static final ProtocolStepCaptureData INITIAL_STEP_DATA = new ProtocolStepCaptureData(
            new Grid(1, 1),
                LogicalModality.UNKNOWN,
                ImmutableList.of(),
                DisplayOptionsDataUtils.DEFAULT_DISPLAY_OPTIONS_AVAILABLE_DATA,
                ReformatOptionsDataUtils.DEFAULT_REFORMAT_OPTIONS_AVAILABLE_DATA);

    private final ViewingFrame mViewingFrame;
    private final JxBrowserEventBus mEventBus;
    private final PrefixLogger mLogger;

    private final RxProperty<List<DatasetViewDescriptionData>> mDatasetViewDescriptionData;
    private final RxProperty<ProtocolStepCaptureMode> mMode;
    private final AlmProtocolRepositoryProvider mRepositoryProvider;
    /**
     * Read once at construction from the session, so createProtocolStep does not see later changes
     * to the monitor count.
     */
    private final int mNumberOfMonitors;

    public ProtocolStepCaptureModel(final ViewingFrame viewingFrame, final AlmProtocolRepositoryProvider repositoryProvider, final JxBrowserEventBus eventBus) {
        mViewingFrame = viewingFrame;
        mEventBus = eventBus;
        mLogger = PrefixLogger.createWithSimpleName(this);

        mDatasetViewDescriptionData = RxProperty.create(Lists.newArrayList());
        mMode = RxProperty.create(ProtocolStepCaptureMode.OFF);
        mRepositoryProvider = Objects.requireNonNull(repositoryProvider);
        mNumberOfMonitors = mViewingFrame.getSession().getMonitorCount();

        setupProtocolStepCaptureDataResetter();
        registerProperties();
    }

    /**
     * Subscribes for the model's lifetime; every emission of OFF passes INITIAL_STEP_DATA to
     * setProtocolStepCaptureData.
     */
    private void setupProtocolStepCaptureDataResetter() {
        mMode.getObservable()
                .filter(mode -> mode == ProtocolStepCaptureMode.OFF)
                .subscribe(mode -> setProtocolStepCaptureData(INITIAL_STEP_DATA));
    }

    @Override
    public void destroy() {
        mDatasetViewDescriptionData.destroy();
        mMode.destroy();
    }

    @Override
    public void reset() {
        // Resets the mode before the description list; if the mode property's reset emits OFF, the
        // resetter above also pushes the initial data.
        mMode.reset();
        mDatasetViewDescriptionData.reset();
    }

    public Single<Response> resetWebApp() {
        // The request type is the runtime simple class name plus ".clearApp" with a fresh random
        // id, and the raw response is handed back to the caller.
        final Request request = new Request(getClass().getSimpleName() + ".clearApp", null, UUID.randomUUID().toString());
        return mEventBus.sendRequest(request);
    }

    public Single<Void> setProtocolStepCaptureData(final ProtocolStepCaptureData protocolStepCaptureData) {
        final Request request = new Request(getClass().getSimpleName() + ".setProtocolStepCaptureData", protocolStepCaptureData, UUID.randomUUID().toString());
        // The response, including an error response, is discarded and mapped to null, so only
        // completion is reported.
        return mEventBus.sendRequest(request)
                .map(response -> null);
    }

    private Optional<BasicProtocolStep> createCapturedStep(final List<DatasetViewDescriptionData> datasetViewDescriptionDatas, final boolean swapPairs) {
        try {
            // Every exception in this block, including this IllegalStateException when the mode is
            // OFF, is caught below, so a failed capture ends as an empty Optional rather than a
            // thrown exception.
            Preconditions.checkState(getMode() != ProtocolStepCaptureMode.OFF, "It is not possible to update the captured step when the Protocol Capture Mode is OFF");
            mLogger.printTrace("Updating captured protocol step from captured/edited information:");

            int viewportIndex = 0;
            // Logs each viewport's attributes and display options at trace level before anything
            // is validated, so input that later fails is still recorded.
            for (final DatasetViewDescriptionData viewDescription : datasetViewDescriptionDatas) {
                mLogger.printTrace("Viewport " + viewportIndex++);

                for (final AttributeInfo attributeInfo : viewDescription.getAttributeInfos()) {
                    if (attributeInfo instanceof MatchClauseAttributeInfo) {
                        mLogger.printTrace(((MatchClauseAttributeInfo) attributeInfo).toString());
                    } else {
                        mLogger.printTrace(attributeInfo.toString());
                    }
                }

                mLogger.printTrace("With Display Options: " + viewDescription.getDisplayOptions());
            }

            final VirtualMonitorLayoutApi virtualMonitorManager = CaptureUtilities.getVirtualMonitorManager(mViewingFrame);
            // The number of descriptions must equal the layout's total cell count, because the
            // index walk below reads one description per cell.
            assertDatasetViewDescriptionSize(datasetViewDescriptionDatas, virtualMonitorManager);

            // Works on newly built descriptions in a new list, so the swaps below reorder that
            // list and not the caller's.
            final List<DatasetViewDescriptionData> datasetViewDescriptionDataWithoutAnyMatches = filterOutAnyMatches(datasetViewDescriptionDatas);

            // Swaps entry 0 with 1, 2 with 3 and so on; with five descriptions size/2 is 2, so
            // pairs (0,1) and (2,3) swap and entry 4 stays where it is.
            if (swapPairs) {
                int left = 0;
                int right = 1;
                for (int i = 0; i < datasetViewDescriptionDataWithoutAnyMatches.size() / 2; i++) {
                    swapViewDescriptions(datasetViewDescriptionDataWithoutAnyMatches, left, right);
                    left += 2;
                    right += 2;
                }
            }

            // Running index shared by all monitor layouts so that view descriptions are consumed in order
            int[] viewDescriptionIndex = {0};
            // Monitor grids are visited in layout order; for a 2 by 2 grid followed by a 1 by 2
            // grid, the first layout takes descriptions 0 to 3 and the second takes 4 and 5.
            return Optional.of(createProtocolStep(virtualMonitorManager.getLayout().getElements().stream()
                    .map(cellGrid -> createMonitorLayout(viewDescriptionIndex,
                            datasetViewDescriptionDataWithoutAnyMatches,
                            cellGrid.getGrid(),
                            mRepositoryProvider))
                    .collect(Collectors.toList())));
        } catch (final Exception e) {
            // Resets the mode and the description list before logging the failure and reporting it
            // to the user through the session's error reporter.
            reset();

            mLogger.printException("Failed to capture a protocol step using data: " + datasetViewDescriptionDatas, e);
            ErrorReporter.getInstance().reportMessage(mViewingFrame.getSession(), "Failed to capture layout.");

            return Optional.empty();
        }
    }

    private void swapViewDescriptions(final List<DatasetViewDescriptionData> datasetViewDescriptionDataWithoutAnyMatches, final int leftIndex,
            final int rightIndex) {
        Object tempLabel = null;
        final DatasetViewDescriptionData tempViewDescription = datasetViewDescriptionDataWithoutAnyMatches.get(leftIndex);
        datasetViewDescriptionDataWithoutAnyMatches.set(leftIndex, datasetViewDescriptionDataWithoutAnyMatches.get(rightIndex));
        datasetViewDescriptionDataWithoutAnyMatches.set(rightIndex, tempViewDescription);
    }

    /**
     * Throws IllegalStateException with both sizes in the message; a 2 by 2 layout given three
     * descriptions yields expected [4] but it was [3].
     */
    private static void assertDatasetViewDescriptionSize(final List<DatasetViewDescriptionData> datasetViewDescriptionData, final VirtualMonitorLayoutApi virtualMonitorManager) {
        final int expectedSize = virtualMonitorManager.getLayout().getTotalCellCount();
        final int actualSize = datasetViewDescriptionData.size();

        Preconditions.checkState(actualSize == expectedSize, MessageFormat.format("Expected dataset view description size to be [{0}] but it was [{1}]", expectedSize, actualSize));
    }

    private static List<DatasetViewDescriptionData> filterOutAnyMatches(final List<DatasetViewDescriptionData> datasetViewDescriptionData) {
        return datasetViewDescriptionData.stream()
                .map(ProtocolStepCaptureModel::buildFilterDatasetViewDescriptionData)
                .collect(Collectors.toList());
    }

    /**
     * Builds a new description that keeps only attributes that are match clauses marked as used,
     * or whose first match is something other than "Any"; the other fields are passed through
     * unchanged.
     */
    private static DatasetViewDescriptionData buildFilterDatasetViewDescriptionData(final DatasetViewDescriptionData datasetViewDescriptionData) {
        final List<AttributeInfo> filteredAttributeInfos = datasetViewDescriptionData.getAttributeInfos().stream()
                .filter(attributeInfo -> isUsedMatchClauseAttributeInfo(attributeInfo) || isNotAnyMatch(attributeInfo))
                .collect(Collectors.toList());

        return new DatasetViewDescriptionData(filteredAttributeInfos, datasetViewDescriptionData.getChronologyModality(), datasetViewDescriptionData.getExtraConfigurations(),
                datasetViewDescriptionData.getDisplayOptions(), datasetViewDescriptionData.getReformatOptions());
    }

    private static boolean isNotAnyMatch(final AttributeInfo attributeInfo) {
        // An attribute with no matches counts as an Any match and is dropped unless it is a used
        // match clause; matches ["CT", "Any"] are kept while ["Any", "CT"] are dropped.
        return !attributeInfo.getMatches().isEmpty() && !attributeInfo.getMatches().get(0).equals("Any");
    }

    private static boolean isUsedMatchClauseAttributeInfo(final AttributeInfo attributeInfo) {
        return attributeInfo instanceof MatchClauseAttributeInfo && ((MatchClauseAttributeInfo) attributeInfo).getUseAttribute();
    }

    private MonitorLayout createMonitorLayout(final int[] viewDescriptionIndex, final List<DatasetViewDescriptionData> datasetViewDescriptionData, final Grid grid,
            final AlmProtocolRepositoryProvider repositoryProvider) {
        final List<ViewDescription> viewDescriptions = IntStream.range(0, grid.getNumberOfCells())
                .mapToObj(offset -> {
                    // Post-increments the shared counter so the next cell, on this or a later
                    // monitor, reads the next description; the same flat index also selects the
                    // displayed viewer whose grid is copied.
                    final int index = viewDescriptionIndex[0]++;
                    return createViewDescription(index, datasetViewDescriptionData.get(index), repositoryProvider);
                })
                .collect(Collectors.toList());
        return new DefaultMonitorLayout(grid, viewDescriptions);
    }

    private ViewDescription createViewDescription(final int viewIndex, final DatasetViewDescriptionData datasetViewDescriptionData,
            final AlmProtocolRepositoryProvider repositoryProvider) {
        // An empty dataset type short-circuits to the shared empty description, so that cell's
        // chronology, display and reformat options are not used.
        final DatasetType datasetType = CaptureUtilities.createDatasetType(datasetViewDescriptionData, repositoryProvider);
        if (datasetType instanceof EmptyDatasetType) {
            return ViewDescription.EMPTY_VIEW_DESCRIPTION;
        }

        final Optional<ChronologyTag> chronologyTag = CaptureUtilities.extractChronologyTag(datasetViewDescriptionData.getAttributeInfos());
        final Optional reformatOptionsData = Optional.ofNullable(datasetViewDescriptionData.getReformatOptions());

        final ViewDescription viewDescription = DefaultViewDescription.create(
                datasetType,
                chronologyTag.orElse(ChronologyTags.CURRENT),
                datasetViewDescriptionData.getChronologyModality(),
                datasetViewDescriptionData.getExtraConfigurations().getRequired(),
                getImageViewGrid(viewIndex),
                DisplayOptionsDataUtils.buildViewWindowLevel(datasetViewDescriptionData.getDisplayOptions()),
                (ReformatData) ReformatOptionsDataUtils.buildViewReformatData(reformatOptionsData).orElse(null));

        final Optional<ViewDisplayOptions> viewDisplayOptions = DisplayOptionsDataUtils.buildViewDisplayOptions(datasetViewDescriptionData.getDisplayOptions());
        // Display options are applied, and enabled, only when the helper yields them; otherwise
        // the description built above is returned as is.
        if (viewDisplayOptions.isPresent()) {
            return OverrideViewDescription.setDisplayOptions(OverrideViewDescription.setEnableViewDisplayOptions(viewDescription, true), viewDisplayOptions.get());
        } else {
            return viewDescription;
        }
    }

    private Grid getImageViewGrid(final int viewIndex) {
        // Looks the manager up again on each call and indexes the displayed viewers by the flat
        // cell index, so that index must be below the number of displayed viewers.
        final VirtualMonitorLayoutApi virtualMonitorManager = CaptureUtilities.getVirtualMonitorManager(mViewingFrame);
        return virtualMonitorManager.getDisplayedViewers().get(viewIndex).getSeriesSource().getGrid();
    }

    private BasicProtocolStep createProtocolStep(final List<MonitorLayout> monitorLayouts) {
        // Stays empty unless the stretched branch below adds SINGLE_MONITOR.
        final Set<StepOption> stepOptions = Sets.newHashSet();
        List<MonitorLayout> updatedMonitorLayouts = monitorLayouts;

        // A single captured layout on a multi-monitor setup is placed on the first monitor only
        if (monitorLayouts.size() == 1 && mNumberOfMonitors > 1) {
            updatedMonitorLayouts = createStretchedMonitorLayouts(monitorLayouts.get(0), stepOptions);
        }

        // Each captured step gets a fresh random id.
        return new BasicProtocolStep(UUID.randomUUID(), updatedMonitorLayouts, stepOptions);
    }

    private List<MonitorLayout> createStretchedMonitorLayouts(final MonitorLayout singleCapturedLayout, final Set<StepOption> stepOptions) {
        stepOptions.add(StepOption.SINGLE_MONITOR);
        // Starts from an empty step sized to the monitor count and replaces its first layout; with
        // three monitors the result is the captured layout followed by two empty ones. The option
        // set passed in is modified here.
        final List<MonitorLayout> updatedMonitorLayouts = Lists.newArrayList(BasicStepDefinition.createEmptyProtocolStep(mNumberOfMonitors).getMonitorLayouts());
        updatedMonitorLayouts.set(0, singleCapturedLayout);

        return updatedMonitorLayouts;
    }

    @SuppressWarnings("unchecked")
    public Observable<Optional<BasicProtocolStep>> getCapturedStep(final boolean swapPairs) {
        final Request request = new Request(getClass().getSimpleName() + ".getDatasetViewDescriptionDatas", null, UUID.randomUUID().toString());

        // An error response is logged and mapped to null, which the next step turns into an empty
        // Optional without resetting the model, unlike failures inside createCapturedStep.
        return mEventBus.sendRequest(request)
                .<List<DatasetViewDescriptionData>>map(response -> {
                    if (response.getResponseType() == Response.ResponseType.Error) {
                        DebugUtilities.printError(MessageFormat.format("Could not get captured step data from the capture web app. {0}", response.getContent()));
                        return null;
                    } else {
                        return (List<DatasetViewDescriptionData>) response.getContent();
                    }})
                .<Optional<BasicProtocolStep>>map(datasetViewDescriptionDatas -> {
                    if (datasetViewDescriptionDatas == null) {
                        return Optional.empty();
                    }

                    return createCapturedStep(datasetViewDescriptionDatas, swapPairs);
                })
                .toObservable();
    }

    public Observable<ProtocolStepCaptureMode> getModeObservable() {
        return mMode.getObservable();
    }

    public ProtocolStepCaptureMode getMode() {
        return mMode.getValue();
    }

    public void setMode(final ProtocolStepCaptureMode mode) {
        mMode.setValue(mode);
    }

    private void registerProperties() {
        // Exposes the description list on the bus under the id "datasetViewDescriptionData".
        mEventBus.registerProperty(mDatasetViewDescriptionData, DATASET_VIEW_DESCRIPTION_DATA_PROPERTY_ID);
    }

    /**
     * Of these modes, this class tests only OFF, which triggers the initial data push and makes
     * createCapturedStep fail.
     */
    public enum ProtocolStepCaptureMode {
        OFF,
        ADD,
        ADD_AND_CREATE_PROTOCOL, EDIT_STEP, EDIT_PROTOCOL_MATCHING, DELETE, STEP_REORDER,
    }
}
