package com.syrobex.lib.desktoputilities.filtering;

import javax.swing.JToggleButton;

/**
 * Selection lives in the shared filter model rather than in this model's own state, so button and
 * model cannot disagree.
 */
class TodaysFilterSelector$FilterButtonModel extends JToggleButton.ToggleButtonModel {
    private final TodaysFilterModel.FilterModel mFilterModel;

    public TodaysFilterSelector$FilterButtonModel(final TodaysFilterModel.FilterModel inFilterModel) {
        mFilterModel = inFilterModel;
        // Any change to the filter model fires a change event, which makes the button refresh.
        mFilterModel.addModelListener(new TodaysFilterModel.ModelChangeListener() {
            public void modelChanged() {
                fireStateChanged();
            }
        });
    }

    public FilterItem getFilterItem() {
        return mFilterModel.getFilterItem();
    }

    public String getName() {
        return mFilterModel.getName();
    }

    public boolean hasStat() {
        return mFilterModel.hasStat();
    }

    @Override
    public boolean isSelected() {
        return mFilterModel.isSelected();
    }

    /**
     * The model is written first. The super call then updates the state mask and fires the change
     * and item events listeners expect.
     */
    @Override
    public void setSelected(final boolean inB) {
        mFilterModel.setSelected(inB);
        super.setSelected(inB);
    }

    public String getOrderCount() {
        return mFilterModel.getOrderCount();
    }

    public boolean isLocked() {
        return mFilterModel.isLocked();
    }

    public void setLocked(final boolean inLocked) {
        mFilterModel.setLocked(inLocked);
    }
}
