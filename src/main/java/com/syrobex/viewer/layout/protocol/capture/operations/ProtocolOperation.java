/*
 * Contract shared by protocol operations: a Swing action, a confirmation panel and an update hook
 * that refreshes the action.
 */
package com.syrobex.viewer.layout.protocol.capture.operations;

import com.syrobex.viewer.layout.protocol.ui.capture.ProtocolOperationConfirmationPanel;

import javax.swing.Action;

public interface ProtocolOperation {

    Action getAction();

    ProtocolOperationConfirmationPanel getConfirmationPanel();

    void update();

}
