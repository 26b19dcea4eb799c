/*
 * Wraps a modal dialog in which the user picks the orders to link with a leading order. The
 * constructor builds the dialog, its Link and Cancel buttons and its content pane, then sizes it
 * and centres it on the frame when there is one. The buttons and the content pane come from the
 * builder, and all of them act on the same model and dialog. getLinkedOrders shows the dialog and
 * waits until it is disposed, then reads the shared model's cancel flag and its linked rows.
 */
package com.syrobex.rwl.orderlinking.ui;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.orderlinking.OrderLinkingLocalization;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;

class OrderLinkingDialog {

    final JButton mLinkButton;
    final JButton mCancelButton;

    private final OrderLinkingGenericModel mModel;
    private final OrderLinkingDialogInner mDialog;

    public OrderLinkingDialog(Frame frame, OrderLinkingGenericModel model, OrderLinkingTableStructure structure,
            PreferenceNodeInterface pni, String patientName) {
        mModel = model;

        mDialog = createDialog(frame, patientName);
        mLinkButton = new JButton(OrderLinkingDialogBuilder.createLinkingAction(model, mDialog));
        mCancelButton = new JButton(OrderLinkingDialogBuilder.createCancelAction(model, mDialog));
        mDialog.setContentPane(OrderLinkingDialogBuilder.createDialogContentPane(model, structure, pni,
                mDialog, patientName, mLinkButton, mCancelButton)); // Must be initialized after the buttons declaration.
        mDialog.setSize(600, 300);
        if (frame != null) {
            GuiUtilities.centerWindowOnParent(frame, mDialog);
        }
    }

    /**
     * Because the dialog is modal, setVisible blocks until a button's action disposes it or the
     * window is closed. The model's cancel flag starts true, so closing the window without
     * pressing Link also yields null.
     */
    public LinkedOrders<WorklistOrder> getLinkedOrders() {
        mDialog.setVisible(true);
        mDialog.dispose();
        if (mModel.wasCancelledByUser()) {
            return null;
        }
        return mModel.getLinkedOrders();
    }

    private OrderLinkingDialogInner createDialog(Frame frame, String patientName) {
        return new OrderLinkingDialogInner(frame, OrderLinkingLocalization
                .getString("OrderLinkingDialogBuilder.OrderLinkingSelectiongFor.Title") + patientName, true);
    }

    class OrderLinkingDialogInner extends JDialog {

        OrderLinkingDialogInner(Frame frame, String title, boolean isModal) {
            super(frame, title, isModal);
        }
    }

}
