package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.StepIndex;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Set;
import java.util.UUID;

/**
 * Basic implementation of a {@link StepModel} that holds onto a {@link StepDefinition} of type
 * {@code T}.
 * 
 *
 * @param <T>
 *            the type of {@link StepDefinition} stored by this model
 */
public abstract class AbstractStepDefinitionModel<T extends StepDefinition> extends AbstractStepModel
        implements StepDefinitionModel {
    /**
     * Not final: setOptions replaces the whole definition instead of changing it in place.
     */
    private T mStepDefinition;

    /**
     * Each model built this way gets a fresh random id with index 0, so no two such models share a
     * StepIndex.
     */
    public AbstractStepDefinitionModel(final T stepDefinition) {
        this(stepDefinition, new StepIndex(UUID.randomUUID(), 0));
    }

    public AbstractStepDefinitionModel(final T stepDefinition, final StepIndex stepIndex) {
        super(stepIndex);
        mStepDefinition = stepDefinition;
    }

    @Override
    public T getStepDefinition() {
        return mStepDefinition;
    }

    protected abstract T setOptions(T stepDefinition, Set<StepOption> stepOptions);

    /**
     * The field is swapped before the listener is told, so a listener reading getOptions sees the
     * new set. This fires even when the options are unchanged.
     */
    public void setOptions(final Set<StepOption> stepOptions) {
        mStepDefinition = setOptions(mStepDefinition, stepOptions);
        fireModelChanged();
    }

    public Set<StepOption> getOptions() {
        return mStepDefinition.getOptions();
    }
}
