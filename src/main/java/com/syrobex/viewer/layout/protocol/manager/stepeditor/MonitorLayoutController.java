/*
 * Lets the user edit one monitor of a layout: choose its series grid, drag views into and out of
 * its viewports, and set a per-viewport image grid. Every edit builds a new DefaultMonitorLayout,
 * notifies change listeners and rebuilds the monitor panel. During that rebuild, the view panel
 * factory refills mViewItemViews, and the code treats positions in that list as positions in the
 * layout's view description list. Selection goes through the shared LibraryItemSelectionManager,
 * whose callback sets mSelectedView and enables the image layout button. Outside changes to a
 * shown view arrive as ViewDescriptionChangeEvents through ExceptionDispatcher.
 */
package com.syrobex.viewer.layout.protocol.manager.stepeditor;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.IconLoader;
import MelvaVo.Icons;

import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutDialog;
import Viewer.Layout.GridSelectionListener;
import Viewer.Layout.GridSize;
import Viewer.Util.ExceptionDispatcher;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemModel.LibraryItemSelectionListener;
import com.syrobex.viewer.layout.protocol.manager.LibraryItemSelectionManager;
import com.syrobex.viewer.layout.protocol.manager.PreviewFactories;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ReformatPanelBuilder.ReformatViewOrientation;
import com.syrobex.viewer.layout.protocol.manager.viewlibrary.DnDViewLibrary;
import com.syrobex.viewer.layout.protocol.manager.viewlibrary.DnDViewLibrary.ViewDragSource;
import com.syrobex.viewer.layout.protocol.manager.viewlibrary.DnDViewLibrary.ViewDropTarget;
import com.syrobex.viewer.layout.protocol.manager.viewlibrary.ViewDescriptionChangeEvent;
import com.syrobex.viewer.layout.protocol.manager.viewlibrary.ViewItemView;
import com.syrobex.viewer.layout.protocol.manager.viewlibrary.ViewLibraryBrowser;
import com.syrobex.viewer.layout.protocol.ui.CompositeOverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.DisplayOptionsOverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.MonitorView;
import com.syrobex.viewer.layout.protocol.ui.OverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.RequiredViewOverlayRenderer;
import com.syrobex.viewer.layout.protocol.ui.ViewPanelFactory;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The controller for a single monitor. The layout of each monitor consists of a series layout
 * (e.g. 1x1, 2x2) and the view shown in each of its viewports.
 */
public class MonitorLayoutController implements ViewDragSource, ViewDropTarget {

    /**
     * Used only for the monitor's preferred size: (int)(200 * 1.3333334f) gives a 266 x 200
     * preview.
     */
    private static final float DEFAULT_MONITOR_ASPECT_RATIO = 1.3333334f;
    private static final int MONITOR_HEIGHT = 200;
    private static final int BUTTON_SPACING = 5;
    /**
     * Holds a single composite that applies the display-options and required-view renderers to
     * every viewport panel.
     */
    private final ImmutableList<OverlayRenderer> mOverlayRenderers;
    private final JComponent mPanel;
    private final JComponent mButtons;
    /**
     * Null until the first refreshMonitor call, which the constructor makes; replaced by a new
     * panel on each layout change.
     */
    JComponent mMonitor = null;
    private JButton mSeriesLayoutButton;
    private JButton mImageLayoutButton;
    /**
     * Emptied and refilled by the view panel factory on each refresh, so entries are only valid
     * for the current mMonitorLayout.
     */
    final List<ViewItemView> mViewItemViews = new ArrayList<ViewItemView>();
    /**
     * Set only from the selection manager callback, and null when the selected item belongs to
     * another monitor or nothing is selected.
     */
    ViewItemView mSelectedView = null;
    private ViewPanelFactory mViewPanelFactory;
    private final EventListener mListener;
    private final List<MonitorLayoutChangeListener> mChangeListeners;
    /**
     * Never edited in place; each change assigns a new DefaultMonitorLayout built from a copied
     * description list.
     */
    MonitorLayout mMonitorLayout;
    final LibraryItemSelectionManager mSelectionManager;
    private final int mMonitorIndex;

