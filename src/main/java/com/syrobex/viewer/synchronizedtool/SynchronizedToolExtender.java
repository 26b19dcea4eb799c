/*
 * Each instance registers three listeners on its frame at construction. The first, for its event
 * class, replays each event onto linkable views in the source view's viewing area using the
 * subclass's synchronizer command. The other two recompute the on/off menu actions, one on
 * selection changes and one on preference changes. Linking is active in a mammography sequence
 * layout when linkedEnabled is set, or whenever a multiple selection exists. It also needs the
 * per-modality preference from the session's ProtocolLayoutStore, which is read and written
 * through the subclass hooks. The on and off actions write that preference for the current view's
 * modality.
 */
package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.ImageViewCommand;
import MelvaVo.MultipleSelectionHandler;
import MelvaVo.ProtocolLayoutStore;

import StringUtilities.StringCheck;

import Viewer.Event.PreferenceChangedEvent;
import Viewer.Event.ViewingAreaSelectionEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.BaseActionHandler;
import Viewer.Layout.LayoutDefinition;
import Viewer.StudyInfo.Series;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityRegistry;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.synchronizedtool.linkedview.LinkedViewProvider;
import com.syrobex.viewer.synchronizedtool.linkedview.NullLinkedViewProvider;
import com.syrobex.viewer.synchronizedtool.linkedview.SelectedSeriesLinkedViewProvider;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 * SynchronizedToolExtender encapsulates the relevant synchronization state for Mammography specific synchronized
 * tools (i.e., Windowing, Panning, and Zooming). In particular, this class provides:
 * <p>
 * <ul> <li>turning on and off the feature</li> <li>changing the cursor when the tool is selected</li> <li>adding the
 * external actions to the exterior menu bar</li> </ul>
 * <p>
 * Subclasses must provide the actual event to be synchronized and its behaviour.
 */
public abstract class SynchronizedToolExtender<E extends EventObject> {

    /**
     * Menu actions that save linking on or off for the current view's modality; either one is the
     * shared NoOpAction when its label is blank.
     */
    private final Action onAction;
    private final Action offAction;
    /**
     * Added after the two radio items and hidden at first; updateActions shows or hides it
     * together with the actions.
     */
    private final JSeparator separator;
    private final Class<E> eventClass;
    private final EventListener eventListener;
    private final EventListener selectionListener;
    private final EventListener refreshListener;
    private final Cursor activeCursor;
    private final Cursor inactiveCursor;
    private final MenuType menuType;
    /**
     * Lets a mammography sequence layout activate linking; a multiple selection activates it
     * regardless of this flag.
     */
    private final boolean linkedEnabled;
    final ViewingFrame frame;
    /**
     * Finds linked views when there is no multiple selection; with a multiple selection, a new
     * SelectedSeriesLinkedViewProvider is used instead.
     */
    private final LinkedViewProvider nullLinkedViewProvider;

    public SynchronizedToolExtender(ViewingFrame frame, Class<E> eventClass, Cursor activeCursor, Cursor inactiveCursor) {
        // The short form passes no menu type and no labels, so both actions become NoOpAction and
        // addMenuItems adds nothing. With linkedEnabled false, only a multiple selection can make
        // the tool active.
        this(frame, eventClass, NullLinkedViewProvider.INSTANCE, false, activeCursor, inactiveCursor, null, null, null, null, null);
    }

    public SynchronizedToolExtender(ViewingFrame frame, Class<E> eventClass, LinkedViewProvider nullLinkedViewProvider,
                     boolean linkedEnabled, Cursor activeCursor, Cursor inactiveCursor, MenuType menuType,
                     String onLabel, ImageIcon onIcon, String offLabel, ImageIcon offIcon) {

        this.frame = frame;
        this.nullLinkedViewProvider = nullLinkedViewProvider;
        this.menuType = menuType;
        this.eventClass = eventClass;
        this.linkedEnabled = linkedEnabled;
        this.activeCursor = activeCursor;
        this.inactiveCursor = inactiveCursor;

        this.onAction = createAction(onLabel, onIcon, true);
        this.offAction = createAction(offLabel, offIcon, false);

        ActionGroup actionGroup = new ActionGroup();
        actionGroup.add(offAction);
        actionGroup.add(onAction);
        JSeparator separator = new JSeparator();
        separator.setVisible(false);
        this.separator = separator;
        eventListener = new SynchronizedEventListener(this);
        // From here on, every event of eventClass fired on the frame goes to
        // propagateToLinkedViews.
        this.frame.addListener(this.eventClass, eventListener);

        selectionListener = new SelectionEventListener(this);
        refreshListener = new RefreshEventListener(this);
        this.frame.addListener(ViewingAreaSelectionEvent.class, selectionListener);
        this.frame.addListener(PreferenceChangedEvent.class, refreshListener);
    }

