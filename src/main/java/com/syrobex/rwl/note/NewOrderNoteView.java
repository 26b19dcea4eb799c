/*
 * Builds the Swing panel for adding an order note and keeps it in step with a
 * NewOrderNoteViewModel. The panel is rebuilt from scratch on each edit-state change and shows one
 * of three things: a New button, the entry form, or a sending label. Form controls write straight
 * into the view model (text, audience checkboxes, alert flag), while New, Add and Cancel call
 * NewOrderNotePresenter. The view model's listener calls back through invokeNowOrLaterOnEdt to
 * redraw, report a pending failure or toggle the Add action, and every action handler asserts it
 * runs on the event dispatch thread.
 */
package com.syrobex.rwl.note;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.JobFunctionType;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.note.NewOrderNoteViewModel.NewOrderNoteViewModelListener;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowActorUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class NewOrderNoteView {

    private static final String TO_LABEL = NoteLocalization.getString("NewOrderNoteView.To.Label");
    private static final String NEW_BUTTON_LABEL =
        NoteLocalization.getString("NewOrderNoteView.New.Button.Name");
    private static final String NEW_BUTTON_TOOLTIP =
        NoteLocalization.getString("NewOrderNoteView.New.Button.Tooltip");
    private static final String ADD_LABEL = NoteLocalization.getString("NewOrderNoteView.Add.Button.Name");
    private static final String CANCEL_LABEL = NoteLocalization.getString("NewOrderNoteView.Cancel.Button.Name");
    private static final String FLAG_AS_ALERT_LABEL =
        NoteLocalization.getString("NewOrderNoteView.FlagAsAlert.Label");
    private static final String SENDING_MESSAGE_LABEL =
        NoteLocalization.getString("NewOrderNoteView.Sending.Label");

    /**
     * Extra pixels added to both the width and height of the text area's minimum size to get the
     * scroll pane's minimum.
     */
    private static final int SCROLLPANE_PADDING = 3;

    private final JPanel mContainer;
    /**
     * Replaced on each form build; buildAudiencePanelContent fills whichever panel is current.
     */
    @SuppressWarnings("PMD.SingularField")
    private JPanel mAudiencePanel;
    final NewOrderNoteViewModel mViewModel;
    final NewOrderNotePresenter mOrderNotePresenter;
    /**
     * Holds a value only while the form is shown: rebuildPanel nulls it, and buildNewNoteForm
     * assigns a new one.
     */
    @SuppressWarnings("PMD.DoNotUseThreads")
    Action mAddNewNoteAction;

    public NewOrderNoteView(final NewOrderNoteViewModel viewModel,
                            final NewOrderNotePresenter orderNotePresenter) {
        this.mViewModel = viewModel;
        // The listener is registered before the first rebuild, so every later change to the view
        // model reaches this view.
        this.mViewModel.setListener(createViewModelListener());
        this.mOrderNotePresenter = orderNotePresenter;
        this.mContainer = createPanel();

        // Draws the view model's current state, which is SHOW_NEW_BUTTON for a freshly built view
        // model.
        rebuildPanel();
    }

    public JComponent getComponent() {
        return mContainer;
    }

    private NewOrderNoteViewModelListener createViewModelListener() {
        return new NewOrderNoteViewModelListener() {

            @Override
            public void editNoteStateChanged() {
                WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> {
                    rebuildPanel();
                    showFailureIfAny();
                });
            }

            @Override
            public void editNoteAddButtonStateChanged() {
                WorkflowActorUtils.invokeNowOrLaterOnEdt(
                    () -> mAddNewNoteAction.setEnabled(mViewModel.isAddNoteActionEnabled()));
            }

        };
    }

    private static JPanel createPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);
        return panel;
    }

    /**
     * Clears the container and adds exactly one component at grid cell (0,0) for the current
     * state. The form and the sending label span three columns, while the New button keeps its
     * natural size anchored left. An unknown state throws IllegalStateException, and repaint plus
     * revalidate refresh the layout once the children have changed.
     */
    protected void rebuildPanel() {
        // The old action belongs to buttons that are about to be removed; only the form branch
        // assigns a new one.
        mAddNewNoteAction = null;
        mContainer.removeAll();
        final GridBagBuilder constraints = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        switch (mViewModel.getEditNoteState()) {
            case SHOW_NEW_FORM:
                final JPanel newNoteForm = buildNewNoteForm();
                mContainer.add(newNoteForm, constraints.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
                                                       .setLocation(0, 0)
                                                       .setSize(3, 1)
                                                       .setAnchor(GridBagConstraints.WEST).getConstraints());
                break;
            case SHOW_NEW_BUTTON:
                final JButton newButton = new JButton(createShowFormAction(NEW_BUTTON_LABEL));
                mContainer.add(newButton, constraints.setFill(GridBagConstraints.NONE, 1.0, 0.0)
                                                     .setLocation(0, 0)
                                                     .setAnchor(GridBagConstraints.WEST).getConstraints());
                break;
            case SHOW_IN_TRANSIT:
                final JLabel sendingLabel = new JLabel(SENDING_MESSAGE_LABEL);
                mContainer.add(sendingLabel, constraints.setFill(GridBagConstraints.NONE, 1.0, 0.0)
                                                        .setLocation(0, 0)
                                                        .setSize(3, 1)
                                                        .setAnchor(GridBagConstraints.WEST).getConstraints());
                break;
            default:
                throw new IllegalStateException("Unknown state");
        }
        mContainer.repaint();
        mContainer.revalidate();
    }

    /**
     * The flag is cleared after the dialog, so each failure is shown once and not again on later
     * redraws.
     */
    final void showFailureIfAny() {
        if (mViewModel.isErrorAddingNote()) {
            reportError(NoteLocalization.getString("NewOrderNoteView.ErrorAddingOrderNote.Message"));
            mViewModel.setErrorAddingNote(false);
        }
    }

    /**
     * Lays out a three-column grid. Row 0 holds the To label, with the audience checkboxes across
     * columns 1 and 2. Row 1 holds the text area across all three columns and carries the only
     * vertical weight. Row 2 holds the alert checkbox, with the Add and Cancel buttons
     * right-aligned in column 2. Every control starts from the view model's values, so a form
     * reopened after a failed send shows the unsent note.
     */
    private JPanel buildNewNoteForm() {
        final JPanel formPanel = new JPanel(new GridBagLayout());
        formPanel.setOpaque(false);
        final GridBagBuilder constraints = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
        formPanel.add(KeyValuePanelFactory.buildKeyValuePanel(TO_LABEL, "", false),
                      constraints.setLocation(0, 0).getConstraints());

        mAudiencePanel = new JPanel();
        mAudiencePanel.setLayout(new BoxLayout(mAudiencePanel, BoxLayout.X_AXIS));
        mAudiencePanel.setOpaque(false);
        buildAudiencePanelContent();
        formPanel.add(mAudiencePanel, constraints.setLocation(1, 0).setSize(2, 1).getConstraints());

        final JTextArea noteBodyTextArea = new JTextArea();
        noteBodyTextArea.setRows(5);
        // Pins the minimum to the five-row preferred size, so the text area is not squeezed below
        // that when space is short.
        noteBodyTextArea.setMinimumSize(noteBodyTextArea.getPreferredSize());
        noteBodyTextArea.setWrapStyleWord(true);
        noteBodyTextArea.setLineWrap(true);
        noteBodyTextArea.setText(mViewModel.getNoteText());
        final JScrollPane noteBodyScrollPane = new JScrollPane(noteBodyTextArea);
        // Example: a text area minimum of 300 by 80 gives the scroll pane a minimum of 303 by 83.
        noteBodyScrollPane.setMinimumSize(new Dimension(noteBodyTextArea.getMinimumSize().width + SCROLLPANE_PADDING,
                                                        noteBodyTextArea.getMinimumSize().height + SCROLLPANE_PADDING));
        formPanel.add(noteBodyScrollPane, constraints.setLocation(0, 1).setSize(3, 1).
                      setInsets(5, 0, 0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0).getConstraints());

        final JCheckBox flagAsAlertCheckBox = new JCheckBox(createNewNoteAlertAction());
        flagAsAlertCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
        flagAsAlertCheckBox.setOpaque(false);
        flagAsAlertCheckBox.setFocusable(false);
        flagAsAlertCheckBox.setSelected(mViewModel.isNoteFlaggedAsAlert());
        formPanel.add(flagAsAlertCheckBox, constraints.setLocation(0, 2).setSize(2, 1).getConstraints());

        final JPanel actionButtonPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        actionButtonPanel.setOpaque(false);

        mAddNewNoteAction = createAddNoteAction();
        // Takes its initial enabled state from the view model; later changes arrive through
        // editNoteAddButtonStateChanged.
        mAddNewNoteAction.setEnabled(mViewModel.isAddNoteActionEnabled());
        actionButtonPanel.add(new JButton(mAddNewNoteAction));
        // Attached only after setText and after the Add action exists. Loading the saved text
        // therefore does not write back to the view model, and any add-button callback raised by
        // typing finds the action set.
        noteBodyTextArea.getDocument().addDocumentListener(createDocumentListener());

        actionButtonPanel.add(new JButton(createCancelNoteAction()));
        formPanel.add(actionButtonPanel, constraints.setLocation(2, 2).setInsets(10, 0, 0, 0).setSize(1, 1)
                                                    .setAnchor(GridBagConstraints.EAST).getConstraints());
        return formPanel;
    }

    /**
     * Adds one checkbox for each entry of DEFAULT_AUDIENCE_LIST, in that order, checked when the
     * type is in the view model's selection; after a reset every type is checked.
     */
    private void buildAudiencePanelContent() {
        final ImmutableList<JobFunctionType> availableAudiences = NewOrderNoteViewModel.DEFAULT_AUDIENCE_LIST;
        final ImmutableList<JobFunctionType> selectedAudiences = mViewModel.getSelectedAudienceList();
        mAudiencePanel.removeAll();
        for (final JobFunctionType audience : availableAudiences) {
            final JCheckBox audienceBox = new JCheckBox(createAudienceCheckboxAction(audience));
            audienceBox.setHorizontalAlignment(SwingConstants.RIGHT);
            audienceBox.setFocusable(false);
            audienceBox.setOpaque(false);
            audienceBox.setSelected(selectedAudiences.contains(audience));
            mAudiencePanel.add(audienceBox);
        }
        mAudiencePanel.repaint();
        mAudiencePanel.revalidate();
    }

    private Action createAudienceCheckboxAction(final JobFunctionType audienceType) {
        // The label comes from AUDIENCE_REGISTRY, and the type's name is stored as the action
        // command; actionPerformed turns that command back into a JobFunctionType.
        final Action action = new AbstractAction(NoteWorklistFeature.AUDIENCE_REGISTRY.get(audienceType)) {

            @SuppressWarnings("PMD.DoNotUseThreads")
            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                assert SwingUtilities.isEventDispatchThread() : "Expected to be invoked on EDT";
                // Reads the new checked state from the clicked checkbox, so this action only works
                // when attached to a JCheckBox.
                mViewModel.setAudienceSelectionState(
                    JobFunctionType.getJobFunctionType(actionEvent.getActionCommand()),
                    ((JCheckBox) actionEvent.getSource()).isSelected());
            }

        };
        action.putValue(Action.ACTION_COMMAND_KEY, audienceType.getName());
        return action;
    }

    private Action createShowFormAction(final String name) {
        final Action action = new AbstractAction(name) {

            @SuppressWarnings("PMD.DoNotUseThreads")
            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                assert SwingUtilities.isEventDispatchThread() : "Expected to be invoked on EDT";
                mOrderNotePresenter.showNewNoteForm();
            }

        };
        // Shown as the New button's tooltip.
        action.putValue(Action.SHORT_DESCRIPTION, NEW_BUTTON_TOOLTIP);
        return action;
    }

    private Action createNewNoteAlertAction() {
        return new AbstractAction(FLAG_AS_ALERT_LABEL) {

            @SuppressWarnings("PMD.DoNotUseThreads")
            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                assert SwingUtilities.isEventDispatchThread() : "Expected to be invoked on EDT";
                // Reads the state from the checkbox that fired; the alert flag plays no part in
                // whether Add is enabled.
                mViewModel.setNoteFlaggedAsAlert(((JCheckBox) actionEvent.getSource()).isSelected());
            }

        };
    }

    private Action createAddNoteAction() {
        return new AbstractAction(ADD_LABEL) {

            @SuppressWarnings("PMD.DoNotUseThreads")
            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                assert SwingUtilities.isEventDispatchThread() : "Expected to be invoked on EDT";
                mOrderNotePresenter.addNewNote();
            }

        };
    }

    private Action createCancelNoteAction() {
        return new AbstractAction(CANCEL_LABEL) {

            @SuppressWarnings("PMD.DoNotUseThreads")
            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                assert SwingUtilities.isEventDispatchThread() : "Expected to be invoked on EDT";
                mOrderNotePresenter.cancelNewNote();
            }

        };
    }

    private DocumentListener createDocumentListener() {
        return new DocumentListener() {

            @Override
            public void changedUpdate(final DocumentEvent documentEvent) {
                // Plain text documents do not fire attribute changes
                assert false : "Unexpected change in document attributes";
            }

            @SuppressWarnings("PMD.DoNotUseThreads")
            @Override
            public void insertUpdate(final DocumentEvent documentEvent) {
                assert SwingUtilities.isEventDispatchThread() : "Expected to be invoked on EDT";
                try {
                    mViewModel.setNoteText(
                        documentEvent.getDocument().getText(0, documentEvent.getDocument().getLength()));
                } catch (final BadLocationException e) {
                    // Not expected to occur
                    throw new IllegalStateException("Unexpected BadLocationException: " + e);
                }
            }

            @SuppressWarnings("PMD.DoNotUseThreads")
            @Override
            public void removeUpdate(final DocumentEvent documentEvent) {
                assert SwingUtilities.isEventDispatchThread() : "Expected to be invoked on EDT";
                try {
                    mViewModel.setNoteText(
                        documentEvent.getDocument().getText(0, documentEvent.getDocument().getLength()));
                } catch (final BadLocationException e) {
                    // Not expected to occur
                    throw new IllegalStateException("Unexpected BadLocationException: " + e);
                }
            }

        };
    }

    /**
     * The dialog is parented to the JFrame that contains this panel, and uses the localized notes
     * title and the error message type.
     */
    private void reportError(final String errorMessage) {
        MultiMonitorOptionDialog.showMessageDialog(GuiUtilities.getAncestorOfClass(mContainer, JFrame.class),
                                                   errorMessage, NoteLocalization.getString("NewOrderNoteView.Notes"
                                                                                            + ".Title"),
                                                   JOptionPane.ERROR_MESSAGE);
    }

}
