/*
 * Shows a table of selectable values as a popup panel in a window's layered pane and reports the
 * result to a SelectedValuesListener. The constructor builds the model, the panel and a global AWT
 * mouse listener. showAsPopup registers that listener and shows the panel below the source
 * component. A click outside the panel closes it through dispose, which undoes that setup, while
 * done first sends the listener its completion signal.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.PopupUtilities;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import rx.Subscription;

public class ValueChooser<T> {

    private static final int MAX_VISIBLE_ROW_COUNT = 20;
    private static final int CHECKBOX_OFFSET = 20;

    private final ValueChooserTableModel<T> mModel;
    private final boolean mShowHeader;
    private final ValueChooserPopupPanel<T> mPopupPanel;
    private final AWTEventListener mGlobalMouseListener;
    private final Subscription mPopupSubscription;
    private SelectedValuesListener<T> mSelectedValuesListener;

    /**
     * Indicate that the first mouse event should be ignored by this value chooser.
     */
    boolean mIgnoreFirstEvent = true;

    public ValueChooser(Map<T, ValueDescriptionLabel> possibleSelections, Collection<T> selected,
                        boolean mutuallyExclusiveSelection, boolean showHeader, Optional<FilterValueConverter> filterValueConverter,
                        SelectedValuesListener<T> selectedValuesListener) {
        this(possibleSelections, selected, mutuallyExclusiveSelection, showHeader,
                filterValueConverter, selectedValuesListener, 0);
    }

    /**
     * A negative fireListenerDelayInMs means the table never calls valuesSelected on changes; zero
     * or more debounces changes by that many milliseconds.
     */
    public ValueChooser(Map<T, ValueDescriptionLabel> possibleSelections, Collection<T> selected,
                        boolean mutuallyExclusiveSelection, boolean showHeader, Optional<FilterValueConverter> filterValueConverter,
                        SelectedValuesListener<T> selectedValuesListener, int fireListenerDelayInMs) {
        mShowHeader = showHeader;
        mSelectedValuesListener = selectedValuesListener;
        mModel = new ValueChooserTableModel<>(possibleSelections, selected, mutuallyExclusiveSelection, fireListenerDelayInMs);
        // The same listener goes to the panel's table, which calls valuesSelected; this object
        // keeps it only to call done.
        mPopupPanel = new ValueChooserPopupPanel<>(mModel, mSelectedValuesListener, mShowHeader, filterValueConverter);
        mPopupSubscription = PopupUtilities.fitPopupToWindow(mPopupPanel);
        mGlobalMouseListener = createGlobalAWTMouseListener();
    }

    private AWTEventListener createGlobalAWTMouseListener() {
        return new AWTEventListener () {
            @Override
            public void eventDispatched(AWTEvent event) {
                // Only mouse clicks, presses and wheel events whose source lies outside the popup
                // count; events inside the popup, such as row clicks, never close it.
                if ((event instanceof MouseEvent)
                        && (event.getID() == MouseEvent.MOUSE_CLICKED
                        || event.getID() == MouseEvent.MOUSE_PRESSED
                        || event.getID() == MouseEvent.MOUSE_WHEEL)
                        && !isDescendentFrom(mPopupPanel, (Component) event.getSource())) {

                    // The first outside event of any counted kind only clears the flag; after
                    // that, only a click closes the popup, while presses and wheel events are
                    // ignored.
                    if (mIgnoreFirstEvent) {
                        mIgnoreFirstEvent = false;
                    } else if (event.getID() == MouseEvent.MOUSE_CLICKED) {
                        dispose();
                    }
                }
            }

            private boolean isDescendentFrom(Component potentialAncestor, Component potentialDescendant) {
                for (Component c = potentialDescendant; c != null; c = c.getParent()) {
                    if (c.equals(potentialAncestor)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    public void showAsPopup(final MouseEvent event) {
        showAsPopup(event, true);
    }

    /**
     * When ignoreFirstEvent is true, one outside event after showing is swallowed, for example one
     * still belonging to the gesture that opened the popup.
     */
    public void showAsPopup(MouseEvent event, boolean ignoreFirstEvent) {
        mIgnoreFirstEvent = ignoreFirstEvent;
        Component sourceComponent = (Component) event.getSource();
        Toolkit.getDefaultToolkit().addAWTEventListener(mGlobalMouseListener,
                AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        // The source's window must be a RootPaneContainer, such as a JFrame or JDialog, because
        // the panel is added to its layered pane.
        RootPaneContainer rootPane = (RootPaneContainer) SwingUtilities.getWindowAncestor(sourceComponent);
        Point initialLocation = event.getPoint();
        // Places the panel's left edge 20 pixels left of the click and its top at the source
        // component's bottom edge, in the source's coordinates.
        initialLocation.x -= CHECKBOX_OFFSET;
        initialLocation.y = sourceComponent.getHeight();
        // The panel is sized to its preferred size before placement because computePopupLocation
        // reads its width.
        mPopupPanel.setSize(mPopupPanel.getPreferredSize());
        Point location = computePopupLocation(sourceComponent, rootPane, initialLocation, mPopupPanel);
        mPopupPanel.setLocation(location);
        rootPane.getRootPane().getLayeredPane().add(mPopupPanel, JLayeredPane.POPUP_LAYER);
        mPopupPanel.setVisible(true);
    }

    private static Point computePopupLocation(Component sourceComponent,
                                              RootPaneContainer popupParent,
                                              Point initialLocation,
                                              final JPanel valueChooserPopup) {
        Point location = SwingUtilities.convertPoint(sourceComponent, initialLocation,
                popupParent.getRootPane().getLayeredPane());
        // Only horizontal overflow is corrected: with a root pane 800 wide, x at 700 and a popup
        // 150 wide, the difference is -50 and x moves to 650.
        int xDifference = popupParent.getRootPane().getWidth() - (location.x + valueChooserPopup.getWidth());
        if (xDifference < 0) {
            location.x -= Math.abs(xDifference);
        }
        return location;
    }

    final void done() {
        if (mSelectedValuesListener != null) {
            mSelectedValuesListener.done();
        }
        dispose();
    }

    /**
     * Unregisters the global listener, releases the window-fitting subscription and removes the
     * panel. Closing by an outside click calls this directly, so done is not sent in that case.
     */
    final void dispose() {
        mPopupSubscription.unsubscribe();
        Toolkit.getDefaultToolkit().removeAWTEventListener(mGlobalMouseListener);
        // Clearing the listener makes a later done call skip the notification.
        mSelectedValuesListener = null;
        mPopupPanel.setVisible(false);
        if (mPopupPanel.getParent() != null) {
            mPopupPanel.getParent().remove(mPopupPanel);
        }
    }

    public List<T> getSelectedValues() {
        return mModel.getSelectedValues();
    }
}