    /**
     * Creates the command that synchronizes the linked views after the designated event occurs
     */
    protected abstract ImageViewCommand createSynchronizer(E event);

    /**
     * Checks if the current selected layout (i.e., modality) has linking enabled
     */
    protected abstract boolean isLinkedEnabled(ProtocolLayoutStore layoutStore);

    /**
     * Sets if the layout should have linking enabled
     */
    protected abstract void setLinkedEnabled(ProtocolLayoutStore layoutStore, boolean isEnabled);

    public Cursor getCursor() {
        SeriesView pointerHandle = getFrame().getPointerHandle();
        // activeCursor is returned only when the pointer is over a series view that cannot be
        // linked to the current handle; with no view under the pointer, or a linkable one, the
        // result is inactiveCursor.
        if (pointerHandle != null && !canLink(getFrame().getCurrentHandle(), pointerHandle)) {
            return activeCursor;
        }
        return inactiveCursor;
    }

    public boolean addMenuItems(MenuType aMenuType, MinimalMenuInterface menu) {
        // Items are added only when a menu type was given and equals the requested one, so an
        // instance built with the short constructor never adds menu items.
        if (menuType != null && menuType == aMenuType) {
            menu.add(FrameExtender.createRadioMenuItem(offAction));
            menu.add(FrameExtender.createRadioMenuItem(onAction));
            menu.add(separator);
            return true;
        }
        return false;
    }

    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolbar) {
        return false; // by default, this extender doesn't add anything to the toolbar
    }

    /**
     * Visibility is applied to both actions and the separator together, and the two selected flags
     * are always set opposite, so exactly one radio item is checked.
     */
    protected void updateActions(boolean isVisible, boolean isSelected) {
        ActionBuilder.setVisible(offAction, isVisible);
        ActionBuilder.setVisible(onAction, isVisible);
        this.separator.setVisible(isVisible);

        onAction.putValue(AbstractAction.SELECTED_KEY, isSelected);
        offAction.putValue(AbstractAction.SELECTED_KEY, !isSelected);
    }

    private boolean isActive() {
        boolean isActiveLayout = isSequenceLayout();
        boolean hasMultipleSelection = hasMultipleSelection();
        // Evaluates as (sequence layout && linkedEnabled) || multiple selection; for example, a
        // mammography sequence layout with linkedEnabled false and no multiple selection gives
        // false, while any layout with a multiple selection gives true.
        return isActiveLayout && linkedEnabled || hasMultipleSelection;
    }

    protected final boolean isLinkedFor(LogicalModality modality) {
        return isActive() && isLinkedModality(modality);
    }

    final void propagateToLinkedViews(E event) {
        // The cast requires the event source to be a Component. The SeriesView ancestor may be
        // null, in which case getStackViews returns an empty list and no view is changed.
        Component source = (Component)event.getSource();
        SeriesView view = GuiUtilities.getAncestorOfClass(source, SeriesView.class);
        ImageViewCommand synchronizer = createSynchronizer(event);
        for (SeriesView mainView : getStackViews(view)) {
            // The source view itself is skipped, and each other view in its viewing area must pass
            // canLink with the source.
            if (mainView == view || !canLink(view, mainView)) {
                continue;
            }
            // One command, built by a single createSynchronizer call, is applied to every view
            // that passes.
            synchronizer.apply(mainView);
        }
    }

    private List<SeriesView> getStackViews(SeriesView seriesView) {
        // A null view, or one with no viewing area, yields an empty list, so there is nothing to
        // propagate.
        if (seriesView == null || seriesView.getViewingArea() == null) {
            return Collections.emptyList();
        }

        return seriesView.getViewingArea().getSeriesViews();
    }

    private List<SeriesView> getLinkedViews(SeriesView seriesView) {
        // The provider is chosen on each call from the current multiple-selection state.
        return selectProvider(hasMultipleSelection()).findLinkedViews(seriesView);
    }

    /**
     * Checks run in order: the tool being active with linking on for the source's modality, then
     * the subject showing images and having a non-empty dataset, then the subject being among the
     * source's linked views.
     */
    private boolean canLink(SeriesView source, SeriesView subject) {
        // The modality comes from the source view; a source that is null or has no series info
        // gives UNKNOWN, which isLinkedModality rejects, so nothing links.
        if (!isLinkedFor(getModality(source))) {
            return false;
        } else if (!(subject.getDisplayedDataset().getSortedImages().size() > 0)) {
            // if the other display doesn't contain images, don't link it
            return false;
        } else if (subject.getDataset().isEmpty()) {
            return false;
        }

        // The subject must appear in a freshly computed list of linked views for the source.
        return getLinkedViews(source).contains(subject);
    }

    private LinkedViewProvider selectProvider(boolean hasMultipleSelection) {
        if (hasMultipleSelection) {
            return new SelectedSeriesLinkedViewProvider();
        }

        return nullLinkedViewProvider;
    }

    private Action createAction(String label, final ImageIcon icon, final boolean on) {
        // A blank label yields the shared NoOpAction, so no handler or preference write exists for
        // that side.
        if (StringCheck.isStringBlank(label)) {
            return NoOpAction.INSTANCE;
        }

        return ActionBuilder.createMenuItemAction(label, label, icon, KeyEvent.VK_UNDEFINED, null, false, new BaseActionHandler() {
            @Override
            public void executeAction(ActionEvent event) {
                // The current handle is read when the action fires, not when it is built, so the
                // modality follows the current selection.
                savePreference(getModality(getCurrentView()), on);
            }

            private SeriesView getCurrentView() {
                return frame.getCurrentHandle();
            }
        });
    }

    protected boolean isLinkedModality(LogicalModality aModality) {
        // UNKNOWN never links, and no preference store is looked up for it.
        if (aModality == LogicalModality.UNKNOWN) {
            return false;
        }
        return isLinkedEnabled(getPreference(aModality));
    }

    /**
     * The linked tool preferences of the modality the view shows.
     */
    static ProtocolLayoutStore getPreferenceStore(SeriesView seriesView) {
        return seriesView.getMainframe().getSession().getWindowManager().getStore(getModality(seriesView));
    }

    private ProtocolLayoutStore getPreference(LogicalModality modality) {
        // Reads through this extender's frame session, whereas getPreferenceStore goes through the
        // view's own main frame.
        return frame.getSession().getWindowManager().getStore(modality);
    }

    private void savePreference(LogicalModality modality, boolean linked) {
        // With no current view, or one without series info, the modality is UNKNOWN, so only a
        // warning is printed and nothing is saved.
        if (modality == LogicalModality.UNKNOWN) {
            DebugUtilities.printWarning("Cannot save the linked tool preference, " + "since the logical modality cannot be determined");
        } else {
            setLinkedEnabled(getPreference(modality), linked);
        }
    }

    static LogicalModality getModality(SeriesView seriesView) {
        if (seriesView == null) {
            return LogicalModality.UNKNOWN;
        }

        // A view without series info maps to UNKNOWN; otherwise the series' modality goes through
        // ModalityRegistry.
        Series series = seriesView.getSeriesInfo();
        if (series == null) {
            return LogicalModality.UNKNOWN;
        }
        return ModalityRegistry.forModality(series.getModality());
    }

    protected ViewingFrame getFrame() {
        return frame;
    }

    protected Action getToggleAction() {
        return onAction;
    }

    protected Action getUntoggleAction() {
        return offAction;
    }

    private boolean isSequenceLayout() {
        LayoutDefinition layoutDefinition = getFrame().getLayoutManager().getProtocol();
        // Both conditions are required, so sequence layouts of other modalities do not count.
        return layoutDefinition.isSequence() && layoutDefinition.getLogicalModality() == LogicalModality.MAMMOGRAPHY;
    }

    protected boolean hasMultipleSelection() {
        // When the frame has no SynchronizedToolFrameExtender, the lookup returns
        // NullLinkedModeController, so this reports false.
        return getLinkedModeController().hasMultipleSelection();
    }

    private MultipleSelectionHandler getLinkedModeController() {
        return SynchronizedToolFeature.getLinkedModeController(frame);
    }

    final void refreshState(SeriesView seriesView) {
        // Visibility reduces to sequence layout && (linkedEnabled || multiple selection), so the
        // items show only in a mammography sequence layout. The checked item follows whether
        // linking holds for the given view's modality.
        updateActions(isActive() && isSequenceLayout(), isLinkedFor(getModality(seriesView)));
    }
}
