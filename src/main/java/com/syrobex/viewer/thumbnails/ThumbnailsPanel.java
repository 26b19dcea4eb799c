/*
 * Builds and drives the thumbnail area of one viewing frame: a study navigator beside or above a
 * list of series thumbnails, with optional extension components. Data enters through setOrderId,
 * which subscribes orderListener to the registry for that order. Each model the registry delivers
 * replaces selection, is pushed into the navigator, and its expanded studies and series are then
 * loaded into thumbnailPresenter. Navigator model properties feed back into the layout (collapsed
 * state, orientation), into thumbnail highlighting, and into a coalesced reload when the expanded
 * studies change. Frame events keep the selection in step with the image views, and
 * disposeListeners detaches the frame, session and navigator hooks.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.PreferenceChangedEvent;
import Viewer.Event.StudyKeyEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.Layout.StudyMatcher;
import Viewer.Layout.StudyOrderId;
import Viewer.StudyInfo.Series;
import Viewer.StudyInfo.Study;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManagerComponentUpdater;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.navigator.AccessionNumberResolver;
import com.syrobex.viewer.thumbnails.navigator.StudyFocusListener;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.DisplayOrientations;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorPresenter;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorStudyModel;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import rx.Subscription;

public class ThumbnailsPanel {
    final ViewingFrame frame;
    private final ThumbnailPatientModelManager orderRegistry;
    final ThumbnailSelectionBridge eligibility;
    final int frameIndex;
    private final JComponent container;
    final ThumbnailManager thumbnailPresenter;
    private final JPanel imagePanel;
    private final ThumbnailContainerPanel thumbnailList;
    private final Optional<JPanel> extensionPanel;
    private final ThumbnailPopupMenu popupMenu;
    private final EventListener<ImageViewChangeEvent> viewerEventListener;
    final ThumbnailListener seriesFactory;
    final MouseListener mouseListener;
    final ThumbnailNavigatorPresenter navigator;
    private final JComponent navigatorPanel;
    private final EventListener<StudyKeyEvent> studyEventListener;
    private final ThumbnailPatientModelListener orderListener;
    /**
     * Holds the latest model delivered by orderListener. It starts as EMPTY rather than null so
     * that the refresh methods and the tooltip supplier have a model to read before the first
     * delivery.
     */
    ThumbnailPatientModel selection = ThumbnailPatientModel.EMPTY;
    /**
     * Holds the series of the expanded studies as last loaded into thumbnailPresenter.
     * refreshDisplayed compares against it to skip unchanged reloads, and the selection callbacks
     * and the image-view sync use it to tell whether something is already shown.
     */
    List<Series> displayedStudies = ImmutableList.of();
    /**
     * Holds the expanded encrypted priors from the last load; refreshDisplayed keeps it only for
     * its change check.
     */
    private List<SeriesSummary> displayedSeries = ImmutableList.of();
    /**
     * The order for which orderListener is registered with the registry; it is NULL_ORDER
     * initially and after reset.
     */
    private OrderId orderId = StudyMatcher.NULL_ORDER;
    /**
     * At most one of selectedSeries and selectedImageId is set, because both setters clear the
     * pair first. showSelection scrolls to whichever one is set, or to the whole order when
     * neither is.
     */
    private SeriesSummary selectedSeries = null;
    private PersistentImageId selectedImageId = null;
    private final EventListener<PreferenceChangedEvent> preferenceListener;
    private final PropertyChangeListener collapsedListener;
    private final PropertyChangeListener expandedListener;
    private final PropertyChangeListener highlightListener;
    private final PropertyChangeListener orientationListener;
    /**
     * Both flags gate image-view events in shouldHandleEvent; see setEventsEnabled and
     * setDeIdentify.
     */
    private boolean eventsEnabled = true;
    private boolean displayedStudyFilterEnabled = true;
    /**
     * Set last in disposeListeners; the resolution updater checks it and stops queuing refreshes
     * once it is true.
     */
    boolean disposed;
    StudyToolTipGenerator deIdentifyState;
    private final ThumbnailDataSource popupListener;
    private final Subscription deIdentifySubscription;

    /**
     * The order of assignments matters. mouseListener and deIdentifyState are passed into the
     * thumbnail list and the navigator, so they must exist first. popupListener must exist before
     * createExtensionPanel uses it. imagePanel, navigatorPanel and orientationListener must all be
     * set before applyCollapsed builds the layout. The navigator starts collapsed when the stored
     * preference says this frame index is not expanded.
     */
    public ThumbnailsPanel(ViewingFrame inFrame, ThumbnailPatientModelManager inOrderRegistry,
            ThumbnailSelectionBridge inTransferHandler, AccessionNumberResolver inAccessionProvider,
            int inFrameIndex) {
        frame = inFrame;
        orderRegistry = inOrderRegistry;
        frameIndex = inFrameIndex;
        eligibility = inTransferHandler;
        container = createContainerPanel();

        mouseListener = createMouseListener();
        orderListener = createOrderListener();
        deIdentifyState = createDeIdentifyState();
        // deIdentifyState follows the session's stream until disposeListeners unsubscribes.
        deIdentifySubscription = frame.getSession().getDeIdentifyUpdates()
                .onChange(deIdentify -> deIdentifyState.setDeIdentify(deIdentify));

        popupMenu = new ThumbnailPopupMenu(inFrame, createDisplayListener(), "Popup");
        // The study filter reads navigator only when it is called, so it works only after
        // navigator has been assigned below.
        thumbnailPresenter = new ThumbnailManager(inFrame, createThumbnailCreator(inAccessionProvider),
                createRefreshTask(), createStudyFilter());
        thumbnailList = new ThumbnailContainerPanel(inFrame, thumbnailPresenter, deIdentifyState, mouseListener);
        viewerEventListener = createViewerEventListener();
        inFrame.addListener(ImageViewChangeEvent.class, viewerEventListener);
        studyEventListener = createStudyEventListener();
        inFrame.addListener(StudyKeyEvent.class, studyEventListener);
        seriesFactory = createSeriesListener();
        preferenceListener = createEventListener();
        inFrame.getSession().addListener(PreferenceChangedEvent.class, preferenceListener);

        boolean isExpanded = inFrame.getSession().getUserPreferences().isPanelExpanded(frameIndex);
        navigator = new ThumbnailNavigatorPresenter(inFrame, deIdentifyState,
                createStudyClickHandler(), inAccessionProvider, isViewerFrame(), !isExpanded);
        ThumbnailNavigatorModel navigatorModel = navigator.getModel();
        navigatorPanel = navigator.getPanel();

        collapsedListener = createCollapseListener();
        // Each listener is also kept in a field, so the panel holds a reference to it for as long
        // as it is registered.
        navigatorModel.addWeakPropertyChangeListener(ThumbnailNavigatorModel.Collapsed, collapsedListener);
        expandedListener = createExpandedListener();
        navigatorModel.addWeakPropertyChangeListener(ThumbnailNavigatorModel.ExpandedStudies, expandedListener);
        highlightListener = createSelectionListener();
        navigatorModel.addWeakPropertyChangeListener(ThumbnailNavigatorModel.HighlightStudy, highlightListener);
        orientationListener = createOrientationListener();
        popupListener = new DisplayedStudyIndex(navigator.getModel());
        extensionPanel = createExtensionPanel();
        imagePanel = createNavigatorContainer();
        // Builds the first layout and brings the stored preference and the orientation listener
        // into line with the navigator's initial collapsed state.
        applyCollapsed(navigatorModel.getCollapsed());

        updateExtensionPanel();
        manageResolution();
    }

    /**
     * Asks the frame for extra components and returns empty when there are none, so
     * updateExtensionPanel then adds nothing. Otherwise the components go in one row, one column
     * each, with fill BOTH and weight 1.0. Three components therefore take columns 0, 1 and 2 and
     * share any extra space equally.
     */
    private Optional<JPanel> createExtensionPanel() {
        ThumbnailActionListener selectionCallbacks = createSelectionCallbacks();
        Collection<JComponent> result = frame.getThumbnailAreaExtensions(popupListener, selectionCallbacks);
        if (result.isEmpty()) {
            return Optional.empty();
        }
        JPanel panel = new JPanel(new GridBagLayout());
        int index = 0;
        GridBagBuilder builder = new GridBagBuilder();
        for (JComponent entry : result) {
            panel.add(entry, builder.setLocation(index++, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0)
                    .getConstraints());
        }
        return Optional.of(panel);
    }

    private StudyFilter createStudyFilter() {
        return new StudyFilter() {
            @Override
            public boolean matches(String accNumber) {
                // Returns true when a displayed study's title equals the accession number and the
                // user has selected that study. With no displayed studies it returns false.
                for (ThumbnailNavigatorStudyModel study : navigator.getModel().getDisplayedStudyModels()) {
                    if (study.getStudy().getTitle().equals(accNumber)
                            && navigator.isSelectedByUser(study.getStudy())) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private ThumbnailActionListener createSelectionCallbacks() {
        return new ThumbnailActionListener() {
            @Override
            public void onSelected(SeriesSummary s) {
                // When every study of the summary is already among the displayed series, the list
                // only scrolls to it; otherwise the study is first selected in the navigator. A
                // summary with no studies counts as displayed, because containsAll of an empty
                // collection is true.
                if (displayedStudies.containsAll(s.getStudies())) {
                    showSeries(s);
                } else {
                    selectStudy(s);
                }
            }

            @Override
            public void onHovered(SeriesSummary s) {
                navigator.updateStudyView(s);
            }

            @Override
            public void onActivated(SeriesSummary summary) {
                navigator.refreshView();
            }
        };
    }

    private Runnable createRefreshTask() {
        // Handed to ThumbnailManager; it reapplies the current series, image or order to the list
        // through showSelection.
        return () -> showSelection();
    }

    private StudyToolTipGenerator createDeIdentifyState() {
        // The supplier reads selection each time it is called, so tooltips follow later models
        // rather than the EMPTY model present at construction.
        return new StudyToolTipGenerator(() -> selection.getSeriesByStudy());
    }

    private ThumbnailCreator createThumbnailCreator(AccessionNumberResolver accessionProvider) {
        return new ThumbnailCreator() {
            @Override
            public StudyDescriptionPanel create(SeriesSummary series, ImmutableList<SeriesAvailabilityEntry> priors,
                    boolean onNewRow) {
                // The relevant-prior manager and the scale factor are read on every call, so each
                // new description panel uses the frame's current values.
                RelevantPriorManager relevantPriorManager = frame.getFrameState().getRelevantPriorManager();
                Supplier<String> labelSupplier = ToolTipSuppliers.labelSupplier(series, deIdentifyState);
                ScaleFactor scaleFactor = ResolutionManager.getScaleFactor(frame);
                return new StudyDescriptionPanel(series, priors, frame, onNewRow, seriesFactory, relevantPriorManager,
                        accessionProvider, mouseListener, labelSupplier, scaleFactor);
            }
        };
    }

    private ThumbnailDisplayListener createDisplayListener() {
        return series -> activateSeries(series);
    }

    private boolean isViewerFrame() {
        return frame.getFrameType() == FrameType.VIEWER;
    }

    private PropertyChangeListener createSelectionListener() {
        return new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Highlight changes arrive as an old and a new summary, and either may be null,
                // meaning no previous or no new highlight. Each non-null one is switched off or on
                // in the presenter.
                SeriesSummary series = (SeriesSummary) evt.getNewValue();
                SeriesSummary oldSeries = (SeriesSummary) evt.getOldValue();
                if (oldSeries != null) {
                    thumbnailPresenter.setSeriesSelected(oldSeries, false);
                }
                if (series != null) {
                    thumbnailPresenter.setSeriesSelected(series, true);
                }
            }
        };
    }

    private StudyFocusListener createStudyClickHandler() {
        return s -> showSeries(s);
    }

    /**
     * setSelectedSeries resets the list and drops any selected image before the list scrolls to
     * the series.
     */
    private void showSeries(SeriesSummary s) {
        setSelectedSeries(s);
        thumbnailList.showItem(s);
    }

    private void showImage(PersistentImageId imageId) {
        setSelectedImage(imageId);
        thumbnailList.showImage(imageId);
    }

    private PropertyChangeListener createExpandedListener() {
        return new PropertyChangeListener() {
            // Coalesces bursts of expanded-study changes. The first change queues one refresh on
            // the event thread, and later changes are dropped until that refresh runs. Because
            // refreshDisplayed reads the navigator state when it runs, the dropped changes are
            // still reflected. The reload is forced only while the user has a selection in the
            // navigator.
            boolean scheduled = false;

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (scheduled) {
                    return;
                }
                scheduled = true;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        boolean forced = navigator.getSelectedByUser() != null;
                        refreshDisplayed(forced);
                        scheduled = false;
                    }
                });
            }
        };
    }

    private ThumbnailPatientModelListener createOrderListener() {
        return new ThumbnailPatientModelListener() {
            @Override
            public void onModelChanged(ThumbnailPatientModel model) {
                // changed is true only when the new model differs by equals. An equal model still
                // goes through refreshDisplayed, which then reloads only if the expanded lists
                // differ. selection is stored even when refreshNavigator returns early for an
                // unselected panel.
                boolean changed = !selection.equals(model);
                selection = model;
                refreshNavigator(changed);
            }
        };
    }

    /**
     * Orientation changes are tracked only while the navigator is expanded; applyCollapsed adds
     * and removes this listener.
     */
    private void addOrientationListener() {
        navigator.getModel().addPropertyChangeListener(ThumbnailNavigatorModel.DisplayOrientation,
                orientationListener);
    }

    private void removeOrientationListener() {
        navigator.getModel().removePropertyChangeListener(ThumbnailNavigatorModel.DisplayOrientation,
                orientationListener);
    }

    private void manageResolution() {
        ResolutionManager.manage(container, new ResolutionManagerComponentUpdater() {
            // Uses the same coalescing as for expanded studies: one refresh is queued per burst of
            // scale changes. The finally block reopens scheduling even if refresh throws.
            boolean scheduled = false;

            @Override
            public void updateComponent(JComponent component, ScaleFactor _scaleFactor) {
                // Stops rescheduling once the panel has been disposed. Children added by a refresh
                // are updated too; only the container's own scale change refreshes.
                if (disposed || component != container) {
                    return;
                }
                if (scheduled == true) {
                    // ignore events waiting for update
                    return;
                }
                scheduled = true;
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            refresh();
                        } finally {
                            scheduled = false;
                        }
                    }
                });
            }

            @Override
            public Object getUpdaterId() {
                return ThumbnailsPanel.class;
            }
        });

    }

    private static JComponent createContainerPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // A zero minimum size lets an enclosing layout shrink the panel completely.
        panel.setMinimumSize(new Dimension());
        return panel;
    }

    private static JPanel createNavigatorContainer() {
        JPanel thumbnailPanel = new JPanel(new BorderLayout());
        thumbnailPanel.setLayout(new BorderLayout());
        return thumbnailPanel;
    }

    /**
     * collapsed=true stores the panel as not expanded for this frame index, turns on selection
     * display in the list and stops orientation tracking; false does the reverse. The layout then
     * reads the collapsed state back from the navigator model rather than using the argument.
     */
    private void applyCollapsed(boolean collapsed) {
        frame.getSession().getUserPreferences().setPanelExpanded(frameIndex, !collapsed);
        setShowSelection(collapsed);
        if (collapsed) {
            removeOrientationListener();
        } else {
            addOrientationListener();
        }
        updateLayout(navigator.getModel().getDisplayOrientation(), navigator.getModel().getCollapsed().booleanValue());
    }

    /**
     * Rebuilds the container from scratch on each call. Horizontal orientation stacks the
     * navigator above imagePanel. Any other orientation places the two in a split pane whose
     * divider starts at the stored location for this frame index and is given size 0 while
     * collapsed. Each new split pane gets its own divider listener.
     */
    private void updateLayout(DisplayOrientations orientation, boolean collapsed) {
        container.removeAll();
        container.add(navigatorPanel, BorderLayout.WEST);
        // Only the navigator component is hidden while collapsed; navigatorPanel stays in the WEST
        // slot.
        navigator.getComponent().setVisible(!collapsed);
        if (orientation == DisplayOrientations.HORIZONTAL) {
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(navigator.getComponent(), BorderLayout.NORTH);
            panel.add(imagePanel, BorderLayout.CENTER);
            container.add(panel, BorderLayout.CENTER);
        } else {
            JSplitPane splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, navigator.getComponent(),
                    imagePanel);
            splitpane.setDividerLocation(frame.getPreferences().getDividerLocation(frameIndex));
            splitpane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, createPropertyListener());
            if (collapsed) {
                splitpane.setDividerSize(0);
            }
            container.add(splitpane, BorderLayout.CENTER);
        }
        container.revalidate();
        container.repaint();
    }

    private void updateExtensionPanel() {
        imagePanel.removeAll();
        // Extension components sit west of the thumbnail list inside imagePanel.
        extensionPanel.ifPresent(panel -> imagePanel.add(panel, BorderLayout.WEST));
        imagePanel.add(getThumbnailComponent(), BorderLayout.CENTER);
        imagePanel.revalidate();
        imagePanel.repaint();
    }

    private PropertyChangeListener createPropertyListener() {
        return new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Divider moves are not saved while collapsed, which leaves the stored location
                // for the expanded layout.
                if (navigator.getModel().getCollapsed()) {
                    return;
                }
                frame.getPreferences().setDividerLocation(frameIndex, (Integer) evt.getNewValue());
            }
        };
    }

    private PropertyChangeListener createCollapseListener() {
        return new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                applyCollapsed((Boolean) evt.getNewValue());
            }
        };
    }

    private PropertyChangeListener createOrientationListener() {
        return new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Passes false because this listener is registered only while the navigator is
                // expanded.
                updateLayout((DisplayOrientations) evt.getNewValue(), false);
            }
        };
    }

    /**
     * Detaches the de-identify subscription, the frame and session event listeners, the
     * orientation listener and the navigator listeners. It then refreshes the popup's study index
     * and disposes the presenter. disposed is set last, which stops the resolution updater from
     * queuing further refreshes.
     */
    public void disposeListeners() {
        deIdentifySubscription.unsubscribe();
        frame.removeListener(StudyKeyEvent.class, studyEventListener);
        frame.removeListener(ImageViewChangeEvent.class, viewerEventListener);
        frame.getSession().removeListener(PreferenceChangedEvent.class, preferenceListener);
        removeOrientationListener();
        navigator.removeListeners();
        popupListener.refresh();
        thumbnailPresenter.dispose();
        disposed = true;
    }

    public JComponent getComponent() {
        return container;
    }

    private JComponent getThumbnailComponent() {
        return thumbnailList;
    }

    private JComponent getNavigatorComponent() {
        return navigator.getComponent();
    }

    public void refreshUi() {
        getThumbnailComponent().updateUI();
        getNavigatorComponent().updateUI();
    }

    private EventListener<ImageViewChangeEvent> createViewerEventListener() {
        return new EventListener<ImageViewChangeEvent>() {
            @Override
            public void eventReceived(ImageViewChangeEvent event) {
                if (!shouldHandleEvent(event)) {
                    return;
                }
                ImageView view = event.getImageView();
                // An image-view change updates the selection only when the bridge reports this
                // panel selected and the view is ready to display.
                if (!eligibility.isSelected() || !view.isDisplayReady()) {
                    return;
                }
                updateSelectionFromView(view.getViewingArea());
            }
        };
    }

    /**
     * Events are dropped while disabled. With displayedStudyFilterEnabled off every event is
     * handled; otherwise only events from a view on the same screen as this panel are handled.
     */
    private boolean shouldHandleEvent(ImageViewChangeEvent event) {
        if (!this.eventsEnabled) {
            return false;
        }

        // if focus only displayed studies are enabled only handle events from views on same screen
        if (!this.displayedStudyFilterEnabled) {
            return true;
        }

        return isOnSameScreen(event.getImageView());
    }

    private boolean isOnSameScreen(Component imageView) {
        // A component that is not showing has no screen, so if either one is hidden the two count
        // as being on different screens.
        if (!imageView.isShowing() || !getComponent().isShowing()) {
            return false;
        }

        return GuiUtilities.getScreenIndex(imageView) == GuiUtilities.getScreenIndex(getComponent());
    }

    private EventListener<StudyKeyEvent> createStudyEventListener() {
        return new EventListener<StudyKeyEvent>() {
            @Override
            public void eventReceived(StudyKeyEvent event) {
                // A study key change reloads the thumbnails of that one study.
                thumbnailPresenter.reloadSeries(ThumbnailStudies.fromStudyInfo(event.getStudy()));
            }
        };
    }

    private ThumbnailListener createSeriesListener() {
        return new ThumbnailListener() {
            @Override
            public void onStudySelected(SeriesSummary series) {
                // A study selection reported by a description panel removes that study from the
                // navigator's selection.
                deselectStudy(series);
            }
        };
    }

    private EventListener<PreferenceChangedEvent> createEventListener() {
        return new EventListener<PreferenceChangedEvent>() {
            @Override
            public void eventReceived(PreferenceChangedEvent arg0) {
                refresh();
            }
        };
    }

    private void showSelection() {
        // With nothing selected the whole order is shown. Otherwise the series is checked before
        // the image, although the setters keep only one of them set.
        if (selectedSeries == null && selectedImageId == null) {
            thumbnailList.showOrder(orderId);
        } else if (selectedSeries != null) {
            thumbnailList.showItem(selectedSeries);
        } else if (selectedImageId != null) {
            thumbnailList.showImage(selectedImageId);
        }
    }

    private boolean isSeriesExpanded(SeriesSummary series) {
        return navigator.getModel().isExpanded(series);
    }

    private void deselectStudy(SeriesSummary series) {
        navigator.deselectStudy(series);
    }

    private void selectStudy(SeriesSummary series) {
        navigator.setSelectedStudy(series);
    }

    private void setSeriesRange(SeriesSummary firstSeries, SeriesSummary lastSeries) {
        navigator.replaceSelection(firstSeries, lastSeries);
    }

    public void setEventsEnabled(boolean enabled) {
        eventsEnabled = enabled;
    }

    public void setDeIdentify(boolean value) {
        // Sets displayedStudyFilterEnabled, which shouldHandleEvent reads: true limits image-view
        // events to views on this panel's screen, and false accepts them from any screen.
        displayedStudyFilterEnabled = value;
    }

    public void showPopupMenu(Component component, int x, int y) {
        popupMenu.show(component, x, y);
    }

    private void setShowSelection(boolean selected) {
        thumbnailList.setShowSelection(selected);
    }

    public void setOrderId(OrderId inOrderId) {
        // Does nothing for an equal order. Otherwise the model listener moves from the old order
        // to the new one and the list is reset. selectedSeries and selectedImageId are kept, so
        // showSelection can still scroll to them.
        if (orderId.equals(inOrderId)) {
            return;
        }
        orderRegistry.removeListener(orderId, orderListener);
        orderId = inOrderId;
        orderRegistry.addListener(orderId, orderListener);
        thumbnailList.reset();
    }

    private void activateSeries(SeriesSummary series) {
        // showSeries runs before setOrderId, whose reset clears the list but not selectedSeries,
        // so the chosen series remains the target for showSelection.
        showSeries(series);
        setOrderId(series.getLayout());
        selectStudy(series);
    }

    private void updateSelectionFromView(SeriesView view) {
        // A view whose series is already displayed only scrolls to its image. Otherwise the panel
        // switches to the order of the view's study, selects that study, and records the image id
        // without scrolling, because that series is not among the displayed ones.
        if (displayedStudies.contains(view.getSeriesInfo())) {
            showImage(ImageDatasets.persistentIdOf(view.getDataset()));
        } else {
            setOrderId(new StudyOrderId(view.getSeriesInfo().getStudy()));
            selectStudy(ThumbnailStudies.fromStudyInfo(view.getSeriesInfo().getStudy()));
            setSelectedImage(ImageDatasets.persistentIdOf(view.getDataset()));
        }
    }

    /**
     * Finds the first and last items whose layout equals the given order. For example, items with
     * layouts A, B, B, C and order B give the second and third items. With no match both stay
     * null, that null range is still passed to the navigator, and nothing is scrolled. The
     * argument shadows the orderId field, which is left unchanged.
     */
    public void selectOrder(OrderId orderId) {
        SeriesSummary firstSeries = null;
        SeriesSummary lastSeries = null;

        for (SeriesSummary item : selection.getItems()) {
            if (item.getLayout().equals(orderId)) {
                if (firstSeries == null) {
                    firstSeries = item;
                }
                lastSeries = item;
            }
        }

        setSeriesRange(firstSeries, lastSeries);
        if (firstSeries != null) {
            showSeries(firstSeries);
        }
    }

    public void collapseAll() {
        navigator.unpinAllSoftPinned();
    }

    public void addThumbnailSeries(SeriesSummary series) {
        navigator.softPinStudy(series);
    }

    public void copyStateFrom(ThumbnailsPanel otherPanel) {
        navigator.copyStateFrom(otherPanel.navigator);
    }

    public void expandAll() {
        navigator.restoreTemporaryState();
    }

    private void clearSelectedSeries() {
        thumbnailList.reset();
        selectedSeries = null;
        selectedImageId = null;
    }

    private void setSelectedSeries(SeriesSummary series) {
        clearSelectedSeries();
        this.selectedSeries = series;
    }

    private void setSelectedImage(PersistentImageId imageId) {
        clearSelectedSeries();
        this.selectedImageId = imageId;
    }

    public void clearSelection() {
        navigator.reset();
    }

    public void refresh() {
        // Always forces a reload, even when the expanded lists are unchanged.
        refreshNavigator(true);
    }

    private void refreshNavigator(boolean forced) {
        // Nothing is refreshed while the bridge reports this panel as unselected.
        if (!eligibility.isSelected()) {
            return;
        }
        navigator.setStudies(selection.getItems());
        refreshDisplayed(forced);
    }

    private void refreshDisplayed(boolean forced) {
        // Recomputes what should be shown: the series of every expanded study, and the expanded
        // priors that pass filterEncrypted. Unless forced, an unchanged pair of lists skips the
        // reload. The load itself uses selection.getItems filtered by expansion, so
        // displayedSeries serves only the change check.
        List<Series> studiesInfo = collectExpandedSeries(selection.getSeriesByStudy());
        List<SeriesSummary> studySeries = filterVisible(selection.getPriors());

        if (!forced && studiesInfo.equals(displayedStudies) && studySeries.equals(displayedSeries)) {
            return;
        }

        displayedSeries = studySeries;
        displayedStudies = studiesInfo;

        List<SeriesSummary> visibleSeries = filterExpanded(selection.getItems());

        thumbnailPresenter.load(displayedStudies, visibleSeries);
    }

    private List<SeriesSummary> filterVisible(List<SeriesSummary> series) {
        return filterExpanded(filterEncrypted(series));
    }

    private List<SeriesSummary> filterExpanded(List<SeriesSummary> series) {
        return series.stream().filter(details -> isSeriesExpanded(details)).collect(Collectors.toList());
    }

    private static List<SeriesSummary> filterEncrypted(List<SeriesSummary> series) {
        // Keeps only the entries whose isEncrypted() returns true.
        return series.stream().filter(details -> details.isEncrypted()).collect(Collectors.toList());
    }

    private List<Series> collectExpandedSeries(Multimap<Study, Series> seriesInStudies) {
        // Flattens the series of each study whose summary is expanded, following the multimap's
        // key order.
        return seriesInStudies.keySet().stream()
                .filter(details -> isSeriesExpanded(ThumbnailStudies.fromStudyInfo(details)))
                .map(details -> seriesInStudies.get(details)).flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    public MouseListener createMouseListener() {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent arg0) {
                // Only right clicks open the popup, placed at the click position within the
                // clicked component.
                if (SwingUtilities.isRightMouseButton(arg0)) {
                    showPopupMenu(arg0.getComponent(), arg0.getX(), arg0.getY());
                }
            }
        };
    }

    public void reset() {
        // Clears the navigator and detaches from any order; a second reset leaves the registry
        // untouched, because setOrderId ignores an equal order.
        clearSelection();
        setOrderId(StudyMatcher.NULL_ORDER);
    }

    @Override
    public String toString() {
        return navigator.toString();
    }

    public void setFilter(String accessionId) {
        // Saves the navigator state under the given accession id; setSortOrder restores the state
        // stored under an id.
        navigator.saveState(accessionId);
    }

    public void setSortOrder(String accessionId) {
        navigator.restoreState(accessionId);
    }
}
