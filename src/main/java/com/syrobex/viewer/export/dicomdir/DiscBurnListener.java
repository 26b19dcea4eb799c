/*
 * Drives one disc burn of an export directory and reports its progress and outcome. The status
 * reference moves from NOT_STARTED to STARTED when startBurning hands the work to a pooled thread,
 * from STARTED to BURNING when writing begins, and then to SUCCESS, FAILED or CANCELLED; the
 * dialog's cancel action, the burn callbacks and the controller signals and events all depend on
 * it. Progress spans three meter steps, weighted 0.2 for ISO creation, 0.3 for burning and 0.1 for
 * ejecting.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.DicomDirExportProgressFrame;
import MelvaVo.ExportResult;

import Viewer.Gui.Upgrade.Version;
import Viewer.Util.CDBurningUtilities;

import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.cdburning.AbstractOpticalDrive.BurningListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.export.dicomdir.DicomDirExportController.BurningStatus;
import com.syrobex.viewer.export.dicomdir.events.DicomDirErrorEvent;
import com.syrobex.viewer.export.dicomdir.events.ErrorMessage;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

class DiscBurnListener implements BurningListener {

    final DicomDirExportProgressFrame progressDialog;
    final AtomicReference<BurningStatus> status;
    final String discLabel;
    final File exportDirectory;
    /**
     * Not final because each new step replaces it with the meter returned by advanceToNextStep.
     */
    ProgressMeter progressMeter;
    final MultiStepProgressMeter multiStepMeter;
    final ExportResult<DicomDir, Version> completionCallback;
    final DicomDirExportController controller;

    public DiscBurnListener(DicomDirExportController controller, String exportLabel, String discLabel, File exportDirectory, DicomDirExportProgressFrame progressDialog,
        MultiStepProgressMeter stepMeter, ExportResult completionCallback) {
        this.controller = controller;
        this.status = new AtomicReference<>(BurningStatus.NOT_STARTED);
        this.discLabel = discLabel;
        this.exportDirectory = exportDirectory;
        this.multiStepMeter = stepMeter;
        this.completionCallback = completionCallback;
        this.progressDialog = progressDialog;

        progressDialog.setTitle(DicomDirExportStrings.burningTitle + exportLabel);
        progressDialog.setGlobalTaskName(DicomDirExportStrings.creatingIsoTask);
        progressDialog.setTaskText(DicomDirExportStrings.startingText);
        progressDialog.setCancellable(new Cancellable() {

            @Override
            public void cancel() {
                // A failed burn cannot be cancelled. Otherwise the compare-and-set lets only one
                // caller abort the burn and post cancelSig, even if cancel is pressed twice.
                BurningStatus status = DiscBurnListener.this.status.get();
                if (status == BurningStatus.FAILED) {
                    return;
                }
                if (DiscBurnListener.this.status.compareAndSet(status, BurningStatus.CANCELLED)) {
                    CDBurningUtilities.abort();
                    progressDialog.setTaskText(DicomDirExportStrings.cancellingText);
                    DiscBurnListener.this.controller.postSignal("cancelSig");
                }
            }
        });

        progressMeter = multiStepMeter.advanceToNextStep(0.2);
    }

    @Override
    public void progress(String task, double percentComplete) {

        progressMeter.advanceMeter(percentComplete);
        progressDialog.setTaskText(task);
    }

    @Override
    public void startingToBurn() {
        // Only the first start of writing after STARTED switches to BURNING; a cancelled or
        // repeated callback returns without posting cannotCancelBurnSig or advancing the meter.
        if (!status.compareAndSet(BurningStatus.STARTED, BurningStatus.BURNING)) {
            return;
        }

        controller.postSignal("cannotCancelBurnSig");
        progressMeter = multiStepMeter.advanceToNextStep(0.3);
    }

    @Override
    public boolean shouldBeCancelled() {
        return this.status.get() == BurningStatus.CANCELLED;
    }

    @Override
    public void burningSuccess() {
        status.set(BurningStatus.SUCCESS);
        progressDialog.setTaskText(DicomDirExportStrings.burnCompleteText);
        // Ejecting runs on a pooled thread rather than inside this callback. When it ends, the
        // meter is filled and a DicomDirSource event for the export directory is posted with the
        // completion callback.
        ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {

            @Override
            public void run() {
                progressMeter = multiStepMeter.advanceToNextStep(0.1);
                progressDialog.setTaskText(DicomDirExportStrings.ejectingMediaText);
                CDBurningUtilities.eject();
                progressMeter.advanceMeter(1.0);
                controller.postEvent(new com.syrobex.viewer.export.dicomdir.events.DicomDirSource(exportDirectory, completionCallback, true));
            }
        });

    }

    void startBurning() {
        ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // The compare-and-set makes repeated calls burn only once. An IOException from
                    // starting the burn is posted to the controller as an export error instead of
                    // escaping the pooled thread.
                    if (status.compareAndSet(BurningStatus.NOT_STARTED, BurningStatus.STARTED)) {
                        CDBurningUtilities.burn(discLabel, exportDirectory, DiscBurnListener.this);
                    }
                } catch (IOException e) {
                    controller.postEvent(new DicomDirErrorEvent(ErrorMessage.EXPORT_ERROR, e));

                }
            }
        });
    }

    @Override
    public void burningFailed(String errorMsg) {
        progressDialog.setTaskText(DicomDirExportStrings.burnFailedText);
        // The FAILED status also turns any later cancel request into a no-op.
        status.set(BurningStatus.FAILED);
        controller.postEvent(new DicomDirErrorEvent(ErrorMessage.EXPORT_ERROR, errorMsg));
    }

}