    /**
     * The order of steps matters: mMonitorIndex is set before createButtons because the label
     * reads it, and the buttons and view panel factory must exist before the final
     * handleMonitorLayoutChange, which uses both.
     */
    MonitorLayoutController(MonitorLayout monitorLayout, LibraryItemSelectionManager selectionManager,
            int monitorIndex) {
        mListener = createViewDescriptionEventListener();
        mChangeListeners = new ArrayList<MonitorLayoutChangeListener>();
        mOverlayRenderers = ImmutableList.<OverlayRenderer> of(new CompositeOverlayRenderer(ImmutableList.of(
                new DisplayOptionsOverlayRenderer(), new RequiredViewOverlayRenderer())));
        mMonitorLayout = monitorLayout;
        mSelectionManager = selectionManager;
        // Stores a one-based number for display, so a monitorIndex of 0 shows as "Monitor 1".
        mMonitorIndex = monitorIndex + 1;

        mPanel = new JPanel();
        mPanel.setOpaque(false);
        mPanel.setLayout(new BoxLayout(mPanel, BoxLayout.Y_AXIS));
        mButtons = createButtons();
        mPanel.add(mButtons);
        mPanel.add(Box.createVerticalStrut(BUTTON_SPACING));
        DnDViewLibrary.createDropEnabler().enableDropSupport(this);
        mViewPanelFactory = createViewPanelFactory();
        mSelectionManager.addSelectionListener(createSelectionListener());
        // Subscribes to outside edits of view descriptions so that viewports showing them are
        // rebuilt.
        ExceptionDispatcher.getInstance().addListener(ViewDescriptionChangeEvent.class, mListener);
        handleMonitorLayoutChange();
    }

    public MonitorLayout getMonitorLayout() {
        // If the panel is disabled then return
        // an empty monitor.
        if (mPanel.isVisible()) {
            return mMonitorLayout;
        } else {
            // Builds a fresh 1x1 layout whose only viewport holds the empty view description.
            return new DefaultMonitorLayout(new GridSize(1, 1),
                    CollectionUtilities.finalList(ViewDescription.EMPTY_VIEW_DESCRIPTION));
        }
    }

    @Override
    public JComponent getComponent() {
        return mPanel;
    }

    @Override
    public String acceptDrop(ViewItemView view, Point point, ViewDragSource drag) {
        ViewDescription viewDescription = view.getModel().getItem();
        if (!viewDescription.isSupported()) {
            return " ";
        }
        int index = computeIndexFromLocation(point);
        if (index < 0) {
            return " ";
        }

        // MPR views, meaning those with reformat data and an MPR mode, may only go into a monitor
        // with one viewport. For example, in a 2x2 monitor, where the list has 4 entries, the drop
        // is refused.
        if (mViewItemViews.size() > 1 && isMprView(view)) {
            return getMprViewName(view) + " needs a 1x1 Monitor Series Layout.";
        }

        // With no drag source, the view is copied in and may only fill an empty viewport. With a
        // source, that source decides whether it can take the target view back in exchange.
        if (drag == null) {
            if (!isEmpty(mViewItemViews.get(index))) {
                return "Target viewport must be empty.";
            }
            return "";
        }
        return drag.acceptReplace(view, mViewItemViews.get(index));
    }

    @Override
    public void dropView(ViewItemView newView, Point point, ViewDragSource drag) {
        int index = computeIndexFromLocation(point);
        // The upper bound is checked as well, although computeIndexFromLocation only returns
        // positions inside mViewItemViews.
        if (index < 0 || index >= mViewItemViews.size()) {
            DebugManager.getDefault().printError("MonitorLayoutPanel.dropView() - Location not in monitor.");
            return;
        }
        ViewItemView targetView = mViewItemViews.get(index);
        if (drag != null) {
            drag.replaceView(newView, targetView);
        }
        // A copy drop onto an occupied viewport is ignored, matching the refusal given in
        // acceptDrop.
        if (drag == null && !isEmpty(targetView)) {
            return;
        }
        replaceView(index, newView.getModel().getItem(), true);
    }

