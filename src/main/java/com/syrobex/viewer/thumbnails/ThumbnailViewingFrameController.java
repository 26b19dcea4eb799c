/*
 * Drives the thumbnail area of a viewing frame: a grid of ThumbnailsPanel instances, one per
 * viewport cell, plus a header pane with a settings menu. A load request discards the old panels,
 * installs a new patient model and switches the grid to the strip provider. A workflow flag event
 * drops the model and shows the placeholder, and a study event spreads the open studies over the
 * visible panels. The grid creates panels lazily through getViewportComponent and reports
 * additions and removals, which trigger redistribution; aggregated frame events refresh the model.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventAggregator;
import GuiUtilities.Event.EventAggregator.EventAggregatorListener;
import GuiUtilities.Event.EventAggregatorBuilder;
import GuiUtilities.Event.EventListener;

import MelvaVo.GridPanelController;
import MelvaVo.ScalableCheckBoxMenuItem;

import Viewer.Event.MainframeEventFilter;
import Viewer.Event.MainframeNotifyEvent;
import Viewer.Event.MainframeStatusEvent;
import Viewer.Event.ObjectEvent;
import Viewer.Event.SourceEvent;
import Viewer.Event.StringSourceEvent;
import Viewer.Event.StudyEvent;
import Viewer.Event.WorkflowFlagEvent;
import Viewer.Event.LoadRequestEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.BrowserContainer;
import Viewer.Gui.Mainframe.ChangeListener;
import Viewer.Gui.Mainframe.ClosingOrderUtilities;
import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.BaseActionHandler;
import Viewer.Layout.StudyOrderId;
import Viewer.Preferences.SessionPreferences;
import Viewer.StudyInfo.ModalityLayout;
import Viewer.StudyInfo.ModalitySeriesMap;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ViewAssignment;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.awt.event.ActionEvent;
import java.util.Comparator;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ThumbnailViewingFrameController implements ThumbnailArea {

    public static final String selectedViewportLabel =
            ThumbnailLocalization.localize("ThumbnailViewingFrameController.ShowThumbnailForSelectedViewport.CheckBox.Label");

    public static final String differentStripLabel =
            ThumbnailLocalization.localize("ThumbnailViewingFrameController.ShowDifferentThumbnailStrip.CheckBox.Label");

    private static final String thumbnailsHeaderTitle =
            ThumbnailLocalization.localize("ThumbnailViewingFrameController.Thumbnails.Header.Title");

    private static final String imageThumbnailsHeaderName =
            ThumbnailLocalization.localize("ThumbnailViewingFrameController.ImageThumbnails.Header.Name");

    final ViewingFrame mainFrame;
    /**
     * Shared selection state: setHighlighted and isSelected go through it, and each new panel
     * receives it too.
     */
    private final ThumbnailSelectionBridge expansionState;
    private final EventListener loadListener;
    private final EventListener closeListener;
    private final EventListener studyChangeListener;
    private final EventAggregator eventAggregator;
    /**
     * The grid's fixed provider; its delegate switches between the strip provider and the
     * placeholder as orders load and close.
     */
    final ThumbnailViewportHolder thumbnailViewport = new ThumbnailViewportHolder(this);
    final GridPanelController viewportLayout;

    /**
     * Visible panel count last recorded by updateThumbnails or the add/remove handlers, which
     * compare against it to decide whether to redistribute.
     */
    private int previousVisibleCount = 0;

    /**
     * Panels indexed by grid cell; the list can be longer than the grid's cell count, so only the
     * first visibleControllerCount entries count as visible.
     */
    final List<ThumbnailsPanel> thumbnailControllers = Lists.newArrayList();

    final VerticalHeaderPanel thumbnailPane;

    private final JComponent rootComponent;

    /**
     * Patient model for the loaded order, or null before a load and after a close; new panels are
     * built against it.
     */
    ThumbnailPatientModelManager currentStudyModel;

    /**
     * Last layout received from a study event, kept so the add/remove handlers can redistribute
     * it; reset to EMPTY on close.
     */
    ModalityLayout currentStudyInfo = ModalitySeriesMap.EMPTY;

    /**
     * Registers the three frame listeners that dispose removes again, builds the aggregator and
     * grid, and hides the header pane until a load. setSplitView runs while the panel list is
     * still empty, so here it only sets the grid's active flag.
     */
    public ThumbnailViewingFrameController(ViewingFrame mainFrame, ThumbnailSelectionBridge expansionState) {
        this.mainFrame = mainFrame;
        this.expansionState = expansionState;
        this.loadListener = createLoadListener();
        this.mainFrame.addListener(LoadRequestEvent.class, loadListener);
        this.closeListener = createCloseListener();
        this.mainFrame.addListener(WorkflowFlagEvent.class, closeListener);
        this.studyChangeListener = createStudyChangeListener();
        this.mainFrame.addListener(StudyEvent.class, studyChangeListener);
        this.eventAggregator = createEventAggregator(mainFrame);
        this.viewportLayout = new GridPanelController(thumbnailViewport);
        this.thumbnailPane =
                new VerticalHeaderPanel(thumbnailsHeaderTitle, imageThumbnailsHeaderName, false, null, createMenuSupplier());
        this.thumbnailPane.setVisible(false);
        rootComponent = BrowserContainer.createContainer(viewportLayout.getPanel(), thumbnailPane);
        setSplitView(mainFrame.getPreferences().isShowDifferentThumbnailStrip());
        PriorColourCodingController.forViewer(mainFrame).addListener(createRefreshListener());
    }

    /**
     * Any of these event types triggers the aggregator listener; session string events first pass
     * a MainframeEventFilter built for this frame.
     */
    private EventAggregator createEventAggregator(ViewingFrame frame) {
        EventAggregatorBuilder builder = new EventAggregatorBuilder(createAggregatorListener());
        builder.register(frame.getSession().getSessionEventDispatcher(), StringSourceEvent.class, new MainframeEventFilter(frame));
        builder.register(frame.getEventDispatcher(), MainframeStatusEvent.class);
        builder.register(frame.getEventDispatcher(), MainframeNotifyEvent.class);
        builder.register(frame.getEventDispatcher(), SourceEvent.class);
        builder.register(frame.getEventDispatcher(), ObjectEvent.class);
        return builder.build();
    }

    private EventAggregatorListener createAggregatorListener() {
        return new EventAggregatorListener() {
            @Override
            public void eventReceived() {
                // Events can arrive before any load or after a close, when there is no model to
                // refresh.
                if (currentStudyModel == null) {
                    return;
                }
                currentStudyModel.refreshAll();
            }
        };
    }

    private ChangeListener createRefreshListener() {
        return new ChangeListener() {
            @Override
            public void onChanged() {
                for (ThumbnailsPanel controller : thumbnailControllers) {
                    controller.refresh();
                }
            }
        };
    }

    private EventListener createLoadListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                LoadRequestEvent loadEvent = (LoadRequestEvent) event;
                // Clearing the panels first makes the grid's next requests create fresh panels
                // bound to the new model, instead of reusing panels built for the previous order.
                closeControllers();
                UniversalWorkflowItemId workflowItemId = loadEvent.getWorkflowItemId();
                RelevantPriorManager manager = mainFrame.getFrameState().getRelevantPriorManager();
                currentStudyModel = new ThumbnailPatientModelManager(workflowItemId, manager,
                        mainFrame.getFrameState()::isOrderRelevant, mainFrame.getViewerSession().getStudyInfo(),
                        mainFrame.getDataFilterHandler(), mainFrame.getFrameState().getLocalStudyCache(), ThumbnailViewingFrameController.this::comparator);
                // The strip provider routes the grid's component requests to getViewportComponent,
                // where the panels for this order are created.
                thumbnailViewport.setDelegate(new ThumbnailStripProvider(ThumbnailViewingFrameController.this));
                thumbnailPane.setVisible(true);
            }
        };
    }

    /**
     * Procedure ordering in the session takes priority; otherwise studies are sorted newest first.
     */
    final Comparator<SeriesSummary> comparator() {
        if (mainFrame.getSession().isProcedureOrderingEnabled()) {
            return ThumbnailStudies.BY_PROCEDURE_ID;
        }
        return ThumbnailStudies.NEWEST_FIRST;
    }

    private EventListener createCloseListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                // The model and layout are reset before the panels are closed, so aggregated
                // events arriving afterwards find a null model and return.
                currentStudyModel = null;
                currentStudyInfo = ModalitySeriesMap.EMPTY;
                closeControllers();
                thumbnailViewport.setDelegate(new NoStudiesPlaceholderProvider(ThumbnailViewingFrameController.this));
                thumbnailPane.setVisible(false);
            }
        };
    }

    /**
     * An exception from a panel is logged and ends the loop, but the finally block always empties
     * the list, so the next request builds new panels.
     */
    final void closeControllers() {
        try {
            for (ThumbnailsPanel controller : thumbnailControllers) {
                controller.disposeListeners();
            }
        } catch (Exception e) {
            DebugUtilities.printException("Unexpected exception while closing thumbnail controllers:", e);
        } finally {
            thumbnailControllers.clear();
        }
    }

    private EventListener createStudyChangeListener() {
        return new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                StudyEvent studyEvent = (StudyEvent) event;
                setStudy(studyEvent.getStudyInfo());
            }
        };
    }

    private Supplier<JPopupMenu> createMenuSupplier() {
        return new Supplier<JPopupMenu>() {
            @Override
            public JPopupMenu get() {
                return createPopupMenu(ThumbnailViewingFrameController.this, mainFrame.getPreferences());
            }
        };
    }

    /**
     * Split view deactivates the grid and is passed to each existing panel; panels created later
     * read the same preference in createController.
     */
    private void setSplitView(boolean splitView) {
        viewportLayout.setActive(!splitView);
        for (ThumbnailsPanel controller : thumbnailControllers) {
            controller.setDeIdentify(splitView);
        }
    }

    /**
     * Applies the flag through setEventsEnabled on each existing panel; new panels get it from
     * preferences in createController.
     */
    final void setDifferentStripsEnabled(boolean enabled) {
        for (ThumbnailsPanel controller : thumbnailControllers) {
            controller.setEventsEnabled(enabled);
        }
    }

    @Override
    public JComponent getComponent() {
        return rootComponent;
    }

    @Override
    public void setHighlighted(boolean highlighted) {
        expansionState.setSelected(highlighted);
    }

    @Override
    public boolean isSelected() {
        return expansionState.isSelected();
    }

    @Override
    public void reset() {
        for (ThumbnailsPanel controller : thumbnailControllers) {
            controller.refreshUi();
        }
    }

    public void dispose() {
        this.eventAggregator.close();
        mainFrame.removeListener(StudyEvent.class, studyChangeListener);
        mainFrame.removeListener(WorkflowFlagEvent.class, closeListener);
        mainFrame.removeListener(LoadRequestEvent.class, loadListener);
    }

    private void setStudy(ModalityLayout series) {
        this.currentStudyInfo = series;
        updateThumbnails(this.currentStudyInfo);
    }

    /**
     * Only viewer frames with at least one visible panel are updated; other cases return without
     * touching previousVisibleCount.
     */
    private void updateThumbnails(ModalityLayout newInfo) {
        if (mainFrame.getFrameType() != FrameType.VIEWER) {
            return;
        }
        ImmutableList<ThumbnailsPanel> visibleThumbnailControllers = visibleControllers();
        if (visibleThumbnailControllers.isEmpty()) {
            return;
        }
        for (ThumbnailsPanel controller : visibleThumbnailControllers) {
            controller.collapseAll();
        }
        // With no series in the new layout, the layout manager's current study is added to every
        // panel as a fallback.
        if (newInfo.getSeriesSet().isEmpty()) {
            assignCurrentStudy();
        }
        // Open studies are dealt out one per visible panel, and the last panel takes all the rest.
        // With 2 visible panels and studies A, B, C: A goes to panel 0, B to panel 1, and C also
        // goes to panel 1, because the index stops at numberOfViewports = 1.
        int splitViewport = 0;
        int numberOfViewports = visibleThumbnailControllers.size() - 1;
        for (Study study : newInfo.getOpenSeries()) {
            visibleThumbnailControllers.get(splitViewport)
                .addThumbnailSeries(ThumbnailStudies.fromStudyInfo(study));
            if (splitViewport < numberOfViewports) {
                splitViewport++;
            }
        }
        // Recorded only after a full update, so the add/remove handlers compare against the count
        // the studies were last spread over.
        previousVisibleCount = visibleControllerCount();
    }

    private void assignCurrentStudy() {
        Study currentStudy = mainFrame.getLayoutManager().getCurrentStudy();
        if (currentStudy != null) {
            for (ThumbnailsPanel controller : thumbnailControllers) {
                controller.addThumbnailSeries(ThumbnailStudies.fromStudyInfo(currentStudy));
            }
        }
    }

    final void handleViewportRemoved() {
        int visibleViewportCount = visibleControllerCount();
        // Captured before updateThumbnails, which overwrites previousVisibleCount with the new
        // count.
        int previousCount = previousVisibleCount;
        if (visibleViewportCount < previousCount) {
            updateThumbnails(this.currentStudyInfo);
            // Carry the state of controllers that are no longer visible over to their predecessors
            int index = previousCount - 1;
            // Each predecessor copies from its successor, walking down. For example, with 3 panels
            // before and 1 now, panel 1 copies from panel 2 and then panel 0 copies from panel 1.
            while (index > Math.max(visibleViewportCount - 1, 0)) {
                ThumbnailsPanel removed = thumbnailControllers.get(index);
                ThumbnailsPanel fill = thumbnailControllers.get(index - 1);
                fill.copyStateFrom(removed);
                index--;
            }
        } else {
            // When the count did not drop, only the stored count is synced and no studies move.
            previousVisibleCount = visibleViewportCount;
        }
    }

    /**
     * Called after the grid creates a cell. On growth, every visible panel but the last is
     * expanded before redistribution; going from 1 to 3 panels expands panels 0 and 1.
     */
    final void handleViewportAdded() {
        int visibleViewportCount = visibleControllerCount();
        if (visibleViewportCount > previousVisibleCount) {
            for (int index = 0; index < visibleViewportCount - 1; index++) {
                thumbnailControllers.get(index).expandAll();
            }
            updateThumbnails(this.currentStudyInfo);
        } else {
            previousVisibleCount = visibleViewportCount;
        }
    }

    /**
     * Builds debug text: the timeline's accession numbers if a timeline is given, then one line
     * per visible panel using its toString.
     */
    public String describeState(ViewAssignment timeline) {
        StringBuilder builder = new StringBuilder();
        builder.append("DuplicatedThumbnailController:\n");

        if (timeline != null) {
            builder.append("Timeline: ");
            for (Study info : timeline.getSeriesList()) {
                builder.append(info.getAccessionNumber()).append(" ");
            }
        }
        builder.append("\n");

        ImmutableList<ThumbnailsPanel> visibleThumbnailControllers = visibleControllers();
        int count = 0;
        for (ThumbnailsPanel controller : visibleThumbnailControllers) {
            builder.append("Controller ").append(count++).append(": ").append(controller.toString()).append("\n");
        }

        return builder.toString();
    }

    /**
     * The grid may have fewer cells than there are panels, or more before the panels are created,
     * so the smaller count is taken as the number of visible panels.
     */
    private int visibleControllerCount() {
        return Math.min(viewportLayout.getCellCount(), thumbnailControllers.size());
    }

    private ImmutableList<ThumbnailsPanel> visibleControllers() {
        // copyOf takes a snapshot, so callers iterate a fixed list even if the panel list changes
        // meanwhile.
        return ImmutableList.copyOf(thumbnailControllers.subList(0, visibleControllerCount()));
    }

    @Override
    public void selectOrder(OrderId orderId) {
        for (ThumbnailsPanel controller : thumbnailControllers) {
            controller.selectOrder(orderId);
        }
    }

    @Override
    public void clearThumbnails(String label) {
        for (ThumbnailsPanel controller : thumbnailControllers) {
            controller.setFilter(label);
        }
    }

    @Override
    public void refreshThumbnails(String tooltip) {
        for (ThumbnailsPanel controller : thumbnailControllers) {
            controller.setSortOrder(tooltip);
        }
    }

    public void reflowThumbnails() {
        for (ThumbnailsPanel controller : thumbnailControllers) {
            controller.refresh();
        }
    }

    /**
     * Each panel is reset and given the study's order id right away, while adding the series is
     * queued with invokeLater to run later on the Swing event thread.
     */
    @Override
    public void setStudy(final Study study) {
        for (final ThumbnailsPanel controller : thumbnailControllers) {
            controller.reset();
            controller.setOrderId(new StudyOrderId(study));
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    controller.addThumbnailSeries(ThumbnailStudies.fromStudyInfo(study));
                }
            });
        }
    }

    private OrderId currentOrderId() {
        return ClosingOrderUtilities.toOrderId(mainFrame.getFrameState().getWorkflowItemId());
    }

    /**
     * The check box labelled differentStripLabel starts from the different-strip preference and
     * runs createSelectedViewportHandler, which sets split view and saves that preference. The one
     * labelled selectedViewportLabel starts from the selected-viewport preference and runs
     * createDifferentStripHandler.
     */
    static JPopupMenu createPopupMenu(final ThumbnailViewingFrameController controller, final SessionPreferences preferences) {
        JPopupMenu menu = new JPopupMenu();
        Action differentStripAction = ActionBuilder.createMenuItemAction("", differentStripLabel, null, null, null,
                preferences.isShowDifferentThumbnailStrip(), createSelectedViewportHandler(controller, preferences));
        Action selectedViewportAction = ActionBuilder.createMenuItemAction("", selectedViewportLabel, null, null, null,
                preferences.isShowThumbnailForSelectedViewport(), createDifferentStripHandler(controller, preferences));
        menu.add(new ScalableCheckBoxMenuItem(differentStripAction));
        menu.add(new ScalableCheckBoxMenuItem(selectedViewportAction));
        ResolutionManager.manageFontAndIconSize(menu);
        return menu;
    }

    private static BaseActionHandler createSelectedViewportHandler(final ThumbnailViewingFrameController controller, final SessionPreferences preferences) {
        return new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent event) {
                // Casts the event source to a button; its selected state is the new value, which
                // is applied and then saved.
                boolean selected = ((AbstractButton) event.getSource()).isSelected();
                controller.setSplitView(selected);
                preferences.setShowDifferentThumbnailStrip(selected);
            }
        };
    }

    private static BaseActionHandler createDifferentStripHandler(final ThumbnailViewingFrameController controller, final SessionPreferences preferences) {
        return new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent event) {
                boolean selected = ((AbstractButton) event.getSource()).isSelected();
                controller.setDifferentStripsEnabled(selected);
                preferences.setShowThumbnailForSelectedViewport(selected);
            }
        };
    }

    /**
     * Returns the panel for a grid cell, creating one and inserting it at that index when none
     * exists. For example, with 2 panels, a request for index 2 creates panel 2 and appends it.
     */
    JComponent getViewportComponent(int index) {
        ThumbnailsPanel controller = null;
        if (index < thumbnailControllers.size()) {
            controller = thumbnailControllers.get(index);
        }
        if (controller == null) {
            controller = createController(index);
            thumbnailControllers.add(index, controller);
        }
        return controller.getComponent();
    }

    private ThumbnailsPanel createController(int index) {
        // Flags and the order id are read from preferences and the frame at creation time, so
        // later panels pick up changes made since.
        ThumbnailsPanel controller = new ThumbnailsPanel(mainFrame, currentStudyModel, expansionState, new ThumbnailIconProvider(mainFrame), index);
        controller.setEventsEnabled(mainFrame.getPreferences().isShowThumbnailForSelectedViewport());
        controller.setDeIdentify(mainFrame.getPreferences().isShowDifferentThumbnailStrip());
        controller.setOrderId(currentOrderId());
        return controller;
    }

}
