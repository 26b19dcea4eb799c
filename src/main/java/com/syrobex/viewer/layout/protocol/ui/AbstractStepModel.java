/*
 * Keeps a step's fixed index, its selected flag and one listener. It notifies that listener when
 * the selection actually changes or when a subclass calls fireModelChanged.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.StepIndex;

/**
 * Basic implementation of a {@link StepModel}.
 * 
 *
 */
public abstract class AbstractStepModel implements StepModel {
    /**
     * Only one listener is held: setListener replaces any earlier one, and null turns notification
     * off.
     */
    private StepModelListener mListener = null;

    private boolean mIsSelected = false;

    private final StepIndex mStepIndex;

    public AbstractStepModel(final StepIndex stepIndex) {
        mStepIndex = stepIndex;
    }

    @Override
    public StepIndex getStepIndex() {
        return mStepIndex;
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public void setSelected(final boolean isSelected) {
        // Setting the same value again returns early, so the listener hears only real changes.
        if (isSelected == mIsSelected) {
            return;
        }
        mIsSelected = isSelected;
        fireModelChanged();
    }

    @Override
    public void setListener(final StepModelListener listener) {
        mListener = listener;
    }

    protected void fireModelChanged() {
        if (mListener != null) {
            mListener.modelChanged();
        }
    }
}
