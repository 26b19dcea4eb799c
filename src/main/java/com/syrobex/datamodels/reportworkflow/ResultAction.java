/*
 * Models one action a user can pick for a result, carrying an ID, label, active flag, display
 * position and whether it is preselected. The nested Action enum builds one ResultAction per
 * constant during enum initialisation and hands out that same instance from get. getAllActions
 * collects those instances in declaration order. Equality and hashing use all five fields.
 */
package com.syrobex.datamodels.reportworkflow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One selectable action on a result. The shared instances come from ResultAction.Action.
 */
public class ResultAction implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * There is no setter for the ID, so it is fixed by the constructor that takes it and stays
     * null after the no-argument constructor.
     */
    private Long mId;

    private String mLabel;

    private boolean mActive;

    /**
     * Boxed while the constructor and setter take int, so it is null only for an instance created
     * with the no-argument constructor.
     */
    private Integer mPosition;

    private boolean mDefaultSelection;

    public ResultAction(final Long pId,
                        final String pLabel,
                        final boolean pActive,
                        final int pPosition,
                        final boolean pDefaultSelection) {
        this.mId = pId;
        this.mLabel = pLabel;
        this.mActive = pActive;
        this.mPosition = pPosition;
        this.mDefaultSelection = pDefaultSelection;
    }

    public ResultAction() {
    }

    public Long getId() {
        return mId;
    }

    public void setLabel(final String pLabel) {
        this.mLabel = pLabel;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setActive(final boolean pActive) {
        this.mActive = pActive;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setPosition(final int pPosition) {
        this.mPosition = pPosition;
    }

    public Integer getPosition() {
        return mPosition;
    }

    public boolean isDefaultSelection() {
        return mDefaultSelection;
    }

    public void setDefaultSelection(final boolean pDefaultSelection) {
        mDefaultSelection = pDefaultSelection;
    }

    /**
     * Builds a new list on each call, so callers may reorder or extend it, but the elements are
     * the enum's shared instances returned by get, not copies.
     */
    public static List<ResultAction> getAllActions() {
        final List<ResultAction> resultActions = new ArrayList<ResultAction>();
        for (final ResultAction.Action action : ResultAction.Action.values()) {
            resultActions.add(action.get());
        }
        return resultActions;
    }

    @Override
    public String toString() {
        return "ResultAction [mId=" + mId + ", mLabel=" + mLabel + ", mActive=" + mActive +
               ", mPosition=" + mPosition + ", mDefaultSelection=" + mDefaultSelection + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, combined with
        // the usual 31 multiplier.
        result = prime * result + (mActive ? 1231 : 1237);
        result = prime * result + (mDefaultSelection ? 1231 : 1237);
        result = prime * result + (mId == null ? 0 : mId.hashCode());
        result = prime * result + (mLabel == null ? 0 : mLabel.hashCode());
        result = prime * result + (mPosition == null ? 0 : mPosition.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object pObj) {
        if (this == pObj) { return true; }
        if (pObj == null) { return false; }
        if (getClass() != pObj.getClass()) { return false; }
        final ResultAction other = (ResultAction) pObj;
        if (mActive != other.mActive) { return false; }
        if (mDefaultSelection != other.mDefaultSelection) { return false; }
        if (mId == null) {
            if (other.mId != null) { return false; }
        } else if (!mId.equals(other.mId)) { return false; }
        if (mLabel == null) {
            if (other.mLabel != null) { return false; }
        } else if (!mLabel.equals(other.mLabel)) { return false; }
        if (mPosition == null) {
            if (other.mPosition != null) { return false; }
        } else if (!mPosition.equals(other.mPosition)) { return false; }
        return true;
    }

    /**
     * The columns of each constant are ID, label, active, position and default selection. IDs step
     * by 1000 and positions run 1 to 3, with only ASSIGN_TO_MYSELF selected by default.
     */
    public enum Action {
        // @formatter:off
        MARK_AS_DONE         (1000L, "Mark as done",        true, 1, false),
        ASSIGN_TO_MYSELF     (2000L, "Assign to myself",    true, 2, true ),
        ASSIGN_TO_ASSITANT   (3000L, "Assign to assistant", true, 3, false);
        // @formatter:on

        private ResultAction mResultAction;

        Action(final Long pId,
                            final String pLable,
                            final boolean pActive,
                            final int pPosition,
                            final boolean pDefaultSelection) {
            mResultAction = new ResultAction(pId, pLable, pActive, pPosition, pDefaultSelection);
        }

        public ResultAction get() {
            return mResultAction;
        }

        /**
         * Overloads rather than overrides Object.equals, since it takes a ResultAction. It matches
         * on ID alone, so a ResultAction with a different label or position still matches its
         * constant.
         */
        public boolean equals(final ResultAction pResultAction) {
            return mResultAction.getId().equals(pResultAction.getId());
        }

    }
}
