/*
 * Shows a refresh button and a status label for one workflow item and runs a small refresh cycle.
 * Pressing the button, or F5 while the window has focus, disables the action, shows a searching
 * icon and calls the listener with the item id. The owner then reports refreshDone or
 * refreshFailed, which re-enable the action. The action starts disabled, so nothing can be
 * refreshed until one of those is called. A StatusRefresherTimer bound to the label starts after
 * success and stops when a refresh starts or the panel closes.
 */
package com.syrobex.rwl.workflow.patientrecord;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.engine.ui.StatusRefresherTimer;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Panel to perform the refresh order action
 */
@SuppressWarnings("serial")
public class OrderRefreshPanel extends JPanel {

    private static final Icon REFRESH_ICON = DesktopUtilitiesGuiCache.loadImage("refresh.png");
    private static final Icon SEARCHING_ICON = DesktopUtilitiesGuiCache.loadImage("search.png", 14, 14);
    private static final Icon SEARCH_ERROR_ICON = DesktopUtilitiesGuiCache.loadImage("warning.png", 14, 14);

    private static final int REFRESH_KEY = KeyEvent.VK_F5;

    private final UniversalWorkflowItemId mUniversalItemId;
    private final Action mRefreshAction;
    private final StatusRefresherTimer mUpdateStatusLabelTimer;
    /**
     * Not final because guiInit creates it.
     */
    private JLabel mStatusLabel;
    private final OrderRefreshListener mListener;

    public OrderRefreshPanel(final UniversalWorkflowItemId universalWorkflowItemId, final OrderRefreshListener listener) {
        mUniversalItemId = universalWorkflowItemId;
        mListener = listener;
        mRefreshAction = createRefreshAction();
        mRefreshAction.setEnabled(false);
        // Must run before the timer is built, because the timer is given mStatusLabel, which
        // guiInit assigns.
        guiInit();
        // setup accelerator
        GuiUtilities.installAccelerator(mRefreshAction, getActionMap(), getInputMap(WHEN_IN_FOCUSED_WINDOW));
        mUpdateStatusLabelTimer = new StatusRefresherTimer(mStatusLabel);
    }

    private Action createRefreshAction() {
        // The tooltip names the key through KeyEvent.getKeyText, and the accelerator is F5 with no
        // modifiers.
        return ActionBuilder.createAction("Refresh Order", "refreshOrder", null, null, "Reload order and re-hang images ("
                + KeyEvent.getKeyText(REFRESH_KEY) + ")", null, KeyStroke.getKeyStroke(REFRESH_KEY, 0),
                new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent a) {
                OrderRefreshPanel.this.refresh();
            }
        });
    }

    private void guiInit() {
        JButton refreshButton = new JButton(mRefreshAction);
        refreshButton.setIcon(REFRESH_ICON);
        // Clearing the text leaves an icon-only button while the action keeps its name.
        refreshButton.setText("");
        mStatusLabel = new JLabel("--");

        setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setSize(1, 1);
        JLabel space = new JLabel();
        space.setPreferredSize(new Dimension(3, 1));

        JPanel refreshPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        refreshPanel.add(mStatusLabel);
        refreshPanel.add(space);
        refreshPanel.add(refreshButton);
        // The row is anchored east with weight 1.0 and no fill, so it stays at the right edge as
        // the panel widens.
        add(refreshPanel, builder.setLocation(0, 0).setAnchor(GridBagConstraints.EAST).setFill(GridBagConstraints.NONE, 1.0, 1.0).getConstraints());
    }

    /**
     * refreshStarted runs before the listener. If the listener reports done or failed
     * synchronously, that later state wins instead of being overwritten by the disabled state.
     */
    final void refresh () {
        DebugManager.getDefault().printTrace("User clicks Order Refresh button ->  " + mUniversalItemId);
        refreshStarted();
        mListener.refreshOrder(mUniversalItemId);
    }

    public void refreshDone() {
        mRefreshAction.setEnabled(true);
        mStatusLabel.setIcon(null);
        // Removing the searching icon and starting the timer hands the label over to the timer.
        mUpdateStatusLabelTimer.startTimer();
    }

    public void refreshStarted() {
        mRefreshAction.setEnabled(false);
        mUpdateStatusLabelTimer.stopTimer();
        mStatusLabel.setIcon(SEARCHING_ICON);
        mStatusLabel.setText("Refreshing order...");
    }

    /**
     * The timer is not restarted, so the error text stays until the next refresh.
     */
    public void refreshFailed() {
        mRefreshAction.setEnabled(true);
        mStatusLabel.setIcon(SEARCH_ERROR_ICON);
        mStatusLabel.setText("Error fetching order.");
    }

    /**
     * Stops the timer so it no longer updates a panel that is being discarded.
     */
    public void close() {
        mUpdateStatusLabelTimer.stopTimer();
    }

    /**
     * Has a single method, so owners can pass a lambda.
     */
    @FunctionalInterface
    public interface OrderRefreshListener {

        void refreshOrder(UniversalWorkflowItemId universalItemId);
    }
}
