/*
 * Lays out the resident workflow section as a two-column grid, with row captions in column 0 and
 * values in column 1, stacked top to bottom. rebuildPanel clears and refills the grid whenever the
 * model or the reviewer selection view asks for it. A rebuild shows the resident and fellow signer
 * names, then the fellow and attending selection rows, with the reassignment control inserted when
 * the model allows reassignment. Signer labels and selection components are created once and
 * re-added on every rebuild, while updateSigners changes only the signer text without touching the
 * layout.
 */
package com.syrobex.rwl.tosign.residentworkflow;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionComponents;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionView;
import com.syrobex.rwl.tosign.ToSignSwingBased.DialogProvider;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("PMD.LawOfDemeter")
public class ToSignResidentWorkflowPanel {
    /**
     * Shown in place of a name whenever a signer Optional is absent.
     */
    private static final String UNSIGNED_LABEL = "Unsigned";
    private final ToSignResidentWorkflowModel mModel;
    private final JPanel mPanel;
    private final JLabel mResidentSignerUserLabel;
    private final JLabel mFellowSignerUserLabel;
    private final ReviewerSelectionView mReviewerSelectionView;
    private final ReviewerSelectionModel mReviewerSelectionModel;
    /**
     * Package-private; holds the fellow and attending selection widgets that every rebuild adds
     * back to mPanel.
     */
    final ReviewerSelectionComponents mReviewerSelectionComponents;
    private final ToSignReassignmentComponents mReassignmentComponent;

    public ToSignResidentWorkflowPanel(ToSignResidentWorkflowModel model, DialogProvider dialogProvider) {
        mModel = Preconditions.checkNotNull(model);
        mReviewerSelectionModel = mModel.getReviewerSelectionModel();

        mReviewerSelectionView = createReviewerSelectionView();
        // The container takes the view from the previous line, so the view must be assigned first;
        // initPanel later gives the container a GridBagLayout.
        mPanel = ReviewerSelectionComponents.createReviewerSelectionContainer(mModel.getReviewerSelectionModel(),
                mReviewerSelectionView);
        // Both signer labels are built once with the signers known at construction and kept across
        // rebuilds; updateSigners only replaces their text.
        mResidentSignerUserLabel = createSignerLabel(mModel.getResidentSigner());
        mFellowSignerUserLabel = createSignerLabel(mModel.getFellowSigner());

        mReviewerSelectionComponents = new ReviewerSelectionComponents(mReviewerSelectionModel);

        // Must follow the creation of mReviewerSelectionComponents, which it takes as an argument.
        mReassignmentComponent = new ToSignReassignmentComponents(mModel, mReviewerSelectionComponents, dialogProvider);
    }

    public JComponent getComponent() {
        return mPanel;
    }

    public ReviewerSelectionView getReviewerSelectionView() {
        return mReviewerSelectionView;
    }

    void rebuildPanel() {
        // Everything is detached first, so each rebuild starts from an empty grid; the same
        // component instances are added back below.
        mPanel.removeAll();

        // The reassignment control is refreshed before initPanel adds it to the grid.
        if (mModel.canReassign()) {
            mReassignmentComponent.rebuild();
        }
        // Rebuild the panel only if a signing item has been set
        if (mModel.hasSigningItem()) {
            initPanel();
        }
        // revalidate makes Swing recompute the layout after removeAll and the adds; when there is
        // no signing item the panel is left empty.
        mPanel.revalidate();
    }

    void updateSigners() {
        // Text-only refresh: no rows are added or removed, so a change of signer does not need
        // rebuildPanel.
        mResidentSignerUserLabel.setText(generateSignerUserLabelText(mModel.getResidentSigner()));
        mFellowSignerUserLabel.setText(generateSignerUserLabelText(mModel.getFellowSigner()));
    }

    private void initPanel() {
        // A new GridBagLayout on each rebuild discards any constraints left from the previous
        // layout.
        mPanel.setLayout(new GridBagLayout());

        // Label cells are anchored east and fill horizontally with weight 1.0 across and 0.0 down,
        // so extra width goes to the caption column.
        GridBagBuilder labelConstraintsBuilder = new GridBagBuilder().setInsets(0, 5, 5, 0)
            .setAnchor(GridBagConstraints.EAST)
            .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

        // Value cells are anchored west with no fill set here; addUserRow adds a horizontal fill
        // for signer names.
        GridBagBuilder valueConstraintsBuilder = new GridBagBuilder().setInsets(0, 5, 5, 5)
            .setAnchor(GridBagConstraints.WEST);

        // The call order fixes the on-screen order, because every add uses a RELATIVE row and
        // lands below what was added before it.
        addResidentRow(labelConstraintsBuilder, valueConstraintsBuilder);
        addFellowRow(labelConstraintsBuilder, valueConstraintsBuilder);
        addAttendingRow(labelConstraintsBuilder, valueConstraintsBuilder);

    }