    private static boolean isMprView(ViewItemView view) {
        ReformatData reformatData = view.getModel().getItem().getReformatData();
        return (reformatData != null && reformatData.getMprMode() != null);

    }

    /**
     * Callers must check isMprView first, because a view without an MPR mode throws
     * IllegalStateException here.
     */
    private static String getMprViewName(ViewItemView view) {
        ReformatData reformatData = view.getModel().getItem().getReformatData();
        if (reformatData != null && reformatData.getMprMode() != null) {
            return ReformatViewOrientation.lookup(reformatData).getShortLabel();
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * The point is in mPanel coordinates and is converted into each view's parent coordinates
     * because getBounds is relative to the parent. Points outside the panel, or on the button row
     * or gaps, give -1.
     */
    private int computeIndexFromLocation(Point point) {
        if (!mPanel.contains(point)) {
            return -1;
        }
        int componentIndex = 0;
        for (ViewItemView component : mViewItemViews) {
            Point pointInComponent = SwingUtilities.convertPoint(mPanel, point, component.getParent());
            if (component.getBounds().contains(pointInComponent)) {
                return componentIndex;
            }
            componentIndex++;
        }
        return -1;
    }

    @Override
    public void removeView(ViewItemView view) {
        int index = getViewIndex(view);
        if (index < 0) {
            DebugManager.getDefault().printError("MonitorLayoutPanel.removeView() - View not found in monitor.");
            return;
        }
        replaceView(index, ViewDescription.EMPTY_VIEW_DESCRIPTION, true);
    }

    @Override
    public String acceptReplace(ViewItemView oldView, ViewItemView newView) {
        String message = "";
        if (mViewItemViews.size() > 1 && isMprView(newView)) {
            message = "Cannot swap: " + getMprViewName(newView) + " needs a 1x1 Monitor Series Layout.";
        }
        return message;
    }

    @Override
    public void replaceView(ViewItemView oldView, ViewItemView newView) {
        int index = getViewIndex(oldView);
        if (index < 0) {
            DebugManager.getDefault().printError("MonitorLayoutPanel.replaceView() - old view not found in monitor.");
            return;
        }
        replaceView(index, newView.getModel().getItem(), false);
    }

    private JPanel createButtons() {
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.add(Box.createHorizontalGlue());
        buttons.add(createMonitorLabel());
        buttons.add(Box.createHorizontalStrut(BUTTON_SPACING));
        mSeriesLayoutButton = createMonitorLayoutItem();
        buttons.add(mSeriesLayoutButton);
        buttons.add(Box.createHorizontalStrut(BUTTON_SPACING));
        mImageLayoutButton = createPerSeriesViewImageLayoutItem();
        // Starts disabled because nothing is selected yet; the selection callback later switches
        // it through setImageLayoutButtonEnabled.
        mImageLayoutButton.setEnabled(false);
        buttons.add(mImageLayoutButton);
        buttons.add(Box.createHorizontalGlue());
        return buttons;
    }

    public void addChangeListener(MonitorLayoutChangeListener changeListener) {
        mChangeListeners.add(changeListener);
    }

    private void fireMonitorLayoutChanged() {
        for (MonitorLayoutChangeListener changeListener : mChangeListeners) {
            changeListener.monitorLayoutChanged();
        }
    }

    private JLabel createMonitorLabel() {
        JLabel label = new JLabel("Monitor " + mMonitorIndex);
        label.setAlignmentY(1.0f);
        return label;
    }

    private JButton createMonitorLayoutItem() {
        final GridSelectionListener gridListener = new GridSelectionListener() {

            // Keeps the first numberOfCells descriptions and pads with empty ones. For example,
            // going from a 2x2 of A,B,C,D to 1x2 keeps A,B, and going from a 1x1 of A to 2x2 gives
            // A, empty, empty, empty.
            @Override
            public void applyGrid(Grid grid) {
                int numberOfCells = grid.getNumberOfCells();
                // The selected position is read before the rebuild, because
                // handleMonitorLayoutChange replaces every ViewItemView object.
                int selectedIndex = mSelectedView == null ? -1 : getViewIndex(mSelectedView);
                List<ViewDescription> oldViewDescriptions = mMonitorLayout.getViewDescriptions();
                List<ViewDescription> newViewDescriptions = new ArrayList<ViewDescription>();
                int index = 0;
                for (ViewDescription viewDescription : oldViewDescriptions) {
                    // index is incremented even on the breaking pass, so after truncation it
                    // exceeds numberOfCells and the padding loop is skipped.
                    if (index++ >= numberOfCells) {
                        break;
                    }
                    newViewDescriptions.add(viewDescription);
                }
                while (index < numberOfCells) {
                    newViewDescriptions.add(ViewDescription.EMPTY_VIEW_DESCRIPTION);
                    index++;
                }
                mMonitorLayout = new DefaultMonitorLayout(grid, newViewDescriptions);
                handleMonitorLayoutChange();
                // Selection is restored by position on the new view, or cleared when the old
                // position no longer fits the grid.
                if (selectedIndex >= 0 && selectedIndex < numberOfCells) {
                    mSelectionManager.setSelectedItem(mViewItemViews.get(selectedIndex).getModel());
                } else {
                    mSelectionManager.clearSelection();
                }
            }
        };
        Action seriesLayoutAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new GridLayoutDialog(getJFrame(), "Monitor Series Layout", true, gridListener);
            }

        };
        seriesLayoutAction.putValue(Action.SMALL_ICON, Icons.getIcon("series-layout.png"));
        // This tooltip is computed while mViewItemViews is still empty;
        // setSeriesLayoutButtonEnabled recomputes it on every refresh.
        seriesLayoutAction.putValue(Action.SHORT_DESCRIPTION, buildSeriesLayoutTooltip());
        JButton button = new JButton(seriesLayoutAction);
        button.setAlignmentY(1.0f);
        button.setBorder(BorderFactory.createEmptyBorder());
        return button;
    }

