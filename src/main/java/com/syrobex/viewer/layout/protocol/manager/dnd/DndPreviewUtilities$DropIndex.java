package com.syrobex.viewer.layout.protocol.manager.dnd;

/**
 * Class representing where a component should be dropped in a list. The class encapsulates information about
 * where an object is placed in the component's model, and where the component is placed visually.
 */
public class DndPreviewUtilities$DropIndex {
    /**
     * Model position. It may equal the model size, which means append.
     */
    private int mStepIndex;

    /**
     * Visual position used for separator highlighting. It can differ from mStepIndex: a drop on
     * separator 3 while moving right gives step index 2 and separator index 3.
     */
    private int mSeparatorStepIndex;

    /**
     * No range checks are made here; the callers clamp negative values to 0.
     */
    public DndPreviewUtilities$DropIndex(int stepIndex, int separatorStepIndex)
    {
        mStepIndex = stepIndex;
        mSeparatorStepIndex = separatorStepIndex;
    }
    /**
     * The step index in terms of step model ("where the step will be dropped in the model").
     * This ranges from 0 to model size, where model size represents appending to the list.
     *
     * @return int
     */
    public int getStepIndex()
    {
        return mStepIndex;
    }

    /**
     * The step index in terms of the visually separated steps ("where the step was dropped visually").
     *
     * @return int
     */
    public int getSeparatorStepIndex()
    {
        return mSeparatorStepIndex;
    }

    /**
     * Equality and the hash cover both indices, so two results match only when both the model and
     * visual positions agree.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + mSeparatorStepIndex;
        result = prime * result + mStepIndex;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final DndPreviewUtilities$DropIndex other = (DndPreviewUtilities$DropIndex)obj;
        if (mSeparatorStepIndex != other.mSeparatorStepIndex) {
            return false;
        }
        if (mStepIndex != other.mStepIndex) {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return "StepIndex: " + getStepIndex() + ", SeparatorIndex: " + getSeparatorStepIndex();
    }
}
