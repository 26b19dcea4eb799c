/*
 * Supplies the Swing actions for a protocol preview's step toolbar: new, duplicate, edit, delete,
 * move left and right, and three toggles that each switch one step option. A selection listener
 * registered in the constructor keeps mProtocolPreview and mSelectedStep current, and each change
 * runs updateAllButtons to recompute enabled and selected states. New and edit pass a definition
 * to an asynchronous embedded editor. While the editor is open, mShowingEmbeddedStepEditor
 * disables every action and blocks user selection, and the editor's callback inserts the result
 * and clears the flag. The toggle actions copy the step's option set, flip one option, write the
 * set back and notify the listener.
 */
package com.syrobex.viewer.layout.protocol.manager.protocoleditor;

import MelvaVo.Icons;

import Viewer.Util.Log;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.EasyAsync.AsyncFunction;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.ui.AbstractStepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.preview.MutableProtocolDefinitionPreviewModel;
import com.syrobex.viewer.layout.protocol.ui.preview.ProtocolDefinitionPreviewModel.ProtocolDefinitionPreviewModelListener;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Actions that edit the steps of the selected protocol preview.
 */
public class ProtocolPreviewActionsImpl implements ProtocolPreviewActions {

    /**
     * Width and height passed to every icon scaling call below.
     */
    private static final int ICON_SIZE = 20;

    /**
     * Each action is created once in the constructor, and the getters return these same instances,
     * so later enabled and selected changes reach any control built from them.
     */
    private final Action mNewStepAction;
    private final Action mDuplicateStepAction;
    private final Action mEditStepAction;
    private final Action mCadAction;
    private final Action mChestwallAction;
    private final Action mDeleteStepAction;
    private final Action mMoveLeftAction;
    private final Action mMoveRightAction;
    private final Action mQuadrantAction;

    // Current step
    StepDefinitionModel mSelectedStep;
    /**
     * Starts as the selection manager's current preview and is replaced on each step selection or
     * tab change; the new-step action copes with it being null.
     */
    MutableProtocolDefinitionPreviewModel mProtocolPreview;
    /**
     * True from the moment showStepEditor opens the editor until the editor's callback finishes;
     * every enable rule reads it.
     */
    boolean mShowingEmbeddedStepEditor = false;

    /**
     * Called with false while the embedded editor is open and true otherwise, so selection
     * elsewhere cannot change the target preview mid-edit; its return value is ignored.
     */
    private final Function<Boolean, ?> mSetUserSelectionEnabled;
    /**
     * Receives modelChanged after an option toggle, because options are written straight onto the
     * step model rather than through a preview mutator.
     */
    private final ProtocolDefinitionPreviewModelListener mProtocolPreviewModelListener;

    /**
     * updateAllButtons dereferences all nine actions, so the final call must come after every
     * create method. With mSelectedStep still null, that first refresh leaves only New enabled and
     * all three toggles unselected.
     */
    public ProtocolPreviewActionsImpl(final ProtocolEditorSelectionManager selectionManager,
                                      final AsyncFunction<StepDefinition, StepDefinition> embeddedStepDefinitionEditor,
                                      final Function<Boolean, ?> setUserSelectionEnabled,
                                      final ProtocolDefinitionPreviewModelListener protocolPreviewModelListener) {
        this.mSetUserSelectionEnabled = setUserSelectionEnabled;
        this.mProtocolPreviewModelListener = protocolPreviewModelListener;

        // Initialization
        selectionManager.addProtocolPreviewSelectionListener(createProtocolPreviewSelectionListener());
        mProtocolPreview = selectionManager.getSelectedProtocolDefinitionPreviewModel();
        mNewStepAction = createNewStepAction(embeddedStepDefinitionEditor);
        mDuplicateStepAction = createDuplicateStepAction();
        mEditStepAction = createEditStepAction(embeddedStepDefinitionEditor);
        mCadAction = createCadAction();
        mChestwallAction = createChestwallAction();
        mDeleteStepAction = createDeleteAction();
        mMoveLeftAction = createMoveLeftAction();
        mMoveRightAction = createMoveRightAction();
        mQuadrantAction = createQuadrantAction();
        updateAllButtons();
    }

