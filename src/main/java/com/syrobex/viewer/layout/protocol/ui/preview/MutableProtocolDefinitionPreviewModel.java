package com.syrobex.viewer.layout.protocol.ui.preview;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.steplibrary.StepLibraryController;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryEvent;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepositoryListener;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModel;
import com.syrobex.viewer.layout.protocol.ui.StepDefinitionModelFactory;
import com.syrobex.viewer.layout.protocol.ui.StepModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic model implementation for mutable (i.e.- adding/removing steps) protocol definitions.
 */
public class MutableProtocolDefinitionPreviewModel implements ProtocolDefinitionPreviewModel {

    private final List<StepDefinitionModel> mStepModels;
    private final List<ProtocolDefinitionPreviewModelListener> mListeners;
    private final StepDefinitionModelFactory mModelFactory;

    private final ProtocolItemRepositoryListener<StepDefinition> mStepRepositoryListener;

    /**
     * Constructor
     *
     * @param stepLibraryRepository - Repository where the listener will be attached that listens for external changes
     * to the step library. If the step in the protocol changes outside the protocol (e.g. in the step library), then
     * the model updates the step. If this repository is null, then the listener is not attached.
     * @param steps - the step definitions to create models with, must not be null
     * @param modelFactory - used to create the models based on the given steps, must not be null
     */
    public MutableProtocolDefinitionPreviewModel(
            AsyncProtocolItemRepository<StepDefinition> stepLibraryRepository,
            List<StepDefinition> steps,
            StepDefinitionModelFactory modelFactory) {
        mModelFactory = modelFactory;
        mStepModels = new ArrayList<>();
        // Listeners must exist before the addStep loop, which fires modelChanged. No listener is
        // registered yet, so those events reach no one.
        mListeners = new ArrayList<>();
        for (StepDefinition step : steps) {
            // A step whose factory returns null is skipped, so size() can be less than
            // steps.size().
            addStep(step);
        }

        // Created even without a repository, but attached only when one is given. It is never
        // removed here.
        mStepRepositoryListener = new MultableProtocolModelStepRepositoryListener();
        if (stepLibraryRepository != null) {
            stepLibraryRepository.addListener(mStepRepositoryListener);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
        return mStepModels.size();
    }

    /** {@inheritDoc} */
    @Override
    public List<StepDefinitionModel> getSteps() {
        // A copy, so later adds, moves and deletes don't show up in a list already handed out.
        return CollectionUtilities.finalList(new ArrayList<StepDefinitionModel>(mStepModels));
    }

    /**
     * Adds the given step definition into this model at the next available spot.
     *
     * @param step protocol step definition to be added to this model for use, must not be null
     */
    public void addStep(StepDefinition step) {
        addStep(step, mStepModels.size());
    }

    /**
     * Gets the step definition of model at the given index
     *
     * @param index index in this model to get a step from
     * @return step definition - will never be null - will simply throw an exception if index is out of range
     */
    public StepDefinitionModel getStep(int index) {
        return mStepModels.get(index);
    }

    /**
     * Gets the index that the given step definition model has within this protocol definition model.
     *
     * @param stepModel the step model for which an index is wanted (always off the model object instance, not necessarily
     * just an "equals" check).
     * @return an index within the range [0, size()-1]
     */
    public int getStepIndex(StepModel stepModel) {
        for (int i = 0; i < mStepModels.size(); i++) {
            StepModel currentStepModel = mStepModels.get(i);
            if (currentStepModel == stepModel) {
                return i;
            }
        }
        // Throws rather than returning -1, so callers must pass a model instance held by this
        // model.
        throw new IllegalArgumentException("StepModel not found: " + stepModel);
    }

    /**
     * Adds the given step definition into this model at the given index
     *
     * @param step protocol step definition to be added to this model for use, must not be null
     * @param stepIdex index at which to add this step, must be within [0, size()]
     */
    public void addStep(StepDefinition step, int stepIdex) {
        StepDefinitionModel model = mModelFactory.createStepModel(step);
        // No model means no insert and no event.
        if (model == null) {
            return;
        }
        // An index outside [0, size()] throws IndexOutOfBoundsException before any event fires.
        mStepModels.add(stepIdex, model);
        fireModelChanged();
    }

    /**
     * Moves the given step from the old index to the new index
     *
     * @param oldIndex index where the step currently lies
     * @param newIndex index where it should be moved to
     */
    public void moveStep(int oldIndex, int newIndex) {
        // newIndex applies after the removal: [A,B,C] with moveStep(0, 2) gives [B,C,A]. Valid
        // newIndex is [0, size()-1].
        StepDefinitionModel step = mStepModels.remove(oldIndex);
        mStepModels.add(newIndex, step);
        fireModelChanged();
    }

    /**
     * Duplicates the given step and inserts it immediately after the original step
     *
     * @param step step to be duplicated, must not be null and must be located within this model
     */
    public void duplicateStep(StepDefinitionModel step) {
        StepDefinition stepDef = step.getStepDefinition();

        // The index is taken before the insert so the copy lands right after the original, e.g. an
        // original at 1 puts the copy at 2.
        int indexOfOriginalStep = getStepIndex(step);
        int indexOfCopiedStep = indexOfOriginalStep + 1;

        StepDefinition copiedStep = StepLibraryController.duplicateStepDefinition(stepDef);
        addStep(copiedStep, indexOfCopiedStep);

        StepDefinitionModel newStep = getStep(indexOfCopiedStep);
        // Selection moves to the copy and fires stepSelected.
        setSelectedStep(newStep);
    }

    /**
     * Deletes the given step from the model
     *
     * @param stepModel step model to delete, must be located within this model
     * @return the step that was deleted. Will never be null
     */
    public StepModel deleteStep(StepModel stepModel) {
        int stepIndex = getStepIndex(stepModel);
        return deleteStep(stepIndex);
    }

    /**
     * Checks if this model contains the given step, note you could have a step model in here twice,
     * so make sure switch to using the actual step objects since you can't differentiate between models
     * (only between steps)
     * @param step the step to check for existence.
     * @return true if this model contains it, otherwise false.
     */
    public boolean contains(StepModel step) {
        for (StepModel canidate : mStepModels) {
            if (canidate == step) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the given step from the model
     *
     * @param stepIndex index of the step model to delete, must be within the range [0, size()-1]
     * @return the step that was deleted. Will never be null
     */
    public StepModel deleteStep(int stepIndex) {
        StepDefinitionModel removed = mStepModels.remove(stepIndex);
        // modelChanged fires before selectionCleared, so listeners rebuild before they learn the
        // selection is gone. The removed model keeps its selected flag.
        fireModelChanged();
        if (removed.isSelected()) {
            fireSelectionCleared();
        }
        return removed;
    }

    /**
     * Replaces each step whose unique id equals the updated item's with a fresh model at the same
     * index. Items without an id are ignored.
     */
    final void onUpdateItem(StepDefinition item) {
        // put stuff from the repository into the model
        if (item.getUniqueId() == null) {
            return;
        }
        for (int i = 0; i < mStepModels.size(); i++) {
            StepDefinitionModel stepModel = mStepModels.get(i);
            StepDefinition curItem = stepModel.getStepDefinition();
            if (item.getUniqueId().equals(curItem.getUniqueId())) {
                // The loop continues, so every step sharing the id is replaced. Each replacement
                // fires modelChanged twice, plus selectionCleared if the old model was selected;
                // this code does not select the new model.
                deleteStep(i);
                this.addStep(item, i);
            }
        }
    }

    /**
     * Unlike the selection events, this is not checked for the event dispatch thread here.
     * Listeners that rebuild views do their own check.
     */
    private void fireModelChanged() {
        for (ProtocolDefinitionPreviewModelListener listener : mListeners) {
            listener.modelChanged(this);
        }
    }

    @Override
    public void addModelListener(ProtocolDefinitionPreviewModelListener listener) {
        // Duplicates by equals are ignored, so a listener is called once per event.
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    private void fireStepSelectionListeners(StepDefinitionModel step) {
        EventQueueUtilities.ensureEventDispatcherThread();
        for (ProtocolDefinitionPreviewModelListener listener : mListeners) {
            listener.stepSelected(step);
        }
    }

    private void fireSelectionCleared() {
        EventQueueUtilities.ensureEventDispatcherThread();
        for (ProtocolDefinitionPreviewModelListener listener : mListeners) {
            listener.selectionCleared();
        }
    }

    @Override
    public String toString() {
        return mStepModels.toString();
    }

    @Override
    public void clearSelection() {
        clearSelection(true);
    }

    /**
     * With fireEvents false, setSelectedStep can clear old flags without sending selectionCleared
     * ahead of stepSelected.
     */
    private void clearSelection(boolean fireEvents) {
        for (StepModel currentModel : mStepModels) {
            currentModel.setSelected(false);
        }
        if (fireEvents) {
            fireSelectionCleared();
        }
    }

    @Override
    public void setSelectedStep(StepDefinitionModel step) {
        clearSelection(false);
        // Null clears the selection and fires selectionCleared instead.
        if (step != null) {
            step.setSelected(true);
            fireStepSelectionListeners(step);
        } else {
            fireSelectionCleared();
        }
    }

    @Override
    public StepDefinitionModel getSelectedStep() {
        // Returns the first selected model. setSelectedStep leaves at most one selected when given
        // a step from this model.
        for (StepDefinitionModel currentModel : mStepModels) {
            if (currentModel.isSelected()) {
                return currentModel;
            }
        }
        return null;
    }

    //----------------------
    // Inner classes
    //----------------------

    class MultableProtocolModelStepRepositoryListener implements ProtocolItemRepositoryListener<StepDefinition> {

        @Override
        public void itemChanged(StepDefinition item, ProtocolItemRepositoryEvent change) {
            // Only change events update steps; every other event kind is ignored.
            switch (change) {
                case PRIVATE_ITEM_CHANGED:
                case PUBLIC_ITEM_CHANGED:
                    onUpdateItem(item);
                    break;
            default:
                break;
            }
        }
    }
}
