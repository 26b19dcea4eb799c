/*
 * Pairs a failure type with the text and severity to show for it, and turns a failed task result
 * into a dialog. showMessageToUser builds a headline from the task context, fills the reason and
 * retry templates with the context's item name, then picks the error or warning dialog of
 * DialogUtils by severity.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

import com.syrobex.lib.desktoputilities.util.DialogUtils;
import com.syrobex.tools.lib.concurrent.task.FailedTaskResult;
import com.syrobex.tools.lib.concurrent.task.TaskContext;

import java.awt.Component;

public class PersistenceExceptionMessage {

    private final PersistenceExceptionType mExceptionType;
    private final PersistenceExceptionMessageInfo mMessageInfo;

    public PersistenceExceptionMessage(PersistenceExceptionType exceptionType, String reason, String retryMessage, boolean showContactPacsAdminMessage, Severity severity) {
        mExceptionType = exceptionType;
        mMessageInfo = new PersistenceExceptionMessageInfo(reason, retryMessage, showContactPacsAdminMessage, severity);
    }

    public PersistenceExceptionType getExceptionType() {
        return mExceptionType;
    }

    public PersistenceExceptionMessageInfo getMessageInfo() {
        return mMessageInfo;
    }

    public <R> void showMessageToUser(FailedTaskResult<R> result, Component component, String dialogTitle) {
        TaskContext<?> context = result.getContext();

        String whatCouldNotBeDone = PersistenceExceptionMessageUtils.generateWhatCouldNotBeDoneMessageWithInput(context);
        // A null item name becomes "item", and a null template stays null rather than failing.
        String reason = PersistenceExceptionMessageUtils.formatMessage(mMessageInfo.getReason(), context.getItemName());
        String retryMessage = PersistenceExceptionMessageUtils.formatMessage(mMessageInfo.getRetryMessage(), context.getItemName());

        Severity severity = mMessageInfo.getSeverity();
        switch(severity) {
            case ERROR:
                // The error dialog call takes no contact-admin flag; only the warning branch
                // passes it on.
                DialogUtils.showError(result.getException(), whatCouldNotBeDone, reason, retryMessage, dialogTitle, component);
                break;
            case WARNING:
                DialogUtils.showWarning(
                    result.getException(),
                    whatCouldNotBeDone,
                    reason,
                    retryMessage,
                    dialogTitle,
                    component,
                    mMessageInfo.isShowContactPacsAdminMessage());
                break;
            // Reached only if Severity gains a constant with no case here.
            default:
                throw new IllegalArgumentException("Unknown severity : " + severity);
        }
    }

    public enum Severity {
        ERROR,
        WARNING;
    }

}