    @Override
    public Action getNewStepAction() {
        return mNewStepAction;
    }

    @Override
    public Action getDuplicateStepAction() {
        return mDuplicateStepAction;
    }

    @Override
    public Action getEditStepAction() {
        return mEditStepAction;
    }

    @Override
    public Action getCadAction() {
        return mCadAction;
    }

    @Override
    public Action getChestwallAction() {
        return mChestwallAction;
    }

    @Override
    public Action getDeleteAction() {
        return mDeleteStepAction;
    }

    @Override
    public Action getMoveLeftAction() {
        return mMoveLeftAction;
    }

    @Override
    public Action getMoveRightAction() {
        return mMoveRightAction;
    }

    @Override
    public Action getQuadrantAction() {
        return mQuadrantAction;
    }

    private ProtocolEditorSelectionManager.ProtocolPreviewSelectionListener createProtocolPreviewSelectionListener() {
        return new ProtocolEditorSelectionManager.ProtocolPreviewSelectionListener() {

            @Override
            public void protocolPreviewStepSelected(final MutableProtocolDefinitionPreviewModel protocolPreviewModel,
                                                    final StepDefinitionModel stepDefinitionModel) {
                // Both fields are replaced together, so the actions always operate on the preview
                // that owns the selected step.
                mProtocolPreview = protocolPreviewModel;
                mSelectedStep = stepDefinitionModel;

                updateAllButtons();
            }

            @Override
            public void protocolPreviewSelectionCleared() {
                // The preview is kept, so New still appends to it while nothing is selected.
                mSelectedStep = null;

                updateAllButtons();
            }

            @Override
            public void tabChanged(final MutableProtocolDefinitionPreviewModel model) {
                // Reuses the step-selected path with whichever step the newly shown tab already
                // has selected.
                protocolPreviewStepSelected(model, model.getSelectedStep());
            }
        };
    }

    /**
     * Runs after every selection change and when the embedded editor opens or closes; each of the
     * three parts updates a different set of actions.
     */
    final void updateAllButtons() {
        enableOrDisableButtons();
        updateToggleButtonSelectionState();
        updateMoveButtons();
    }

    private void updateToggleButtonSelectionState() {
        // Clearing first means a step without options, or a model that is not an
        // AbstractStepDefinitionModel, shows all three toggles unselected. For example, options
        // {CHEST_WALL} end with only the chest wall action selected.
        setAllToggleButtonsSelected(false);
        if (!(mSelectedStep instanceof AbstractStepDefinitionModel)) {
            return;
        }
        final AbstractStepDefinitionModel selectedStepModel = (AbstractStepDefinitionModel) mSelectedStep;
        if (selectedStepModel.getOptions().contains(StepOption.MAMMOGRAPHY_CAD)) {
            mCadAction.putValue(Action.SELECTED_KEY, true);
        }

        if (selectedStepModel.getOptions().contains(StepOption.QUARTER_MAGNIFICATION)) {
            mQuadrantAction.putValue(Action.SELECTED_KEY, true);
        }

        if (selectedStepModel.getOptions().contains(StepOption.CHEST_WALL)) {
            mChestwallAction.putValue(Action.SELECTED_KEY, true);
        }
    }

    private void setAllToggleButtonsSelected(final boolean selected) {
        // SELECTED_KEY is the Swing action property that toggle buttons bound to the action
        // follow.
        mCadAction.putValue(Action.SELECTED_KEY, selected);
        mQuadrantAction.putValue(Action.SELECTED_KEY, selected);
        mChestwallAction.putValue(Action.SELECTED_KEY, selected);
    }