    private JButton createPerSeriesViewImageLayoutItem() {

        final GridSelectionListener gridListener = new GridSelectionListener() {

            @Override
            public void applyGrid(Grid grid) {
                // The image layout button is disabled whenever no view is selected, so reaching
                // this point without a selection is treated as an error.
                if (mSelectedView == null) {
                    throw new IllegalStateException("No view selected in current monitor grid");
                }
                int index = getViewIndex(mSelectedView);
                ViewDescription oldViewDescription = mMonitorLayout.getViewDescriptions().get(index);
                // Wraps the selected viewport's description with its own image grid, then puts it
                // back in the same slot and keeps it selected.
                ViewDescription newViewDescription = OverrideViewDescription.setGrid(oldViewDescription, grid);
                MonitorLayoutController.this.replaceView(index, newViewDescription, true);
            }
        };

        Action action = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new GridLayoutDialog(getJFrame(), "Image Layout", false, gridListener);
            }

        };

        action.putValue(Action.SMALL_ICON, Icons.getIcon("image-layout.png"));
        action.putValue(Action.SHORT_DESCRIPTION, buildImageLayoutTooltip());
        JButton button = new JButton(action);
        button.setAlignmentY(1.0f);
        button.setBorder(BorderFactory.createEmptyBorder());
        return button;
    }

    /**
     * The result depends on the current selection and viewport count, so it is rebuilt each time
     * the button's enabled state is set.
     */
    private String buildImageLayoutTooltip() {
        if (mSelectedView == null) {
            return GuiUtilities.getToolTip("Disabled", "No selected viewport.");
        } else if (!canChangeLayout()) {
            return GuiUtilities.getToolTip("Disabled", "The selected view does not support a different image layout.");
        } else {
            return "Change the Image Layout for the selected viewport of Monitor " + mMonitorIndex;
        }
    }

    private String buildSeriesLayoutTooltip() {
        if (!canChangeLayout()) {
            return GuiUtilities.getToolTip("Disabled", "The current view does not support a different monitor layout.");
        } else {
            return "Change the Series Layout for Monitor " + mMonitorIndex;
        }
    }

    final boolean canChangeLayout() {
        // && binds tighter than ||, so this is true for more than one viewport, or for exactly one
        // that is not MPR. It is false for an empty list or a single MPR view.
        return mViewItemViews.size() > 1 || mViewItemViews.size() > 0 && !isMprView(mViewItemViews.get(0));
    }

    /**
     * Copies the descriptions and swaps in the new one at index; an index outside the list leaves
     * them unchanged but still rebuilds. Afterwards, the slot is either selected or the selection
     * is cleared.
     */
    final void replaceView(int index, ViewDescription viewDescription, boolean select) {
        List<ViewDescription> oldViewDescriptions = mMonitorLayout.getViewDescriptions();
        List<ViewDescription> newViewDescriptions = new ArrayList<ViewDescription>();
        int i = 0;
        for (ViewDescription oldViewDescription : oldViewDescriptions) {
            if (i++ == index) {
                newViewDescriptions.add(viewDescription);
            } else {
                newViewDescriptions.add(oldViewDescription);
            }
        }
        mMonitorLayout = new DefaultMonitorLayout(mMonitorLayout.getSeriesGrid(), newViewDescriptions);
        handleMonitorLayoutChange();
        if (select) {
            selectView(index);
        } else {
            mSelectionManager.clearSelection();
        }
    }

    /**
     * Descriptions without a unique id are ignored. The same view can fill several viewports, and
     * every slot with a matching id is replaced, with each replacement rebuilding the monitor and
     * clearing the selection.
     */
    public void onUpdateView(ViewDescription viewDescription) {
        if (viewDescription.getUniqueId() == null) {
            return;
        }

        List<Integer> viewPositions = new ArrayList<Integer>();
        List<ViewDescription> existingViews = mMonitorLayout.getViewDescriptions();
        for (int i = 0; i < existingViews.size(); i++) {
            ViewDescription existingView = existingViews.get(i);
            if (viewDescription.getUniqueId().equals(existingView.getUniqueId())) {
                viewPositions.add(i);
            }
        }
        for (Integer position : viewPositions) {
            replaceView(position, viewDescription, false);
        }
    }

    private ViewPanelFactory createViewPanelFactory() {
        return new ViewPanelFactory() {

            @Override
            public JPanel createViewPanel(ViewDescription viewDescription, List<OverlayRenderer> overlayRenderers) {
                LibraryItemModel<ViewDescription> model = ViewLibraryBrowser
                        .createViewLibraryItemModel(viewDescription, false, false);
                ViewItemView viewItemView = new ViewItemView(model, overlayRenderers);
                viewItemView.addSelectionListener(createSelectionListener(viewItemView));
                mViewItemViews.add(viewItemView);
                enableDragCopySupport(viewItemView);
                return viewItemView;
            }
        };
    }

    final void enableDragCopySupport(ViewItemView viewItemView) {
        DnDViewLibrary.enableDragCopySupport(viewItemView, this);
    }

    /**
     * Listeners are told before the rebuild, so they see the new mMonitorLayout while
     * mViewItemViews still holds the old views.
     */
    final void handleMonitorLayoutChange() {
        fireMonitorLayoutChanged();
        refreshMonitor();
    }

    private void refreshMonitor() {
        if (mMonitor != null) {
            mPanel.remove(mMonitor);
        }
        // The list must be emptied before createPanel, because the factory appends a view for each
        // viewport it builds.
        mViewItemViews.clear();
        mMonitor = MonitorView.createPanel(mMonitorLayout, mOverlayRenderers, mViewPanelFactory);
        mMonitor.setPreferredSize(new Dimension((int)(MONITOR_HEIGHT * DEFAULT_MONITOR_ASPECT_RATIO), MONITOR_HEIGHT));
        mMonitor.setOpaque(true);
        mMonitor.setBackground(PreviewFactories.BACKGROUND_COLOR);
        mPanel.add(mMonitor);
        // The count and MPR check must run after createPanel has refilled mViewItemViews.
        setSeriesLayoutButtonEnabled(canChangeLayout());
        mPanel.validate();
        mPanel.repaint();
    }

    private int getViewIndex(ViewItemView viewItemView) {
        return mViewItemViews.indexOf(viewItemView);
    }

    /**
     * Compares models by identity, not equality, to find the view showing that exact model.
     */
    private int getViewIndex(LibraryItemModel<ViewDescription> model) {
        for (ViewItemView view : mViewItemViews) {
            if (view.getModel() == model) {
                return getViewIndex(view);
            }
        }
        return -1;
    }

    private void selectView(int index) {
        if (index < mViewItemViews.size()) {
            // An index past the current view list clears the selection instead.
            mViewItemViews.get(index).setSelected();
        } else {
            mSelectionManager.clearSelection();
        }
    }

    /**
     * A click routes the view's model through the shared selection manager rather than setting
     * mSelectedView directly.
     */
    final ActionListener createSelectionListener(final ViewItemView view) {
        return new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mSelectionManager.setSelectedItem(view.getModel());
            }
        };
    }

    private LibraryItemSelectionListener createSelectionListener() {
        return new LibraryItemSelectionListener() {

            // The manager is shared, so the selected model may belong to another monitor. In that
            // case this monitor treats the selection as cleared.
            public void libraryItemSelected(LibraryItemModel model) {
                for (ViewItemView component : mViewItemViews) {
                    if (component.getModel() == model) {
                        mSelectedView = component;
                        setImageLayoutButtonEnabled(canChangeLayout());
                        mMonitor.repaint();
                        return;
                    }
                }
                selectionCleared();
            }

            public void selectionCleared() {
                mSelectedView = null;
                setImageLayoutButtonEnabled(false);
                mMonitor.repaint();
            }
        };
    }

    final void setImageLayoutButtonEnabled(boolean enabled) {
        mImageLayoutButton.setEnabled(enabled);
        mImageLayoutButton.setToolTipText(buildImageLayoutTooltip());
    }

    private void setSeriesLayoutButtonEnabled(boolean enabled) {
        mSeriesLayoutButton.setEnabled(enabled);
        mSeriesLayoutButton.setToolTipText(buildSeriesLayoutTooltip());
    }

    private boolean isEmpty(ViewItemView view) {
        // A viewport counts as empty only when its dataset type is the EmptyDatasetType singleton,
        // compared by identity.
        return view.getModel().getItem().getDatasetType() == EmptyDatasetType.INSTANCE;
    }

    final JFrame getJFrame() {
        // SwingUtilities.getAncestorOfClass returns null while the panel is not inside a JFrame,
        // so the dialogs then get no owner frame.
        return (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, mPanel);
    }

    private EventListener createViewDescriptionEventListener() {
        return new EventListener() {

            // Ignores events of other types and models not shown here. When nothing is selected,
            // getViewIndex(null) gives -1, so isSelected is false and the selection is cleared.
            public void eventReceived(EventObject event) {
                if (!(event instanceof ViewDescriptionChangeEvent)) {
                    return;
                }
                LibraryItemModel<ViewDescription> source = (LibraryItemModel<ViewDescription>) event.getSource();
                int index = getViewIndex(source);
                if (index == -1) {
                    return;
                }
                boolean isSelected = index == getViewIndex(mSelectedView);
                replaceView(index, ((ViewDescriptionChangeEvent) event).getNewViewDescription(), isSelected);
            }
        };
    }

    /**
     * Hiding the panel also makes getMonitorLayout report an empty 1x1 layout instead of the
     * edited one.
     */
    public void setEnabled(boolean enabled) {
        mPanel.setVisible(enabled);
    }
}