    private void addResidentRow(GridBagBuilder labelConstraintsBuilder,
        GridBagBuilder valueConstraintsBuilder) {
        if (mModel.requiresResidentSigner()) {
            addUserRow(mModel.getReviewerSelectionModel().getWorkflowParameters().getResidentLabel(),
                labelConstraintsBuilder, mResidentSignerUserLabel, valueConstraintsBuilder);
        }
    }

    private void addFellowRow(GridBagBuilder labelConstraintsBuilder, GridBagBuilder valueConstraintsBuilder) {
        // Only the fellow signer row is conditional; the reassignment control and the fellow
        // selection row that follow are always attempted.
        if (mModel.requiresFellowSigner()) {
            addUserRow(mReviewerSelectionModel.getWorkflowParameters().getFellowLabel(), labelConstraintsBuilder,
                    mFellowSignerUserLabel, valueConstraintsBuilder);
        }
        addReassignmentComponent(labelConstraintsBuilder, valueConstraintsBuilder);
        mReviewerSelectionComponents.addFellowSelectionRow(mPanel, labelConstraintsBuilder, valueConstraintsBuilder);
    }

    private void addAttendingRow(GridBagBuilder labelConstraintsBuilder, GridBagBuilder valueConstraintsBuilder) {
        // Second call for the same reassignment components. A Swing component has only one parent,
        // so re-adding moves the pair to the end of the container rather than duplicating it,
        // which puts it just above the attending selection row when reassignment is allowed.
        addReassignmentComponent(labelConstraintsBuilder, valueConstraintsBuilder);
        mReviewerSelectionComponents.addAttendingSelectionRow(mPanel, labelConstraintsBuilder, valueConstraintsBuilder);
    }


    private void addReassignmentComponent(GridBagBuilder labelConstraintsBuilder,
        GridBagBuilder valueConstraintsBuilder) {
        if (!mModel.canReassign()) {
            return;
        }
        // Column 0 and column 1 with RELATIVE rows pair the reassignment label and its selection
        // control in one row under the previous one.
        mPanel.add(mReassignmentComponent.getLabelComponent(),
                labelConstraintsBuilder.setLocation(0, GridBagConstraints.RELATIVE).getConstraints());
        mPanel.add(mReassignmentComponent.getSelectionComponent(),
                valueConstraintsBuilder.setLocation(1, GridBagConstraints.RELATIVE).getConstraints());
    }

    private void addUserRow(String rowLabel, GridBagBuilder labelConstraintsBuilder, JLabel userLabel,
        GridBagBuilder valueConstraintsBuilder) {
        // Row captions take their colour from the shared metadata label scheme.
        JLabel label = ReviewerSelectionComponents.createLabel(rowLabel);
        label.setForeground(KeyValuePanelFactory.DEFAULT_METADATA_LABEL_SCHEME.getForegroundColor());
        mPanel.add(label, labelConstraintsBuilder.setLocation(0, GridBagConstraints.RELATIVE).getConstraints());
        // Only signer-name cells get a horizontal fill, so a long name can use the full width of
        // the value column.
        mPanel.add(userLabel, valueConstraintsBuilder.setLocation(1, GridBagConstraints.RELATIVE)
            .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
    }

    @SuppressWarnings("PMD.LongVariable")
    private static JLabel createSignerLabel(Optional<SigningUser> user) {
        return new JLabel(generateSignerUserLabelText(user), JLabel.LEFT);
    }

    private static String generateSignerUserLabelText(Optional<SigningUser> optSigner) {
        // For example, an absent resident signer shows Unsigned, and a present one shows that
        // person's full name.
        if (!optSigner.isPresent()) {
            return UNSIGNED_LABEL;
        }

        return optSigner.get().getPersonName().getFullName();
    }


    private ReviewerSelectionView createReviewerSelectionView() {
        // Adapter handed to the selection container and the listener installer: layout requests go
        // to this panel's rebuildPanel, and enablement and list updates go straight to
        // mReviewerSelectionComponents.
        return new ReviewerSelectionView() {

            @Override
            public void rebuildPanel() {
                ToSignResidentWorkflowPanel.this.rebuildPanel();
            }

            @Override
            public void setAttendingSelectionEnabled(boolean enabled) {
                mReviewerSelectionComponents.setAttendingSelectionEnabled(enabled);
            }

            @Override
            public void setFellowSelectionEnabled(boolean isFellowSelectionEnabled) {
                mReviewerSelectionComponents.setFellowSelectionEnabled(isFellowSelectionEnabled);
            }

            @Override
            public void setAttendingsList(List<WorklistUser> users) {
                mReviewerSelectionComponents.setAttendingsList(users);
            }

            @Override
            public void setFellowsList(List<WorklistUser> users) {
                mReviewerSelectionComponents.setFellowsList(users);
            }
        };
    }
}