    private void enableOrDisableButtons() {
        // While the editor is open, selection and New are both blocked.
        mSetUserSelectionEnabled.apply(!mShowingEmbeddedStepEditor);
        mNewStepAction.setEnabled(!mShowingEmbeddedStepEditor);

        // Null-safe: with no selected step, every step-dependent action below is disabled.
        final StepDefinition selectedDefinition = mSelectedStep == null ? null : mSelectedStep.getStepDefinition();
        // Duplicate, edit and the toggles need a supported, non-read-only definition. Delete only
        // needs a definition, so read-only or unsupported steps can still be removed.
        final boolean stepEnabled = ((selectedDefinition != null) && (StepDefinitionUtils.isSupported(selectedDefinition))
                && !mSelectedStep.getStepDefinition().isReadOnly() && !mShowingEmbeddedStepEditor);
        mDuplicateStepAction.setEnabled(stepEnabled);
        mEditStepAction.setEnabled(stepEnabled);
        mDeleteStepAction.setEnabled(selectedDefinition != null && !mShowingEmbeddedStepEditor);
        // Each toggle also requires that the definition is compatible with its particular option.
        mCadAction.setEnabled(
                stepEnabled && MammographyStepDefinitionUtils.isCompatible(selectedDefinition,
                        StepOption.MAMMOGRAPHY_CAD));
        mQuadrantAction.setEnabled(
                stepEnabled && MammographyStepDefinitionUtils.isCompatible(selectedDefinition,
                        StepOption.QUARTER_MAGNIFICATION));
        mChestwallAction.setEnabled(
                stepEnabled && MammographyStepDefinitionUtils.isCompatible(selectedDefinition,
                        StepOption.CHEST_WALL));
    }

    final void updateMoveButtons() {
        // Nothing selected means nothing to move.
        if (mSelectedStep == null) {
            mMoveLeftAction.setEnabled(false);
            mMoveRightAction.setEnabled(false);
            return;
        }

        final int index = getSelectedStepIndex();
        final boolean atLeftEnd = index == 0;
        // With a single step, index 0 is both ends, so both move actions are disabled.
        final boolean atRightEnd = index == mProtocolPreview.size() - 1;
        final boolean notShowingEditor = !mShowingEmbeddedStepEditor;
        mMoveLeftAction.setEnabled(notShowingEditor && !atLeftEnd);
        mMoveRightAction.setEnabled(notShowingEditor && !atRightEnd);
    }

