/*
 * Builds the Swing widgets that show who a to-sign item is assigned to at the current user's
 * signing level and let the user pick someone else. A CardLayout panel swaps between a name label
 * and the fellow or attending combo box taken from ReviewerSelectionComponents, and the Change
 * action flips it to the combo box. A listener on the reviewer selection model reacts to combo
 * changes, asks for confirmation through the dialog provider and, if the user confirms, reads the
 * selected reviewer back and hands it to ToSignResidentWorkflowModel.setAssignee. rebuild refills
 * both panels from the model's current signing level and selection; until it runs, the assignee
 * panel holds no cards and the Change action stays disabled.
 */
package com.syrobex.rwl.tosign.residentworkflow;

import static com.google.common.base.Preconditions.checkNotNull;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionComponents;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel.ReviewerSelectionListener;
import com.syrobex.rwl.tosign.ToSignSwingBased;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ToSignReassignmentComponents {
    private static final String CHANGE_BUTTON_LABEL = "Change";

    /**
     * Card names under which the name label and the dropdown are added to mAssigneePanel; the
     * Change action and the cancel path switch cards by these keys.
     */
    private static final String ASSIGNEE_LABEL_COMPONENT_NAME = "ASSIGNEE_LABEL";
    private static final String ASSIGNEE_DROPDOWN_COMPONENT_NAME = "ASSIGNEE_DROPDOWN";

    private final ToSignResidentWorkflowModel mModel;
    private final ReviewerSelectionComponents mReviewerSelectionComponents;
    final ToSignSwingBased.DialogProvider mDialogProvider;

    private final JLabel mAssigneeLevelLabel;
    final JPanel mSelectionPanel;

    // button and panel to contain either the name and change button normally
    // or swap with the selection dropdown when initiating reassignment
    private final JButton mChangeButton;
    final JPanel mAssigneePanel;
    final CardLayout mAssigneePanelLayout;
    private final JLabel mAssigneeNameLabel;
    /**
     * Component on the dropdown card, replaced on each rebuild with the fellow or attending combo
     * box, or an empty panel for other levels. The selection listener checks its visibility to
     * tell a change made while reassigning from one made while the name card is showing.
     */
    JComponent mAssigneeSelection;
    private final Action mChangeAction;

    public ToSignReassignmentComponents(
            final ToSignResidentWorkflowModel model,
            final ReviewerSelectionComponents reviewerSelectionComponents,
            final ToSignSwingBased.DialogProvider dialogProvider) {
        mModel = checkNotNull(model);
        mReviewerSelectionComponents = checkNotNull(reviewerSelectionComponents);
        mDialogProvider = checkNotNull(dialogProvider);

        // The listener reads mAssigneeSelection when an event fires, so it sees the component
        // installed by the latest rebuild rather than the one present at registration.
        getSelectionModel().addSelectionListener(createReviewerSelectionListener());

        // Label for fellow or attending (same as in ReviewerSelectionComponents)
        mAssigneeLevelLabel = ReviewerSelectionComponents.createLabel("");
        // name of the currently assigned user
        mAssigneeNameLabel = new JLabel("");
        // set when rebuild()
        mAssigneeSelection = new JPanel();
        // allow switching quickly between label for name and drop down for reassigning
        mAssigneePanelLayout = new CardLayout();
        mAssigneePanel = new JPanel(mAssigneePanelLayout);

        // Change button
        mChangeAction = createChangeAction(mAssigneePanel, mAssigneePanelLayout);
        // Disabled until rebuild finds a fellow or attending signing level; the panel has no cards
        // yet, so showing the dropdown card would do nothing.
        mChangeAction.setEnabled(false);
        mChangeButton = new JButton(mChangeAction);

        // Panel to contain name and Change button
        mSelectionPanel = new JPanel(new BorderLayout());
        mSelectionPanel.add(mAssigneePanel, BorderLayout.CENTER);
        mSelectionPanel.add(mChangeButton, BorderLayout.EAST);
    }

    /**
     * Clears both panels and resets name, dropdown and action, then refills them for the current
     * signing level. For FELLOW the level label becomes the workflow's fellow label plus a colon,
     * the name is the selected fellow's, and the fellow combo box becomes the dropdown; ATTENDING
     * does the same with attending values. Any other level leaves an empty name, an empty dropdown
     * panel and a disabled Change button, and the level label keeps its previous text.
     */
    void rebuild() {
        mSelectionPanel.removeAll();
        mAssigneePanel.removeAll();
        mAssigneeNameLabel.setText("");
        mAssigneeSelection = new JPanel();
        mChangeAction.setEnabled(false);

        final SigningLevel signingLevel = getCurrentUserSigningLevel();

        DebugUtilities.printDebug("Rebuilding reassignment component with signing level: " + signingLevel);
        if (SigningLevel.FELLOW.equals(signingLevel)) {
            mAssigneeLevelLabel.setText(getSelectionModel().getWorkflowParameters().getFellowLabel() + ":");
            if (getSelectedFellow().isPresent()) {
                mAssigneeNameLabel.setText(getAssigneeName(getSelectedFellow().get()));
            }
            mAssigneeSelection = mReviewerSelectionComponents.getFellowComboBox();
            mChangeAction.setEnabled(true);
        } else if (SigningLevel.ATTENDING.equals(signingLevel)) {
            mAssigneeLevelLabel.setText(getSelectionModel().getWorkflowParameters().getAttendingLabel() + ":");
            if (getSelectedAttending().isPresent()) {
                mAssigneeNameLabel.setText(getAssigneeName(getSelectedAttending().get()));
            }
            mAssigneeSelection = mReviewerSelectionComponents.getAttendingComboBox();
            mChangeAction.setEnabled(true);
        }

        // Both cards are added again on every rebuild and the name card is shown, so a rebuild
        // always returns to the name view even mid-reassignment.
        mAssigneePanel.add(mAssigneeNameLabel, ASSIGNEE_LABEL_COMPONENT_NAME);
        mAssigneePanel.add(mAssigneeSelection, ASSIGNEE_DROPDOWN_COMPONENT_NAME);
        mAssigneePanelLayout.show(mAssigneePanel, ASSIGNEE_LABEL_COMPONENT_NAME);

        mChangeButton.setAction(mChangeAction);

        mSelectionPanel.add(mAssigneePanel, BorderLayout.CENTER);
        mSelectionPanel.add(mChangeButton, BorderLayout.EAST);
        // Components were removed and added again, so the layout has to be recomputed for the
        // panel to display them.
        mSelectionPanel.revalidate();
    }

    /**
     * Prefers the full name and falls back to the username when the full name is blank; e.g. a
     * blank full name with username "user1" yields "user1".
     */
    static String getAssigneeName(final WorklistUser assignee) {
        final String fullName = assignee.getFullName();
        final String username = assignee.getUsername();
        return StringCheck.isStringBlank(fullName) ? username : fullName;
    }

    private ReviewerSelectionListener createReviewerSelectionListener() {
        return new ReviewerSelectionListener() {
            @Override
            public void usesFellowChanged(final boolean usesFellow) {
            }

            @Override
            public void fellowChanged(final Optional<WorklistUser> fellow) {
                // Fellow selection changes matter only to a user signing at the fellow level,
                // whose dropdown is the fellow combo box.
                if (!SigningLevel.FELLOW.equals(getCurrentUserSigningLevel())) {
                    return;
                }
                // CardLayout hides the card not on display, so a hidden dropdown means the change
                // did not come from the user choosing a new assignee and must not open a dialog.
                if (!mAssigneeSelection.isVisible()) {
                    return;
                }

                reassignFromDropDown(fellow);
            }

            @Override
            public void attendingChanged(final Optional<WorklistUser> attending) {
                // Same guards as fellowChanged, applied to the attending level and combo box.
                if (!SigningLevel.ATTENDING.equals(getCurrentUserSigningLevel())) {
                    return;
                }
                if (!mAssigneeSelection.isVisible()) {
                    return;
                }

                reassignFromDropDown(attending);
            }

            private void reassignFromDropDown(final Optional<WorklistUser> assignee) {
                DebugUtilities.printTrace("running reassignFromDropDown with reviewer: " + assignee);
                // An absent selection neither prompts nor switches back to the name card.
                if (!assignee.isPresent()) {
                    return;
                }

                // Show a confirmation dialog and only process the selection if user clicks "Reassign"
                // Otherwise, if the user cancels, switch back to the label panel without assigning reviewer
                final String[] options = {"Reassign", "Cancel"};
                final String message = "Are you sure you want to reassign this item to "
                        + getAssigneeName(assignee.get()) + "?";
                // The last option, Cancel, is the default. The result is compared with index 0 of
                // options, so only "Reassign" proceeds and any other value takes the cancel
                // branch.
                final int result = mDialogProvider.showOptionDialog(
                        SwingUtilities.windowForComponent(mSelectionPanel),
                        message,
                        "Reassign Item?",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[options.length - 1]);
                if (result == 0) {
                    DebugUtilities.printTrace("User clicked Reassign");
                    // On confirm the dropdown card stays shown; reassign reads the selection back
                    // from the model rather than using the assignee passed to this method.
                    reassign();
                } else {
                    DebugUtilities.printTrace("User canceled reassign");
                    // Cancel returns to the name card but leaves the combo box on the reviewer
                    // just chosen.
                    mAssigneePanelLayout.show(mAssigneePanel, ASSIGNEE_LABEL_COMPONENT_NAME);
                }
            }
        };
    }

    /**
     * Passes the reviewer selected at the current signing level to the model, which forwards it to
     * its reassignment listener. Does nothing if no reviewer is selected or the level is neither
     * FELLOW nor ATTENDING.
     */
    final void reassign() {
        final SigningLevel signingLevel = getCurrentUserSigningLevel();
        if (SigningLevel.FELLOW.equals(signingLevel)) {
            if (getSelectedFellow().isPresent()) {
                mModel.setAssignee(getSelectedFellow().get());
            }
        } else if (SigningLevel.ATTENDING.equals(signingLevel)) {
            if (getSelectedAttending().isPresent()) {
                mModel.setAssignee(getSelectedAttending().get());
            }
        }
    }

    private ReviewerSelectionModel getSelectionModel() {
        return mModel.getReviewerSelectionModel();
    }

    private Optional<WorklistUser> getSelectedFellow() {
        return getSelectionModel().getSelectedFellow();
    }

    private Optional<WorklistUser> getSelectedAttending() {
        return getSelectionModel().getSelectedAttending();
    }

    final SigningLevel getCurrentUserSigningLevel() {
        return getSelectionModel().getWorkflowParameters().getCurrentUserSigningLevel();
    }

    /**
     * Switches the assignee panel to the dropdown card; a selection made there then reaches the
     * listener's confirmation path.
     */
    private static Action createChangeAction(final JPanel panel,
                                             final CardLayout panelLayout) {
        return new AbstractAction(CHANGE_BUTTON_LABEL) {
            @Override
            public void actionPerformed(final ActionEvent event) {
                panelLayout.show(panel, ASSIGNEE_DROPDOWN_COMPONENT_NAME);
            }
        };
    }

    /**
     * Level label such as the fellow or attending label followed by a colon, set by rebuild.
     */
    public JComponent getLabelComponent() {
        return mAssigneeLevelLabel;
    }

    /**
     * Panel holding the name/dropdown cards with the Change button to their right.
     */
    public JComponent getSelectionComponent() {
        return mSelectionPanel;
    }
}
