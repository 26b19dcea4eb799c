package com.syrobex.viewer.thumbnails.navigator;

import static com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.CurrentStudy;
import static com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.DateFormatStyle;
import static com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.DisplayOrientation;
import static com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.DisplayedStudyModels;
import static com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.ExpandedStudies;
import static com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.PinnedStudiesMap;
import static com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.SelectedViewingAreaStudy;
import static com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.ShowRelevantStudiesOnly;
import static com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorStudyModel.Pinned;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewChangeEvent;
import Viewer.Event.NamedStringEvent;
import Viewer.Event.PreferenceChangedEvent;
import Viewer.Gui.Mainframe.ImageAvailabilityTracker;
import Viewer.Gui.Mainframe.RelevantPriorFilter;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Preferences.SessionPreferences;
import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.StudyInfo.Series;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.thumbnails.SeriesSummary;
import com.syrobex.viewer.thumbnails.StudyToolTipGenerator;
import com.syrobex.viewer.thumbnails.ThumbnailStudies;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.DisplayOrientations;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorStudyModel.PinnedStates;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorStudyModel.StatusIndicator;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorVerticalView.DisplayMode;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the navigator model in sync with a list selection model whose selected indices are the
 * expanded studies. Pinned studies are always kept selected. Lead and anchor are remembered across
 * changes to the study list.
 */
public class ThumbnailNavigatorPresenter
{
    final ViewingFrame viewer;
    final StudyToolTipGenerator thumbnails;
    final StudyFocusListener focusHandler;

    // Immutable config
    private final boolean hardPinRelevant;
    final ThumbnailNavigatorModel model;

    ThumbnailNavigatorView view;

    // Event listeners that need to be removed when closing the viewer.
    private final EventListener viewingAreaListener;
    private final EventListener preferenceListener;
    private final EventListener studyChangeListener;
    private EventListener modelListener;

    private List<SeriesSummary> studies = Lists.newArrayList();   // the complete set of studies for the current patient

    // Tracks whether temporary pinning or expanding has been applied. Cleared by .restoreTemporaryState().
    private final List<SeriesSummary> tempHardPinned = Lists.newArrayList();
    private final List<SeriesSummary> tempExpanded = Lists.newArrayList();

    final StudySelectionListener studySelectionListener;
    private final PropertyChangeListener propertyListener;
    private final DefaultListSelectionModel selectionModel;

    private Map<String, PinnedStateChange> savedStates = Maps.newHashMap();

    // remember the current lead/anchor values in case the study list changes
    private SeriesSummary anchorStudy;
    private SeriesSummary leadStudy;
    private final ThumbnailNavigatorHeaderController panelHolder;

    public ThumbnailNavigatorPresenter(
            ViewingFrame viewer,
            StudyToolTipGenerator thumbnails,
            StudyFocusListener focusHandler,
            AccessionNumberResolver aen,
            boolean hardPinRelevant,
            boolean expandByDefault)
    {
        this.viewer = viewer;
        this.thumbnails = thumbnails;
        this.focusHandler = focusHandler;
        this.hardPinRelevant = hardPinRelevant;

        // Use a ListSelectionModel to maintain indices of expanded studies. Most of the associated operations work
        // by translating studies to indices in the underlying model, then calling the appropriate
        // ListSelectionModel method.
        selectionModel = new DefaultListSelectionModel();
        // Lead or anchor moves alone fire no selection event. Only changes to the selected indices
        // reach onSelectionChanged, which is where lead and anchor are cached.
        selectionModel.setLeadAnchorNotificationEnabled(false);
        selectionModel.addListSelectionListener(createSelectionListener());

        // Register to listen out for ImageView changes so we can sync the view with the selected study.
        viewingAreaListener = createViewingAreaListener();
        viewer.addListener(ImageViewChangeEvent.class, viewingAreaListener);

        // Register to listen out for preference changes so we can update the date format.
        preferenceListener = createPreferenceListener();
        viewer.addListener(PreferenceChangedEvent.class, preferenceListener);

        // Register to listen out for navigator setting events so the orientation and relevant-only
        // settings stay in sync.
        modelListener = createSessionListener();
        viewer.getSession().addListener(NavigatorEvent.class, modelListener);

        // Register to listen out for availability changes so we can update availability indicators
        studyChangeListener = createStatusListener();
        viewer.addListener(NamedStringEvent.class, studyChangeListener);

        // Initialize model
        boolean showRelevantStudiesOnly = !viewer.getPreferences().isShowAllStudies();
        boolean isVerticalLayout = viewer.getPreferences().isVerticalLayout();
        model = new ThumbnailNavigatorModel(
                ImmutableList.<ThumbnailNavigatorStudyModel>of(),
                getDateFormatStyle(viewer.getPreferences()),
                ThumbnailStudies.fromStudyInfo(viewer.getLayoutManager().getCurrentStudy()),
                showRelevantStudiesOnly,
                isVerticalLayout ? DisplayOrientations.VERTICAL
                        : DisplayOrientations.HORIZONTAL,
                expandByDefault);
        // Changing orientation rebuilds the view, and changing the relevant-only setting rebuilds
        // the displayed models.
        model.addPropertyChangeListener(DisplayOrientation, createOrientationListener(aen));
        model.addPropertyChangeListener(ShowRelevantStudiesOnly, createRelevantOnlyListener());

        // The supplier builds a new vertical popup view on every get().
        panelHolder = new ThumbnailNavigatorHeaderController(model, createComponentSupplier(aen));

        studySelectionListener = createNavigatorListener();

        view = createView(model, viewer, thumbnails, studySelectionListener, aen);
        propertyListener = createPropertyListener();
    }