    private Action createDuplicateStepAction() {
        return new AbstractAction(LayoutProtocolLocalization.getString("ProtocolPreviewActions.DuplicateStep.Label")) {
            {
                putValue(Action.SMALL_ICON, Icons.getScaledIcon("copy-24x24.png", ICON_SIZE, ICON_SIZE));
            }

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Duplicates the preview model's own selected step rather than mSelectedStep.
                mProtocolPreview.duplicateStep(mProtocolPreview.getSelectedStep());
            }
        };
    }

    private Action createNewStepAction(final AsyncFunction<StepDefinition, StepDefinition> embeddedStepDefinitionEditor) {
        return new AbstractAction(LayoutProtocolLocalization.getString("ProtocolPreviewActions.NewStep.Label")) {
            {
                putValue(Action.SMALL_ICON, Icons.getScaledIcon("document_plain_new24x24.png", ICON_SIZE, ICON_SIZE));
            }

            @Override
            public void actionPerformed(final ActionEvent e) {
                int stepIndex;
                // Picks where the new step is inserted: just after the selection (selected index 2
                // gives 3), else appended (four steps and no selection gives 4), else 0 when there
                // is no preview.
                if (mSelectedStep != null) {
                    stepIndex = getSelectedStepIndex() + 1;
                } else if (mProtocolPreview != null) {
                    stepIndex = mProtocolPreview.size();
                } else {
                    stepIndex = 0;
                }

                // A null definition asks the editor for a fresh step, and false means nothing is
                // replaced.
                showStepEditor(embeddedStepDefinitionEditor, null, stepIndex, false);
            }
        };
    }

    private Action createEditStepAction(final AsyncFunction<StepDefinition, StepDefinition> embeddedStepDefinitionEditor) {
        return new AbstractAction(LayoutProtocolLocalization.getString("ProtocolPreviewActions.EditStep.Label")) {
            {
                putValue(Action.SMALL_ICON, Icons.getScaledIcon("pencil24x24.png", ICON_SIZE, ICON_SIZE));
            }

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Passes true with the step's own index, so the edited result replaces the
                // original in place.
                showStepEditor(embeddedStepDefinitionEditor, mSelectedStep.getStepDefinition(),
                        getSelectedStepIndex(), true);
            }
        };
    }

    // Shows either the new or edit step editors.
    final void showStepEditor(final AsyncFunction<StepDefinition, StepDefinition> embeddedStepDefinitionEditor,
                              final StepDefinition currentStepDefinition,
                              final int stepIndex,
                              final boolean replaceCurrentStep) {
        // The flag is set and the buttons refreshed before the editor is invoked, so every action
        // and user selection are disabled while it is open.
        mShowingEmbeddedStepEditor = true;
        updateAllButtons();

        // Then set up the embedded editor
        embeddedStepDefinitionEditor.apply(currentStepDefinition, new AsyncReturn<StepDefinition>() {
            @Override
            public void set(final AsyncResult<StepDefinition> input) {
                // The finally clears the flag and re-enables the controls even if inserting the
                // result throws.
                try {
                    setEditedStepDefinition(stepIndex, replaceCurrentStep, input);
                } finally {
                    mShowingEmbeddedStepEditor = false;
                    updateAllButtons();
                }
            }
        });
    }

    /**
     * mProtocolPreview is read when the result arrives, not when the editor opened, and stepIndex
     * is the position captured at that time.
     */
    final void setEditedStepDefinition(final int stepIndex,
                                       final boolean replaceCurrentStep,
                                       final AsyncResult<StepDefinition> result) {
        try {
            // Throws CancellationException when the user cancelled, leaving the preview untouched.
            final StepDefinition newDefinition = result.get();

            if (replaceCurrentStep) {
                // For an edit, the old step is removed first so the new one lands at the same
                // index instead of beside it.
                mProtocolPreview.deleteStep(stepIndex);
            }

            mProtocolPreview.addStep(newDefinition, stepIndex);

            // Selects the step now at stepIndex, which is the newly added one.
            ProtocolPreviewActionsUtils.selectNextLogicalStep(mProtocolPreview, stepIndex);
        } catch (final CancellationException ex) {
            // Editing was cancelled; nothing to change
        } catch (final ExecutionException ex) {
            // Editor failures are logged and the preview is left as it was apart from any step
            // already deleted.
            DebugUtilities.printException("Unexpected exception calling the embedded protocol step editor", ex);
        }
    }

    private Action createCadAction() {
        return new AbstractAction(LayoutProtocolLocalization.getString("ProtocolPreviewActions.CAD.Label")) {
            {
                putValue(Action.SMALL_ICON, Icons.getScaledIcon("showHideCAD24.png", ICON_SIZE, ICON_SIZE));

                // Starts unselected; updateToggleButtonSelectionState overwrites this on every
                // refresh.
                putValue(Action.SELECTED_KEY, false);
            }

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Acts on mSelectedStep, the step last reported by the selection listener.
                toggleOption(mSelectedStep, StepOption.MAMMOGRAPHY_CAD);
            }
        };
    }

    private Action createQuadrantAction() {
        return new AbstractAction(LayoutProtocolLocalization.getString("ProtocolPreviewActions.Quadrant.Label")) {
            {
                putValue(Action.SMALL_ICON, Icons.getScaledIcon("quadrant20.png", ICON_SIZE, ICON_SIZE));

                putValue(Action.SELECTED_KEY, false);
            }

            @Override
            public void actionPerformed(final ActionEvent e) {
                toggleOption(mSelectedStep, StepOption.QUARTER_MAGNIFICATION);
            }
        };
    }

    private Action createChestwallAction() {
        return new AbstractAction(LayoutProtocolLocalization.getString("ProtocolPreviewActions.Chestwall.Label")) {
            {
                putValue(Action.SMALL_ICON, Icons.getScaledIcon("mirrorComparison.png", ICON_SIZE, ICON_SIZE));

                putValue(Action.SELECTED_KEY, false);
            }

            @Override
            public void actionPerformed(final ActionEvent e) {
                toggleOption(mSelectedStep, StepOption.CHEST_WALL);
            }
        };
    }

    private Action createDeleteAction() {
        return new AbstractAction(LayoutProtocolLocalization.getString("ProtocolPreviewActions.DeleteStep.Label")) {
            {
                putValue(Action.SMALL_ICON, Icons.getScaledIcon("remove.png", ICON_SIZE, ICON_SIZE));
            }

            @Override
            public void actionPerformed(final ActionEvent e) {
                // The index is read before deletion, because afterwards the step is no longer in
                // the model. Deleting index 4 of 5 steps leaves 4, so index 4 is past the end and
                // the last step (index 3) is selected. If the model becomes empty, nothing is
                // selected.
                final int index = getSelectedStepIndex();
                Log.trace("Deleting step #" + index + ".");
                mProtocolPreview.deleteStep(mSelectedStep);
                ProtocolPreviewActionsUtils.selectNextLogicalStep(mProtocolPreview, index);
                // Recomputes the move states for whatever step is selected now.
                updateMoveButtons();
            }
        };
    }

    private Action createMoveLeftAction() {
        return new AbstractAction(LayoutProtocolLocalization.getString("ProtocolPreviewActions.MoveStepLeft.Label")) {
            {
                putValue(Action.SMALL_ICON, Icons.getScaledIcon("navigate_left.png", ICON_SIZE, ICON_SIZE));
            }

            @Override
            public void actionPerformed(final ActionEvent e) {
                final int fromIndex = getSelectedStepIndex();
                // Matches the disabled state at the left end, so a stray invocation cannot move
                // index 0 to -1.
                if (fromIndex == 0) {
                    return;
                }
                final int toIndex = fromIndex - 1;
                Log.trace("Moving step to left: from position " + fromIndex + " to position " + toIndex);
                // mSelectedStep is the same object after the move, so updateMoveButtons finds its
                // new index. Moving from 1 to 0 disables Move Left.
                mProtocolPreview.moveStep(fromIndex, toIndex);
                updateMoveButtons();
            }
        };
    }

    private Action createMoveRightAction() {
        return new AbstractAction(LayoutProtocolLocalization.getString("ProtocolPreviewActions.MoveStepRight.Label")) {
            {
                putValue(Action.SMALL_ICON, Icons.getScaledIcon("navigate_right.png", ICON_SIZE, ICON_SIZE));
            }

            @Override
            public void actionPerformed(final ActionEvent e) {
                final int fromIndex = getSelectedStepIndex();
                // Keeps the last step from moving past the end.
                if (fromIndex == mProtocolPreview.size() - 1) {
                    return;
                }
                final int toIndex = fromIndex + 1;
                Log.trace("Moving step to right: from position " + fromIndex + " to position " + toIndex);
                mProtocolPreview.moveStep(fromIndex, toIndex);
                updateMoveButtons();
            }
        };
    }

    /**
     * Edits a copy of the option set and writes it back through setOptions rather than changing
     * the set returned by getOptions. The cast expects an AbstractStepDefinitionModel.
     */
    final void toggleOption(final StepDefinitionModel selectedStep, final StepOption stepOption) {
        final AbstractStepDefinitionModel step = (AbstractStepDefinitionModel) selectedStep;
        final Set<StepOption> options = new HashSet<StepOption>(step.getOptions());
        if (options.contains(stepOption)) {
            Log.trace("Removing " + stepOption + " option.");
            options.remove(stepOption);
        } else {
            Log.trace("Setting " + stepOption + " option.");
            options.add(stepOption);
        }
        step.setOptions(options);
        // Fires the change for the current preview so that listeners see the new options.
        mProtocolPreviewModelListener.modelChanged(mProtocolPreview);
    }

    final int getSelectedStepIndex() {
        // The position is looked up on every call rather than stored, so it stays correct after
        // moves, inserts and deletes.
        return mProtocolPreview.getStepIndex(mSelectedStep);
    }
}
