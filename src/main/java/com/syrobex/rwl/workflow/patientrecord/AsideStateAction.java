/*
 * A Swing action for putting an order aside and getting it back. It stores the current aside flag
 * as an action property and shows the matching name and tooltip. When triggered, it sends the
 * opposite flag to a listener but does not change its own state. The label only changes when a
 * caller then calls setAsideState.
 */
package com.syrobex.rwl.workflow.patientrecord;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

@SuppressWarnings("serial")
public class AsideStateAction extends AbstractAction {

    private static final String GET_ORDER_BACK = PatientRecordLocalization.getString(
                                                    "AsideStateAction.GetOrderBack.Action.Name");
    private static final String PUT_ORDER_ASIDE = PatientRecordLocalization.getString(
                                                    "AsideStateAction.PutOrderAside.Action.Name");
    private static final String PUT_ASIDE_TOOLTIP = PatientRecordLocalization.getString(
                                                    "AsideStateAction.PutOrderAside.Action.Tooltip");
    private static final String GET_BACK_TOOLTIP = PatientRecordLocalization.getString(
                                                    "AsideStateAction.GetOrderBack.Tooltip");

    private static final String IS_ASIDE_STATE = "IS_ASIDE_STATE";

    private PatientRecordAsideStateChangeListener mAsideStateChangeHandler;

    public AsideStateAction(PatientRecordAsideStateChangeListener asideStateChangeHandler) {
        mAsideStateChangeHandler = asideStateChangeHandler;
        // Starts in the not-aside state, so the action first offers to put the order aside.
        setAsideState(false);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The flag is read back from the action's property map; if it has no value, the trigger
        // does nothing.
        Object o = getValue(IS_ASIDE_STATE);
        if (o == null) {
            return;
        }
        boolean isAside = (Boolean) o;
        // Only the requested state is sent: with a stored flag of false, the handler receives true
        // while the stored flag stays false.
        isAside = !isAside;
        mAsideStateChangeHandler.handleAsideStateChange(isAside);
    }

    public void setAsideState(boolean isAside) {
        putValue(IS_ASIDE_STATE, isAside);
        putValue(Action.NAME, isAside ? GET_ORDER_BACK : PUT_ORDER_ASIDE);
        putValue(Action.SHORT_DESCRIPTION, isAside ? GET_BACK_TOOLTIP : PUT_ASIDE_TOOLTIP);
    }
}