    /**
     * Removes the four listeners registered on the viewer and its session in the constructor.
     */
    public void removeListeners()
    {
        viewer.removeListener(PreferenceChangedEvent.class, preferenceListener);
        viewer.removeListener(ImageViewChangeEvent.class, viewingAreaListener);
        viewer.getSession().removeListener(NavigatorEvent.class, modelListener);
        viewer.removeListener(NamedStringEvent.class, studyChangeListener);
    }


    private Supplier<JComponent> createComponentSupplier(final AccessionNumberResolver aen)
    {
        return new Supplier<JComponent>()
        {
            @Override
            public JComponent get()
            {
                return (new ThumbnailNavigatorVerticalView(model, viewer, thumbnails, studySelectionListener,
                        DisplayMode.POPUP, aen)).getView();
            }
        };
    }

    private PropertyChangeListener createPropertyListener()
    {
        return new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Pinning a collapsed study toggles it to expanded, and unpinning an expanded one
                // toggles it to collapsed. When pin and expand already agree, the selection is
                // left alone.
                ThumbnailNavigatorStudyModel source = (ThumbnailNavigatorStudyModel)evt.getSource();
                SeriesSummary study = source.getStudy();
                model.setPinState(study, (PinnedStates)evt.getNewValue());
                if (isPinned(study) != isExpanded(study))
                {
                    showStudy(study);
                }
            }
        };
    }

    /** Either selects or deselects study depending on current state. */
    final void showStudy(SeriesSummary study)
    {
        // With multiple interval mode this toggles: an expanded study is collapsed and any other
        // is expanded.
        applySelectionMode(study, true, false);
    }

    /** Selects a study in the navigator. */
    public void setSelectedStudy(SeriesSummary study)
    {
        selectSingleStudy(study);
    }

    /**
     * Replaces the selected study and/or studies with the first input and expands the second input
     * @param replaceWith the new study to become selected
     * @param shownStudy the study to be expanded
     */
    public void replaceSelection(SeriesSummary replaceWith, SeriesSummary shownStudy)
    {
        applySelectionMode(replaceWith, false, false);
        applySelectionMode(shownStudy, false, true);
    }

    public void deselectStudy(SeriesSummary study)
    {
        if (isPinned(study))
        {
            unpinStudy(study);
        }
        else
        {
            // A study that is not in the list gives index -1.
            int associatedIndex = studies.indexOf(study);
            selectionModel.removeSelectionInterval(associatedIndex, associatedIndex);
        }
    }

    /** Resets the model and presentation state. */
    public void reset()
    {
        // Lead and anchor are cleared before setStudies, so restoreSelection does not bring back a
        // cached position into the empty list.
        selectionModel.setAnchorSelectionIndex(-1);
        selectionModel.setLeadSelectionIndex(-1);
        model.setSelectedByUser(null);
        model.setProperty(PinnedStudiesMap, ImmutableMap.<SeriesSummary, PinnedStates>of());
        model.setProperty(ExpandedStudies, ImmutableSet.<SeriesSummary>of());
        setStudies(ImmutableList.<SeriesSummary>of());
    }

    private boolean isRelevantStudy(OrderId study)
    {
        return viewer.getFrameState().isOrderRelevant(study);
    }


    /** Unpins all studies that are soft-pinned. */
    public void unpinAllSoftPinned()
    {
        // Iterate over a copy, because each unpin updates the model's pinned map through the study
        // model's pin listener.
        Map<SeriesSummary, PinnedStates> pinnedStudies = Maps.newHashMap(model.getPinnedStudiesMap());
        for(Map.Entry<SeriesSummary, PinnedStates> entry : pinnedStudies.entrySet())
        {
            if (entry.getValue() == PinnedStates.SOFT_PINNED)
            {
                unpinStudy(entry.getKey());
            }
        }
    }

    /** Adds the input study to the soft-pinned set. */
    public void softPinStudy(SeriesSummary study)
    {
        if (!isPinned(study))
        {
            applyPinState(study, PinnedStates.SOFT_PINNED);
        }
    }

    /** Unpins the input study. */
    public void unpinStudy(SeriesSummary study)
    {
        applyPinState(study, PinnedStates.NOT_PINNED);
    }

    private void applyPinState(SeriesSummary study, PinnedStates state)
    {
        // Only displayed study models are scanned, and matching is by title, not equality. A study
        // that is filtered out of the display therefore keeps its pin state.
        for (ThumbnailNavigatorStudyModel studyModel : model.getDisplayedStudyModels())
        {
            // More than one displayed model may match the title
            if (studyModel.getStudy().getTitle().equals(study.getTitle()))
            {
                studyModel.setProperty(Pinned, state);
            }
        }
    }

    private ListSelectionListener createSelectionListener()
    {
        return new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Selection changed. If value is adjusting do nothing, this event is followed
                // by a manual fire event.
                if (!e.getValueIsAdjusting())
                {
                    onSelectionChanged();
                }
            }
        };
    }

    final void onSelectionChanged()
    {
        // Selection changed. Track most recent lead/anchor and update model.

        if (selectionModel.getAnchorSelectionIndex() != -1)
        {
            // Lead and anchor are cached as studies, not indices, because setStudies can reorder
            // or replace the list. restoreSelection maps them back with indexOf and gets -1 for a
            // study no longer present.
            anchorStudy = studies.get(selectionModel.getAnchorSelectionIndex());
        }
        if (selectionModel.getLeadSelectionIndex() != -1)
        {
            leadStudy = studies.get(selectionModel.getLeadSelectionIndex());
        }

        Set<SeriesSummary> oldExpanded = Sets.newHashSet(model.getExpandedStudies());
        // The set starts from the previous expanded set, so studies not in the current list keep
        // whatever expansion they had.
        Set<SeriesSummary> expanded = Sets.newHashSet(oldExpanded);

        // Update expanded studies, ensure any selected studies are relevant.
        for (int i = 0; i < studies.size(); i++)
        {
            SeriesSummary study = studies.get(i);
            // A study stays expanded if it is selected or pinned. Pinned studies are expanded even
            // when not selected, and both kinds are passed to ensureRelevant.
            if (!selectionModel.isSelectedIndex(i) && !isPinned(study))
            {
                expanded.remove(study);
            }
            else
            {
                expanded.add(study);
                ensureRelevant(study);
            }
        }

        // Mark as expanded
        model.setProperty(ExpandedStudies, ImmutableSet.copyOf(expanded));
        boolean selectedExpandedChange = oldExpanded.equals(expanded) && getSelectedByUser() != null;
        if (selectedExpandedChange)
        {
            // This is a hack for if expanded list changes but selected does not. In order to get
            // the listeners to update correctly, a property change event must be fired. Firing the
            // fake property updates the expanded list, which updates the expanded flag on the view
            // models, which updates the view.
            model.firePropertyChange(ExpandedStudies, ImmutableSet.of());
        }

        // Re-add the display models to update their expanded/pinned properties
        rebuildDisplayedModels();
    }

    private StudySelectionListener createNavigatorListener()
    {
        return new StudySelectionListener()
        {
            @Override
            public void applySelectionMode(SeriesSummary study, boolean isTemporary, boolean isReveal)
            {
                // The listener's isTemporary flag is passed as isMutuallyExclusive, and isReveal
                // is passed as isTemporary.
                applySelection(study, isTemporary, isReveal, true);
                focusHandler.focusOnStudy(study);
            }

            @Override
            public void setSelectedStudy(SeriesSummary study)
            {
                model.setSelectedByUser(study);
                focusHandler.focusOnStudy(study);
            }
        };
    }

    /**
     * Always passes isSelectedByUser false, so every caller (showStudy, setSelectedStudy,
     * replaceSelection, copyStateFrom, restoreTemporaryState, restoreState) ends at the branch
     * that clears the model's user selection.
     */
    private void applySelectionMode(SeriesSummary study, boolean isMutuallyExclusive, boolean isTemporary)
    {
        applySelection(study, isMutuallyExclusive, isTemporary, false);
    }
    /**
     * Updates the one-of-many {@link ListSelectionModel} to ensure all expanded studies can be
     * uniquely identified by their index. When view models are built upon the index, any time the indices
     * in this model change, the listener is notified and the state of all view models can be consistently updated.
     * @param study the item to be selected
     * @param isMutuallyExclusive if the item is to be added to an existing selection if any
     * @param isTemporary if the selection is to extend from the existing anchor
     * @param isSelectedByUser if the item is to be set as the selected element (as opposed to displayed)
     */

    final void applySelection(
            SeriesSummary study, boolean isMutuallyExclusive, boolean isTemporary, boolean isSelectedByUser)
    {
        // First acquire the integer index position of the study to be selected (or in the case of a removal
        // event, removed).
        int index = studies.indexOf(study);

        // Suspend listener notifications until the selection has been fully updated.
        selectionModel.setValueIsAdjusting(true);

        // A temporary selection with an existing anchor moves the lead rather than toggling the study.
        boolean isLeadSelection = isTemporary && selectionModel.getAnchorSelectionIndex() != -1;

        if (isLeadSelection)
        {
            if (isMutuallyExclusive)
            {
                // Multi selection mode
                selectionModel.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            else
            {
                // Not multi mode: clear the selection and reset lead and anchor to the cached anchor
                // before switching to single interval mode.
                int anchor = selectionModel.getAnchorSelectionIndex();
                // The anchor was read first because clearing the selection and changing modes can
                // move it. It is then put back as both lead and anchor so the following lead move
                // starts from it.
                selectionModel.removeSelectionInterval(
                        selectionModel.getMinSelectionIndex(),
                        selectionModel.getMaxSelectionIndex());
                selectionModel.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
                selectionModel.setAnchorSelectionIndex(anchor);
                selectionModel.setLeadSelectionIndex(anchor);
                selectionModel.setSelectionMode(DefaultListSelectionModel.SINGLE_INTERVAL_SELECTION);
            }
            // Move the lead to the requested study.
            selectionModel.setLeadSelectionIndex(index);
        }
        else
        {
            if (isMutuallyExclusive)
            {
                // Multi selection mode
                selectionModel.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            else
            {
                // Single selection mode
                selectionModel.setSelectionMode(
                        DefaultListSelectionModel.SINGLE_SELECTION);
            }

            // Add interval clears the current selection, unless the multi selection mode
            // property is set.
            if (isMutuallyExclusive && selectionModel.isSelectedIndex(index))
            {
                selectionModel.removeSelectionInterval(index, index);
            }
            else
            {
                selectionModel.addSelectionInterval(index, index);
            }
        }

        // Pinned studies always stay selected
        restorePinnedSelection();

        // restorePinnedSelection leaves the lead on the last pinned index it added. Removing and
        // re-adding the study makes it the lead again. The mode is multiple interval here, so
        // re-adding keeps the other selected indices.
        if (isSelectedByUser && selectionModel.isSelectedIndex(index))
        {
            // Hack to update the lead selection. Re-selecting the index makes it the lead selection
            // again after the pinned studies were added back.
            selectionModel.removeSelectionInterval(index, index);
            selectionModel.addSelectionInterval(index, index);

            model.setSelectedByUser(study);
        }
        else
        {
            model.setSelectedByUser(null);
        }

        // Reenable property change firing prior to exiting the method.
        selectionModel.setValueIsAdjusting(false);

    }

    /** Selects only the input study. */
    private void selectSingleStudy(SeriesSummary study)
    {
        applySelectionMode(study, false, false);
    }

    private void restorePinnedSelection()
    {
        // Remember the anchor so it survives adding the pinned studies
        int selectedAnchor = selectionModel.getAnchorSelectionIndex();
        // Multiple interval mode is needed so that adding each pinned index does not drop the
        // rest. The mode stays multiple interval after this returns.
        selectionModel.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Add in the pinned studies
        for (SeriesSummary study : studies)
        {
            if (isPinned(study))
            {
                // indexOf gives the first equal entry, so a study that appears twice only has its
                // first index selected.
                int index = studies.indexOf(study);
                selectionModel.addSelectionInterval(index, index);
            }
        }

        selectionModel.setAnchorSelectionIndex(selectedAnchor);
    }

    public ThumbnailNavigatorModel getModel()
    {
        return model;
    }

    public JComponent getComponent()
    {
        return view.getView();
    }

    /**
     * Sets the table input. Any studies previously in the navigator will be removed, and the list will be built
     * from scratch. Pinned studies are preserved where possible.
     * @param studies set of input studies
     */
    public void setStudies(List<SeriesSummary> studies)
    {
        this.studies = CollectionUtilities.finalList(studies);

        // Pin states must be seeded before the display models are built, and the selection is
        // rebuilt only afterwards from the resulting expanded set.
        syncPinStates();

        rebuildDisplayedModels();
        restoreSelection();
    }

    /**
     * Ensures that studies in the input set have a defined pinning/expanding state.
     * New studies will have a default pin state set, then expanded studies are pruned.
     */
    private void syncPinStates()
    {
        initPinStates();
        pruneExpanded();
    }

    /** Sets default values for initial seeding of a study set. */
    private void initPinStates()
    {
        ImmutableMap<SeriesSummary, PinnedStates> pinnedStudiesMap = model.getPinnedStudiesMap();
        for (SeriesSummary study : studies)
        {
            // Only studies with no pin entry get defaults, so existing pin states survive a new
            // study list.
            if (pinnedStudiesMap.get(study) == null)
            {
                initPinState(study);
            }
        }
    }

    /** Sets default pin/expand states for the given study. */
    private void initPinState(SeriesSummary study)
    {
        // With hardPinRelevant set, a relevant study starts hard pinned and expanded. Every other
        // new study starts unpinned and collapsed.
        if (isHardPinnedByDefault(study))
        {
            model.setPinState(study, PinnedStates.HARD_PINNED);
            model.setExpanded(study);
        }
        else
        {
            model.setPinState(study, PinnedStates.NOT_PINNED);
            model.setCollapsed(study);
        }
    }

    /** True if the given study is hard-pinned by default. */
    private boolean isHardPinnedByDefault(SeriesSummary study)
    {
        return hardPinRelevant && isRelevantStudy(study.getLayout());
    }

    /**
     * Collapses and unpins any expanded study that is neither relevant to the frame nor a relevant order.
     */
    private void pruneExpanded()
    {
        // Only studies in the current list are checked. An expanded study that is neither relevant
        // to the frame nor a relevant order is collapsed and unpinned. Studies relevant to the
        // frame are never touched.
        Set<SeriesSummary> expandedStudies = Sets.newHashSet(model.getExpandedStudies());
        for (SeriesSummary study : studies)
        {
            if (!isRelevantStudy(study.getLayout()))  // オープン検査対象でなければ
            {
                if (expandedStudies.contains(study) && !RelevantPriorFilter.isRelevantOrder(study.getLayout(), getRelevantPriorManager())) // 検査表示対象でない場合
                {
                    expandedStudies.remove(study);
                    model.setPinState(study, PinnedStates.NOT_PINNED);
                }

            }
            // オープン検査たちに対しては何もしなく良いーー
        }

        model.setProperty(ThumbnailNavigatorModel.ExpandedStudies, ImmutableSet.copyOf(expandedStudies));
    }

    /**
     * Rebuilds the current selection set to apply study data. This gets called when the model changes and so the state
     * of all the individual view models needs to be reset.
     */
    private void restoreSelection()
    {
        // Temporarily disable event model and manually update state so we do not get weirdness on the selectedByUser
        // variable.
        selectionModel.setValueIsAdjusting(true);

        // Reset the DefaultListSelectionModel.
        model.setSelectedByUser(null);
        // Events are held while adjusting, so listeners get one notification after the whole
        // selection is rebuilt.
        selectionModel.clearSelection();
        selectionModel.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        for (int i = 0; i < studies.size(); i++)
        {
            if (isExpanded(studies.get(i)))
            {
                selectionModel.addSelectionInterval(i, i);
            }
        }

        // The anchor is cleared first so that setting the lead does not select or clear a range
        // from the old anchor.
        selectionModel.setAnchorSelectionIndex(-1);
        selectionModel.setLeadSelectionIndex(studies.indexOf(leadStudy));
        selectionModel.setAnchorSelectionIndex(studies.indexOf(anchorStudy));

        selectionModel.setValueIsAdjusting(false);
    }

    /** Signals the model update notification is fired, requesting the view rebuild studies. */
    final void rebuildDisplayedModels()
    {
        final Builder<ThumbnailNavigatorStudyModel> builder = ImmutableList.builder();
        final boolean showAll = !model.getShowRelevantStudiesOnly();
        for (SeriesSummary study : studies)
        {
            final OrderId orderId = getOrderId(study);

            final boolean relevantOrder = RelevantPriorFilter.isRelevantOrder(orderId, getRelevantPriorManager());

            // A study that is not a relevant order is shown only when all studies are shown and
            // its patient is a relevant candidate. Studies that are neither are left out of the
            // displayed models, so applyPinState and updateStatus cannot reach them.
            final boolean displayedPrior = !relevantOrder && showAll && getRelevantPriorManager().getCandidatePatientIdManager().isCandidatePatientRelevant(orderId.getPatientId());

            if (relevantOrder || displayedPrior)
            {
                ThumbnailNavigatorStudyModel studyModel = new ThumbnailNavigatorStudyModel(
                        study, relevantOrder, isExpanded(study), getPinState(study),
                        statusIndicatorFor(viewer.getFrameState().getStudyStore(), study));
                builder.add(studyModel);
                // Each rebuild makes new study models. Only these get the pin listener, so pin
                // changes on older models no longer reach the model.
                studyModel.addPropertyChangeListener(ThumbnailNavigatorStudyModel.Pinned, propertyListener);
            }
        }

        // Clearing to null first means listeners see a change to the new list even when it equals
        // the previous one.
        model.setProperty(DisplayedStudyModels, null);
        model.setProperty(CurrentStudy, ThumbnailStudies.fromStudyInfo(viewer.getLayoutManager().getCurrentStudy()));
        model.setProperty(DisplayedStudyModels, builder.build());
    }

    final boolean isPinned(SeriesSummary study)
    {
        return getPinState(study) != PinnedStates.NOT_PINNED;
    }

    private ThumbnailNavigatorStudyModel.PinnedStates getPinState(SeriesSummary study)
    {
        // A read with a side effect: a study with no entry is seeded with its default pin and
        // expand state. So isPinned and toString can also change the model.
        if (model.getPinnedStudiesMap().get(study) == null)
        {
            initPinState(study);
        }

        return model.getPinnedStudiesMap().get(study);
    }

    final boolean isExpanded(SeriesSummary study)
    {
        return model.isExpanded(study);
    }

    public boolean isSelectedByUser(SeriesSummary study)
    {
        SeriesSummary selected = getSelectedByUser();
        return selected != null && selected.equals(study);
    }

    public SeriesSummary getSelectedByUser()
    {
        return (SeriesSummary) model.getProperty(ThumbnailNavigatorModel.SelectedByUser);
    }

    static ThumbnailNavigatorView createView(
            ThumbnailNavigatorModel model,
            ViewingFrame viewer,
            StudyToolTipGenerator thumbnails,
            StudySelectionListener arrivedListener,
            AccessionNumberResolver aen)
    {
        switch (model.getDisplayOrientation())
        {
        case HORIZONTAL:
            return new ThumbnailNavigatorStripView(model, viewer, thumbnails, arrivedListener, aen);
        case VERTICAL:
            return new ThumbnailNavigatorVerticalView(model, viewer, thumbnails, arrivedListener, aen);
        default:
            throw new IllegalStateException("Unknown DisplayOrientation");
        }
    }

    private RelevantPriorManager getRelevantPriorManager()
    {
        return viewer.getFrameState().getRelevantPriorManager();
    }

    private com.syrobex.worklist.integration.OrderId getOrderId(SeriesSummary study)
    {
        return study.getLayout();
    }

    // Listens for changes to the model sent from the user preferences
    private EventListener createSessionListener()
    {
        return new EventListener()
        {
            @Override
            public void eventReceived(EventObject eventObject)
            {
                SessionPreferences preferences = viewer.getPreferences();
                // The event source is the ModelProperty key passed to firePropertyChanged.
                if (eventObject.getSource().equals(DisplayOrientation))
                {
                    model.setProperty(DisplayOrientation,
                            preferences.isVerticalLayout() ? DisplayOrientations.VERTICAL
                                    : DisplayOrientations.HORIZONTAL);
                }
                else if (eventObject.getSource().equals(ShowRelevantStudiesOnly))
                {
                    model.setProperty(ShowRelevantStudiesOnly, !preferences.isShowAllStudies());
                }
            }
        };
    }

    // Listens out for viewing area changes and updates the selected study.
    private EventListener createViewingAreaListener()
    {
        return new EventListener()
        {
            @Override
            public void eventReceived(EventObject eventObject)
            {
                ImageViewChangeEvent event = (ImageViewChangeEvent) eventObject;
                model.setProperty(SelectedViewingAreaStudy, studyFromEvent(event));
            }
        };
    }

    // Listens out for preference changes and updated the date format.
    private EventListener createPreferenceListener()
    {
        return new EventListener()
        {
            @Override
            public void eventReceived(EventObject eventObject)
            {
                PreferenceChangedEvent event = (PreferenceChangedEvent) eventObject;
                SessionPreferences prefs = (SessionPreferences) event.getSource();
                model.setProperty(DateFormatStyle, getDateFormatStyle(prefs));
            }
        };
    }

    private PropertyChangeListener createOrientationListener(final AccessionNumberResolver aen)
    {
        return new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Every orientation change creates a new view. Callers must fetch getComponent
                // again to get it.
                view = createView(model, viewer, thumbnails, studySelectionListener, aen);

                boolean isVertical = model.getDisplayOrientation().equals(DisplayOrientations.VERTICAL);
                SessionPreferences prefs = viewer.getPreferences();
                // Preferences are written and the session event fired only when they differ. When
                // the session listener echoes the event back, the values already match, which ends
                // the loop.
                if (isVertical != prefs.isVerticalLayout())
                {
                    prefs.setVerticalLayout(isVertical);
                    firePropertyChanged(DisplayOrientation);
                }
            }
        };
    }

    private PropertyChangeListener createRelevantOnlyListener()
    {
        return new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                rebuildDisplayedModels();

                boolean isRelevant = !model.getShowRelevantStudiesOnly();
                SessionPreferences prefs = viewer.getPreferences();
                // The flag is true when all studies are shown. The same guard as the orientation
                // listener keeps the session echo from looping.
                if (isRelevant != prefs.isShowAllStudies())
                {
                    prefs.setShowAllStudies(isRelevant);
                    firePropertyChanged(ShowRelevantStudiesOnly);
                }
            }
        };
    }

    private void firePropertyChanged(ModelProperty property)
    {
        viewer.getSession().fireEvent(new NavigatorEvent(this, property));
    }

    private static int getDateFormatStyle(SessionPreferences prefs)
    {
        int style = prefs.getDateStyle();
        // Long and full styles are shortened to medium; short and medium pass through. For
        // example, DateFormat.FULL (0) becomes DateFormat.MEDIUM (2).
        if (style == DateFormat.LONG || style == DateFormat.FULL)
        {
            style = DateFormat.MEDIUM;
        }
        return style;
    }

    /** Marks currently selected studies as relevant. */
    private void ensureRelevant(SeriesSummary study)
    {
        OrderId orderId = getOrderId(study);
        RelevantPriorManager manager = getRelevantPriorManager();
        // Only orders that exist on the RIS and are not yet relevant are marked relevant, one
        // order per call.
        if (manager.existsOnRis(orderId) && !manager.isRelevant(orderId))
        {
            manager.setRelevant(ImmutableMap.of(orderId, true));
        }
    }

    private static SeriesSummary studyFromEvent(final ImageViewChangeEvent event)
    {
        // Null is returned for a non-ImageView source, a missing viewing area or a missing series.
        // Null then becomes the selected viewing-area study.
        if (!(event.getSource() instanceof ImageView))
        {
            return null;
        }
        ImageView imageView = (ImageView) event.getSource();
        return studyFromViewingArea(imageView.getViewingArea());
    }

    private static SeriesSummary studyFromViewingArea(SeriesView viewingArea)
    {
        if (viewingArea == null)
        {
            return null;
        }
        Series series = viewingArea.getSeriesInfo();
        if (series == null)
        {
            return null;
        }
        return ThumbnailStudies.fromStudyInfo(series.getStudy());
    }

    public JComponent getPanel()
    {
        return panelHolder.getComponent();
    }

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder();
        for (SeriesSummary study : studies)
        {
            // Each entry is the study UID, then "E" if expanded or a space, then two characters:
            // spaces if not pinned, "# " if hard pinned, "+ " if soft pinned. For example,
            // "1.2.3E# ".
            buf.append(study.getStudyUid())
                    .append(isExpanded(study) ? "E" : " ")
                    .append((getPinState(study) == PinnedStates.NOT_PINNED) ? "  "
                        : ((getPinState(study) == PinnedStates.HARD_PINNED) ? "# " : "+ "));
        }
        return buf.toString();
    }

    /**
     * Pins and expands all active studies in the other navigator so that they show up in this one.
     * These changes will be reversed by calling {@link #restoreTemporaryState()}.
     */
    public void copyStateFrom(ThumbnailNavigatorPresenter presenter)
    {
        ImmutableMap<SeriesSummary, PinnedStates> pinnedStudies = presenter.getModel().getPinnedStudiesMap();
        for (SeriesSummary study : pinnedStudies.keySet())
        {
            // Only hard pins are copied; soft pins in the other navigator are ignored. Only
            // studies this call actually changes are recorded, so restoreTemporaryState undoes
            // just those.
            if (pinnedStudies.get(study) == PinnedStates.HARD_PINNED && !isPinned(study))
            {
                applyPinState(study, PinnedStates.HARD_PINNED);
                tempHardPinned.add(study);
            }
        }

        for (SeriesSummary study : presenter.getModel().getExpandedStudies())
        {
            // The study is neither pinned nor expanded here, so the toggle in applySelectionMode
            // expands it.
            if (!isPinned(study)  && !isExpanded(study))
            {
                applySelectionMode(study, true, false);
                tempExpanded.add(study);
            }
        }
    }

    /**
     * Reverses changes made by {@link #copyStateFrom(ThumbnailNavigatorPresenter)}.
     */
    public void restoreTemporaryState()
    {
        for (SeriesSummary report : tempHardPinned)
        {
            unpinStudy(report);
        }
        tempHardPinned.clear();

        for (SeriesSummary report : tempExpanded)
        {
            // A second toggle; it collapses a study that is still expanded.
            applySelectionMode(report, true, false);
        }
        tempExpanded.clear();
    }

    /**
     * Saves the current pin state and expanded status for a study. This can be restored by calling
     * {@link #restoreState(String)}.
     * @param title study to save state for
     */
    public void saveState(String title)
    {
        ImmutableMap<SeriesSummary, PinnedStates> pinnedStudies = model.getPinnedStudiesMap();
        ImmutableSet<SeriesSummary> expanded = model.getExpandedStudies();

        // Default state is a non-pinned, non-expanded study.
        PinnedStates state = PinnedStates.NOT_PINNED;
        // This flag records whether a study with this title is in the expanded set.
        boolean pinned = false;

        // Loop through pinned and find the study being compared.
        for (SeriesSummary study : pinnedStudies.keySet())
        {
            if (study.getTitle().equals(title))
            {
                state = pinnedStudies.get(study);
                break;
            }
        }

        // Loop through expanded and find the study being compared.
        for (SeriesSummary  study : expanded)
        {
            if (study.getTitle().equals(title))
            {
                pinned = true;
                break;
            }
        }

        // Save state in maps.
        savedStates.put(title, new PinnedStateChange(state, pinned));
    }

    /**
     * Reverts the pin and expand status to the last stored state for the given study. If the study has not been saved,
     * does nothing.
     * @param title study to restore
     */
    public void restoreState(String title)
    {
        if (!savedStates.containsKey(title))
        {
            return;
        }

        // Loop through all the studies in the model. If they have a matching title, we have the study.
        for (SeriesSummary study : studies)
        {
            if (study.getTitle().equals(title))
            {
                // Grab the record that was previously stored. It represent the previously stored state.
                PinnedStateChange saved = savedStates.get(title);
                PinnedStates state = saved.pinnedStates;

                // Update pinned status and re-expand it if it was expanded while unpinned.
                applyPinState(study, state);
                // A pinned study is expanded through the pin listener. Only a study restored as
                // unpinned that was expanded when saved needs its expansion toggled back.
                if (state == PinnedStates.NOT_PINNED && saved.pinned && !isExpanded(study))
                {
                    applySelectionMode(study, true, false);
                }
                break;
            }
        }
        // The record is used once and is dropped even if no study with this title is in the list.
        savedStates.remove(title);
    }

    private EventListener createStatusListener()
    {
        return new EventListener()
        {
            @Override
            public void eventReceived(EventObject event)
            {
                NamedStringEvent stringEvent = (NamedStringEvent) event;
                updateStatus(stringEvent.getValue());
            }
        };
    }

    private static StatusIndicator statusIndicatorFor(ImageAvailabilityTracker imageAvailabilityTracker, SeriesSummary studySummary)
    {
        // Availability is looked up by title. Any status other than the four listed, including
        // null, gives UNKNOWN.
        final ImageAvailabilityStatus availabilityStatus = imageAvailabilityTracker.getAvailabilityStatus(studySummary.getTitle());
        if (availabilityStatus == ImageAvailabilityStatus.OFFLINE)
        {
            return StatusIndicator.OFFLINE;
        }
        else if (availabilityStatus == ImageAvailabilityStatus.ERROR_RETRIEVING)
        {
            return StatusIndicator.ERROR;
        }
        else if (availabilityStatus == ImageAvailabilityStatus.ONLINE)
        {
            return StatusIndicator.ONLINE;
        }
        else if (availabilityStatus == ImageAvailabilityStatus.RETRIEVING)
        {
            return StatusIndicator.RETRIEVING;
        }
        else
        {
            return StatusIndicator.UNKNOWN;
        }
    }

    /**
     * Notification that availability has updated. Updates the status indicator of every displayed study
     * with a matching title.
     */
    public void updateStatus(String studyUID)
    {
        // Loop through all the displayed models. If a title matches, update it.
        for (ThumbnailNavigatorStudyModel study : model.getDisplayedStudyModels())
        {
            // The value is compared against each displayed study's title.
            if (study.getStudy().getTitle().equals(studyUID))
            {
                study.setProperty(ThumbnailNavigatorStudyModel.StatusIndicator, statusIndicatorFor(
                        viewer.getFrameState().getStudyStore(), study.getStudy()));
            }
        }
    }


    public void updateStudyView(SeriesSummary study)
    {
        view.highlightStudy(study);
    }

    public void refreshView()
    {
        view.clearHighlight();
    }

}
