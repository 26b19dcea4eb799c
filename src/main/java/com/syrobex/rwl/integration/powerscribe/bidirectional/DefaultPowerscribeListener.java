/*
 * Base listener whose login, logoff, queue-change and logoff-query callbacks only write trace
 * lines, and whose older onReportNotify is ignored. onReportNotify2 converts the numeric key to a
 * ReportNotification2 on the calling thread, then queues the subclass hook through
 * EventQueueUtilities.invokeNowOrLater. For unknown accession numbers, a warning is logged first
 * and the same text is then shown in a dialog, also through invokeNowOrLater.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printTrace;
import static com.syrobex.rwl.integration.powerscribe.bidirectional.BiDirectionalPowerscribeDictationSystemUtilities.printWarning;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringJoin;

import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.integrations.dictation.powerscribe.PowerScribeListener;
import com.syrobex.lib.integrations.dictation.powerscribe.ReportNotification2;

/**
 * Logs the PowerScribe events the worklist does not act on, and hands each report notification to
 * onReportNotify2Hook on the event dispatch thread. A notification for accession numbers the
 * worklist does not know is shown to the user as a warning.
 */
abstract class DefaultPowerscribeListener implements PowerScribeListener {

    /**
     * Used only for the warning dialog about unknown accession numbers.
     */
    private final UserPromptInterface mUserPromptInterface;

    DefaultPowerscribeListener(UserPromptInterface userPromptInterface) {
        mUserPromptInterface = userPromptInterface;
    }

    /**
     * Runs on the event dispatch thread.
     */
    public abstract void onReportNotify2Hook(int mroId, ReportNotification2 notification, String[] accessionNumbers);

    @Override
    public void onLogin(int iwUserId) {
        printTrace("PowerScribe user " + iwUserId + " logged in.");
    }

    @Override
    public void onLogoff(int iwUserId) {
        printTrace("PowerScribe user " + iwUserId + " logged off.");
    }

    @Override
    public void onReportQueueChanged(int iwUserId) {
        printTrace("PowerScribe report queue changed for user " + iwUserId + ".");
    }

    @Override
    public void onLogoffQuery(int iwUserId) {
        printTrace("PowerScribe asks whether user " + iwUserId + " may log off.");
    }

    @Override
    public void onReportNotify(int mroId, int notification, int unused) {
        // The third argument is neither logged nor used.
        printTrace("Ignoring onReportNotify(" + mroId + ", " + notification + "); onReportNotify2 is handled instead.");
    }

    @Override
    public void onReportNotify2(final int mroId, final int notificationKey, final String[] accessionNumbers) {
        // fromSymbol runs before the hand-off, so the hook always receives the converted enum
        // rather than the raw key.
        final ReportNotification2 notification = ReportNotification2.fromSymbol(notificationKey);
        // The accession number array reaches the hook as the same reference, not a copy.
        EventQueueUtilities.invokeNowOrLater(() -> onReportNotify2Hook(mroId, notification, accessionNumbers));
    }

    @Override
    public void handleUnknownPowerScribeReportNotification(int mroId, String[] powerscribeAccessionNumbers,
            ReportNotification2 notification) {
        // Built once so that the log line and the dialog show identical text; the numbers are
        // joined with commas, for example A1,A2.
        final String message = "PowerScribe reported the report (mroId: " + mroId + ") as " + notification
                + " for accession numbers unknown to MelvaVo: " + StringJoin.arrayJoin(powerscribeAccessionNumbers, ",");
        printWarning(message);
        EventQueueUtilities.invokeNowOrLater(() -> mUserPromptInterface.showWarningDialog("PowerScribe", message));
    }
}
