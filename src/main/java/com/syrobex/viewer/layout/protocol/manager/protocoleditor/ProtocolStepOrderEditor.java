/*
 * Builds the three Swing panels of an editor for the step order of one protocol: a top bar with an
 * instruction, a save button and a cancel button, a side bar with duplicate and delete actions,
 * and a center panel that is the interactive preview itself. The constructor builds the preview,
 * wraps its model and the original protocol in a ProtocolStepOrderEditorModel, and gives that
 * model to a controller that the two buttons call. A listener on the preview model copies
 * selection changes into the editor model, marks it modified on every model change, and calls
 * updateActionsEnabled so the side-bar actions follow the current selection and step count.
 */
package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import static com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization.getString;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import Viewer.Util.LogicalModality;

import MelvaVo.Icons;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryManager;
import com.syrobex.viewer.layout.protocol.ui.RealizedProtocolPreviewSideBarPanel;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.StepModel;
import com.syrobex.viewer.layout.protocol.ui.preview.InteractiveProtocolDefinitionPreview;
import com.syrobex.viewer.layout.protocol.ui.preview.MutableProtocolDefinitionPreviewModel;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreview;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProtocolStepOrderEditor {

    /**
     * Used as both width and height of the side-bar icons, and as the height of the top-bar
     * buttons.
     */
    private static final int ICON_SIZE = 24;
    private final JComponent mTopBarPanel;
    private final JComponent mSideBarPanel;
    private final JComponent mCenterPanel;
    private final ProtocolStepOrderEditorModel mModel;
    private final Action mDeleteAction;
    private final Action mDuplicateStepAction;

    public ProtocolStepOrderEditor(
        ModalityRepositoryManager modalityRepositoryManager,
        SequenceProtocolDefinitionWrapper protocolToEdit,
        Runnable postSaveAction,
        Runnable doneEditingAction,
        boolean editingWithPriors,
        ScaleFactor scaleFactor) {
        // The same editingWithPriors flag goes to the preview and to the editor model, so the
        // preview and the controller agree on which step list is being edited.
        var previewWithModel = ProtocolEditorController.buildProtocolDefinitionPreview(
            modalityRepositoryManager,
            Optional.of(protocolToEdit.getProtocolDefinition()),
            Color.BLACK,
            SyrobexTheme.getAlmStepVeiewSelectedBorderColor(),
            editingWithPriors,
            Optional.of(getString("ProtocolStepOrderEditor.NoSteps.Message")));
        mModel = new ProtocolStepOrderEditorModel(
            previewWithModel.getModel(),
            protocolToEdit,
            editingWithPriors);
        ProtocolStepOrderEditorController controller = new ProtocolStepOrderEditorController(
            mModel,
            modalityRepositoryManager.getProtocolRepository(),
            postSaveAction,
            doneEditingAction);

        // The cast inside this helper throws ClassCastException if buildProtocolDefinitionPreview
        // returns any preview type other than InteractiveProtocolDefinitionPreview.
        MutableProtocolDefinitionPreviewModel model = getMutableProtocolDefinitionPreviewModel(
            previewWithModel);
        // Both actions are created before createSideBarPanel and updateActionsEnabled run, because
        // both of those read mDuplicateStepAction and mDeleteAction; created later,
        // updateActionsEnabled would call setEnabled on null.
        mDuplicateStepAction = createDuplicateStepAction(model);
        mDeleteAction = createDeleteAction(mModel, model);

        mTopBarPanel = createTopBar(
            createConfirmButton(controller),
            createDismissButton(controller));
        mSideBarPanel = createSideBarPanel(
            protocolToEdit.getProtocolDefinition().getModality());
        mCenterPanel = previewWithModel.getComponent();

        ResolutionManager.setFontAndIconSize(mTopBarPanel, scaleFactor);
        ResolutionManager.setFontAndIconSize(mCenterPanel, scaleFactor);
        ResolutionManager.setFontAndIconSize(mSideBarPanel, scaleFactor);

        // The editor model starts with no selection, so this disables both actions until the user
        // selects a step.
        updateActionsEnabled(mModel);

        previewWithModel.getModel()
            .addModelListener(createPreviewModelListener(mModel, mCenterPanel));
    }

    private JComponent createSideBarPanel(final LogicalModality modality) {
        List<JComponent> sideBarComponents = new ArrayList<>();
        // Mammography gets no duplicate button, but the duplicate action still exists and
        // updateActionsEnabled still toggles it.
        if (!LogicalModality.MAMMOGRAPHY.equals(modality)) {
            sideBarComponents.add(RealizedProtocolPreviewSideBarPanel.createSideBarButton(mDuplicateStepAction));
        }
        sideBarComponents.add(RealizedProtocolPreviewSideBarPanel.createSideBarButton(mDeleteAction));
        // Buttons keep the order of the list: duplicate first when present, then delete.
        return new RealizedProtocolPreviewSideBarPanel(sideBarComponents.toArray(new JComponent[0])).getComponent();
    }

    private static MutableProtocolDefinitionPreviewModel getMutableProtocolDefinitionPreviewModel(
            ProtocolDefinitionPreview previewWithModel) {
        return ((InteractiveProtocolDefinitionPreview)previewWithModel).getModel();
    }

    /**
     * Lays the bar out in one row, columns 0 to 3 via col++: the label, then horizontal glue whose
     * weightx of 1.0 takes all spare width and pushes the two buttons to the right edge; only the
     * last button gets the right inset of 5.
     */
    private static JPanel createTopBar(JButton confirmButton, JButton dismissButton) {
        JPanel panel = new JPanel(new GridBagLayout());

        int spaceAbovePanel = 3;
        int spaceBelowPanel = 3;
        int spaceLeftOfPanel = 5;
        int spaceRightOfPanel = 5;
        GridBagBuilder builder = new GridBagBuilder();
        int col = 0;

        panel.add(
            new JLabel(getString("ProtocolStepOrderEditor.Instruction.Message")),
            builder.setInsets(
                spaceAbovePanel,
                spaceLeftOfPanel,
                spaceBelowPanel,
                0)
                .setLocation(col++, 0)
                .getConstraints());
        panel.add(
            Box.createHorizontalGlue(),
            builder.setLocation(col++, 0)
                .setFill(
                    GridBagConstraints.HORIZONTAL,
                    1.0,
                    0.0)
                .getConstraints());
        panel.add(
            confirmButton,
            builder.setInsets(
                spaceAbovePanel,
                spaceLeftOfPanel,
                spaceBelowPanel,
                0)
                .setLocation(col++, 0)
                .getConstraints());
        panel.add(
            dismissButton,
            builder.setInsets(
                spaceAbovePanel,
                spaceLeftOfPanel,
                spaceBelowPanel,
                spaceRightOfPanel)
                .setLocation(col++, 0)
                .getConstraints());

        return panel;
    }

    public JComponent getTopBarPanel() {
        return mTopBarPanel;
    }

    public JComponent getCenterPanel() {
        return mCenterPanel;
    }

    public JComponent getSideBarPanel() {
        return mSideBarPanel;
    }

    /**
     * Reads the selection from the editor model, not from the preview, and casts it to StepModel,
     * so a selected StepDefinitionModel of another type throws ClassCastException.
     */
    private static Action createDeleteAction(
            final ProtocolStepOrderEditorModel model,
            final MutableProtocolDefinitionPreviewModel previewModel) {
        return createSideBarAction(() -> {
            if (model.getSelectedStepDefinition().isPresent()) {
                StepModel stepToDelete = (StepModel) model.getSelectedStepDefinition().get();
                // The index is taken before deleteStep so selectNextLogicalStep still gets the
                // removed position; deleting the step at index 2 passes 2.
                int indexDeleted = previewModel.getStepIndex(stepToDelete);
                DebugUtilities.printTrace("Deleting step #" + indexDeleted + ".");
                previewModel.deleteStep(stepToDelete);
                ProtocolPreviewActionsUtils.selectNextLogicalStep(previewModel, indexDeleted);
            } else {
                DebugUtilities.printError("You somehow clicked delete step without a selected step, this should not happen, nothing will be deleted.");
            }
        }, getString("ProtocolStepOrderEditor.Delete.Tooltip"), "delete_48.png");
    }

    /**
     * Unlike delete, this asks the preview model for its own selected step instead of reading the
     * editor model's selection.
     */
    public static Action createDuplicateStepAction(final MutableProtocolDefinitionPreviewModel previewModel) {
        return createSideBarAction(
            () -> previewModel.duplicateStep(previewModel.getSelectedStep()),
            getString("ProtocolStepOrderEditor.Duplicate.Tooltip"),
            "duplicate-layout-step.png");
    }

    private static Action createSideBarAction(
            final Runnable actionToRun,
            final String tooltip,
            final String icon) {
        // The instance initializer sets the tooltip and a 24 by 24 icon when the action is built.
        return new AbstractAction() {
            {
                putValue(Action.SHORT_DESCRIPTION, tooltip);
                putValue(Action.SMALL_ICON, Icons.getScaledIcon(icon, ICON_SIZE, ICON_SIZE));
            }

            @Override
            public void actionPerformed(ActionEvent event) {
                actionToRun.run();
            }
        };
    }

    /**
     * Keeps the editor model and the action states in step with the preview; each callback updates
     * the model before calling updateActionsEnabled, which reads it.
     */
    private ProtocolDefinitionPreviewModelListener createPreviewModelListener(
            final ProtocolStepOrderEditorModel model,
            final JComponent centerPanel) {
        return new ProtocolDefinitionPreviewModelListener() {

            @Override
            public void stepSelected(StepDefinitionModel step) {
                model.setSelectedStepDefinition(Optional.of(step));
                updateActionsEnabled(model);
            }

            @Override
            public void selectionCleared() {
                model.setSelectedStepDefinition(Optional.empty());
                updateActionsEnabled(model);
            }

            @Override
            public void modelChanged(ProtocolDefinitionPreviewModel previewModel) {
                // Revalidate and repaint make the panel lay out and draw steps that were added,
                // removed or reordered.
                centerPanel.revalidate();
                centerPanel.repaint();
                // Without this flag the controller's hasChanges returns false and save just closes
                // the editor without comparing steps.
                model.setModified(true);
                updateActionsEnabled(model);
            }
        };
    }

    /**
     * The duplicate action depends only on whether a step is selected; delete may also depend on
     * how many steps remain.
     */
    final void updateActionsEnabled(final ProtocolStepOrderEditorModel model) {
        boolean stepSelected = model.getSelectedStepDefinition().isPresent();
        mDuplicateStepAction.setEnabled(stepSelected);

        // A mammography protocol must keep at least one step
        if (LogicalModality.MAMMOGRAPHY.equals(model.getSequenceProtocolDefinitionWrapper()
            .getProtocolDefinition().getModality())) {
            // With two mammography steps and one selected, delete is enabled; after deleting one,
            // modelChanged runs this again with a size of 1 and disables delete.
            boolean onlyStep = model.getProtocolDefinitionPreviewModel().getSteps().size() == 1;
            mDeleteAction.setEnabled(stepSelected && !onlyStep);
        } else {
            mDeleteAction.setEnabled(stepSelected);
        }
    }

    /**
     * Save goes through controller.saveEditedItem, which may close the editor without saving when
     * nothing changed.
     */
    private static JButton createConfirmButton(final ProtocolStepOrderEditorController controller) {
        String buttonText = getString("ProtocolStepOrderEditor.Save.Label");
        JButton confirmButton = createButton(() -> controller.saveEditedItem(), buttonText);
        confirmButton.setBackground(SyrobexTheme.getModernAccentColor());
        confirmButton.setForeground(SyrobexTheme.getModernButtonTextColor());
        return confirmButton;
    }

    /**
     * Cancel calls controller.cancelSave, which only logs and runs the done-editing callback;
     * edits in the preview are not saved.
     */
    private static JButton createDismissButton(final ProtocolStepOrderEditorController controller) {
        String buttonText = getString("ProtocolStepOrderEditor.Cancel.Label");
        JButton dismissButton = createButton(() -> controller.cancelSave(), buttonText);
        dismissButton.setOpaque(false);
        dismissButton.setForeground(SyrobexTheme.getAlmCapturePanelCancelButtonTextColor());
        return dismissButton;
    }

    /**
     * Every top-bar button is bold, not focusable, has a 1-pixel rounded line border, and has
     * minimum and preferred size fixed at 80 by ICON_SIZE.
     */
    private static JButton createButton(final Runnable actionToRun, final String text) {
        JButton button = new JButton(text);
        button.addActionListener(event -> actionToRun.run());
        button.setFocusable(false);
        button.setFont(button.getFont()
            .deriveFont(Font.BOLD));
        button.setBorder(BorderFactory.createLineBorder(
            SyrobexTheme.getAlmCapturePanelCancelButtonBorderColor(),
            1,
            true));
        button.setMinimumSize(new Dimension(
            80,
            ICON_SIZE));
        button.setPreferredSize(new Dimension(
            80,
            ICON_SIZE));
        return button;
    }
}
