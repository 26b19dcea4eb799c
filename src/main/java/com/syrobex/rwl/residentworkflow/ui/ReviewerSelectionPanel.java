/*
 * Lays out the fellow and attending pickers held by a ReviewerSelectionComponents instance in a
 * GridBagLayout panel, and answers ReviewerSelectionView calls by forwarding them to those
 * components. The panel comes from ReviewerSelectionComponents.createReviewerSelectionContainer,
 * which is handed this view, and initPanel fills it only when rebuildPanel runs.
 */
package com.syrobex.rwl.residentworkflow.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistUser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * UI component for the {@link com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel}.
 */
public class ReviewerSelectionPanel implements ReviewerSelectionView {
    private final JPanel mPanel;
    private final ReviewerSelectionModel mModel;
    private final ReviewerSelectionComponents mReviewerSelectionComponents;

    /**
     * Creates a new component of the specified model.
     *
     * @param pModel The model
     */

    public ReviewerSelectionPanel(ReviewerSelectionModel pModel) {
        // The model is checked for null before the components are built from it.
        mModel = Preconditions.checkNotNull(pModel);
        mReviewerSelectionComponents = new ReviewerSelectionComponents(pModel);
        mPanel = ReviewerSelectionComponents.createReviewerSelectionContainer(mModel, this);
    }

    /** Returns the top-level GUI component of this selection panel. */
    public JComponent getComponent() {
        return mPanel;
    }

    @Override
    public void setFellowSelectionEnabled(boolean pEnable) {
        mReviewerSelectionComponents.setFellowSelectionEnabled(pEnable);
    }

    @Override
    public void setAttendingSelectionEnabled(boolean pEnable) {
        mReviewerSelectionComponents.setAttendingSelectionEnabled(pEnable);
    }

    @Override
    public void rebuildPanel() {
        // Removing every child before re-adding keeps rows from piling up across repeated
        // rebuilds; revalidate then makes Swing lay out the new children.
        mPanel.removeAll();
        initPanel();
        mPanel.revalidate();
    }

    private void initPanel() {
        mPanel.setLayout(new GridBagLayout());
        // Labels have no right inset and widgets have a five-pixel one, so the gap between a label
        // and its widget comes only from the widget's left inset of five.
        GridBagBuilder labelBuilder = new GridBagBuilder()
                .setAnchor(GridBagConstraints.EAST)
                .setInsets(0, 5, 5, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

        GridBagBuilder widgetBuilder = new GridBagBuilder()
                .setAnchor(GridBagConstraints.EAST)
                .setInsets(0, 5, 5, 5)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

        // The fellow row is added before the attending row, and the filler goes after both.
        mReviewerSelectionComponents.addFellowSelectionRow(mPanel, labelBuilder, widgetBuilder);
        mReviewerSelectionComponents.addAttendingSelectionRow(mPanel, labelBuilder, widgetBuilder);
        addVerticalFiller(mPanel, widgetBuilder);
    }

    private static void addVerticalFiller(JPanel pContainer, GridBagBuilder pWidgetBuilder) {
        JPanel glue = new JPanel();
        glue.setOpaque(false);
        // The filler alone has vertical weight 1.0, so spare height collects in it rather than
        // being spread across the rows.
        pContainer.add(glue, pWidgetBuilder.setLocation(0, -1).setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
    }

    @Override

    public void setAttendingsList(List<WorklistUser> pAttendings) {
        mReviewerSelectionComponents.setAttendingsList(pAttendings);
    }

    @Override

    public void setFellowsList(List<WorklistUser> pFellows) {
        mReviewerSelectionComponents.setFellowsList(pFellows);
    }
}
