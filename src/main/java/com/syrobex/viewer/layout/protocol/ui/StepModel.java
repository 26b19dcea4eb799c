/*
 * Holds the state one step view draws from, and calls the listener's modelChanged when that state
 * changes.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.StepIndex;

/**
 * The model behind one step view: which step it is, whether it is selected, and whether it stands
 * for a smart step. One listener is told of each change.
 */
public interface StepModel {

    StepIndex getStepIndex();

    boolean isSelected();

    void setSelected(boolean isSelected);

    void setListener(StepModelListener listener);

    boolean isSmartStepModel();

    interface StepModelListener {
        void modelChanged();
    }
}
