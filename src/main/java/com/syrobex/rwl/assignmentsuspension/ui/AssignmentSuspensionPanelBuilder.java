/*
 * Assembles the suspension control from a button driven by an action, a status label, a model that
 * renders status onto both, and a presenter that owns the state changes. Clicking the button runs
 * the action's handler, which calls the presenter's toggle. The presenter then writes statuses
 * into the model, which relabels the action and enables or disables it. The result pairs the
 * laid-out component with the presenter, exposed only as a view model.
 */
package com.syrobex.rwl.assignmentsuspension.ui;

import static java.awt.GridBagConstraints.BOTH;
import static java.awt.GridBagConstraints.RELATIVE;
import static java.awt.GridBagConstraints.WEST;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.actions.UpdateableAction;
import com.syrobex.rwl.assignmentsuspension.AssignmentSuspensionListener;
import com.syrobex.worklistservice.lib.WorkflowServices7;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AssignmentSuspensionPanelBuilder {

    public static AssignmentSuspensionPanel buildPanel(WorkflowServices7 workflowServices,
            AssignmentSuspensionListener suspensionListener) {

        // The action starts disabled; its real name and tooltip are set only when the presenter
        // pushes its first status through the model, which happens on refresh.
        UpdateableAction action = new UpdateableAction("?");
        action.setEnabled(false);
        JButton button = new JButton(action);
        action.setEnabled(false);
        JLabel statusLabel = new JLabel();

        AssignmentSuspensionPresenter.SuspensionStatusModel statusModel =
                new SuspensionStatusModelImpl(action, button, statusLabel);
        AssignmentSuspensionPresenter presenter = new AssignmentSuspensionPresenter(workflowServices, statusModel,
                suspensionListener);
        // The handler is attached last because the presenter needs the model, the model needs the
        // action, and the action's handler needs the presenter.
        action.setActionHandler(createToggleSuspensionTask(presenter));
        JComponent view = buildView(button, statusLabel);

        return new AssignmentSuspensionPanel(presenter, view);
    }

    private static Consumer<ActionEvent> createToggleSuspensionTask(
            final AssignmentSuspensionPresenter presenter) {

        return new Consumer<ActionEvent>() {
            @Override
            public void accept(ActionEvent t) {
                presenter.handleToggleSuspension();
            }
        };
    }

    /**
     * Lays out one row at successive columns: the button with a 5-pixel right gap, then the label,
     * then horizontal glue with fill BOTH that takes the spare width, keeping the button and label
     * at the left.
     */
    private static JComponent buildView(JComponent button, JComponent statusLabel) {
        GridBagBuilder builder = new GridBagBuilder();
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(button, builder.setLocation(RELATIVE, 0).setAnchor(WEST)
                .setInsets(0, 0, 0, 5).getConstraints());
        panel.add(statusLabel, builder.setLocation(RELATIVE, 0).setAnchor(WEST).getConstraints());
        panel.add(Box.createHorizontalGlue(), builder.setLocation(RELATIVE, 0)
                .setFill(BOTH, 1, 1).getConstraints());
        return panel;
    }

    public static class AssignmentSuspensionPanel {
        private final AssignmentSuspensionPresenter mPresenter;
        private final JComponent mComponent;

        public AssignmentSuspensionPanel(AssignmentSuspensionPresenter presenter, JComponent component) {
            mPresenter = presenter;
            mComponent = component;
        }

        public JComponent getComponent() {
            return mComponent;
        }

        /**
         * Returns the presenter typed as the view model, so callers such as the tab extender reach
         * refresh and close but not the toggle handler.
         */
        public AssignmentSuspensionViewModel getViewModel() {
            return mPresenter;
        }
    }
}
