/*
 * Builds the modal, undecorated progress dialog shown while log files upload. Each createIndicator
 * call makes a new dialog whose panel is bound to the shared progress model. The dialog is
 * parented to, and centred on, the frame the supplier returns at that moment. It is wrapped in a
 * ProgressDialogIndicator, which resets this factory's model when hidden.
 */
package com.syrobex.viewer.logfileupload.auto;

import GuiUtilities.Dialog.ProgressMeterModel;
import GuiUtilities.Dialog.ProgressPanel;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Icons;
import MelvaVo.LogFileUploadMessages;

import java.awt.Frame;
import java.util.Objects;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class ProgressDialogFactory implements ProgressIndicatorFactory {

    private final Supplier<Frame> frameSupplier;

    /**
     * Package-visible so that ProgressDialogIndicator can reset it when its dialog is hidden.
     */
    final ProgressMeterModel progressMeterModel;

    public ProgressDialogFactory(
            Supplier<Frame> frameSupplier,
            ProgressMeterModel progressMeterModel) {
        this.frameSupplier = Objects.requireNonNull(frameSupplier);
        this.progressMeterModel = Objects.requireNonNull(progressMeterModel);
    }

    @Override
    public ProgressIndicator createIndicator() {
        final JPanel contentPanel = ProgressPanel.buildProgressPanel(
                progressMeterModel, Icons.getIcon("connect-to-server.png"),
                LogFileUploadMessages.getMessage(
                        "UploadDialogFactoryImpl.SendingLogFilesToPacs.ProgressPanel.Message"));
        final Frame parent = frameSupplier.get();
        // The dialog is modal, so setVisible(true) blocks its caller until the dialog is disposed.
        final JDialog dialog = new JDialog(parent, true);
        dialog.setContentPane(contentPanel);
        dialog.setUndecorated(true);
        // pack sizes the dialog to its panel before centring, so the centring uses the final size.
        dialog.pack();
        GuiUtilities.centerWindowOnParent(parent, dialog);
        return new ProgressDialogIndicator(this, dialog);
    }
}
