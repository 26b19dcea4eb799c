/*
 * Collects several failed task results with their message infos and shows them in one dialog
 * through a UserPromptInterface. addFailure fills two parallel lists so that index i pairs an info
 * with its result. showMessage then builds the combined text and picks an error dialog if any info
 * is ERROR, else a warning.
 */
package com.syrobex.lib.desktoputilities.persistence.exception;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceExceptionMessage.Severity;
import com.syrobex.lib.desktoputilities.util.DialogUtils;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.tools.lib.concurrent.task.FailedTaskResult;

import java.util.List;

public class PersistenceExceptionUserMessage {

    /**
     * Must stay the same length as mFailedResults; buildMessage reads both by the same index.
     */
    private final List<PersistenceExceptionMessageInfo> mMessageInfos = Lists.newArrayList();
    private final List<FailedTaskResult<?>> mFailedResults = Lists.newArrayList();
    private final UserPromptInterface mUserPrompt;

    public PersistenceExceptionUserMessage(UserPromptInterface userPrompt) {
        mUserPrompt = userPrompt;
    }

    public void addFailure(PersistenceExceptionMessageInfo infoMessage, FailedTaskResult<?> result) {
        mMessageInfos.add(infoMessage);
        mFailedResults.add(result);
    }

    public void showMessage(String defaultReason, String dialogTitle) {
        String message = buildMessage(defaultReason);

        if(getSeverity() == Severity.ERROR) {
            mUserPrompt.showErrorDialog(dialogTitle, message);
        } else {
            mUserPrompt.showWarningDialog(dialogTitle, message);
        }
    }

    private Severity getSeverity() {
        // Warning by default - will become error when found to be the max level.
        Severity returnSeverity = Severity.WARNING;

        // An empty list also yields WARNING.
        for(PersistenceExceptionMessageInfo messageInfo : mMessageInfos) {
            if(messageInfo.getSeverity() == Severity.ERROR) {
                returnSeverity = Severity.ERROR;
                break;
            }
        }

        return returnSeverity;
    }

    private String buildMessage(String defaultReason) {
        StringBuilder strBuilder = new StringBuilder();
        // Each failure adds a headline line and a reason line ending in a period, and the extra
        // newline before later entries leaves a blank line between them, so two failures read:
        // headline, reason, blank line, headline, reason.
        for(int i = 0; i < mMessageInfos.size(); i++) {
            if(i > 0) {
                strBuilder.append("\n");
            }

            String itemName = mFailedResults.get(i).getContext().getItemName();
            String reason = mMessageInfos.get(i).getReason();

            strBuilder
                .append(PersistenceExceptionMessageUtils.generateWhatCouldNotBeDoneMessageWithInput(mFailedResults.get(i).getContext())).append("\n")
                .append(PersistenceExceptionMessageUtils.formatMessage(reason, itemName) + '.').append("\n");
        }

        // The default reason follows after a blank line, and when there are no failures it is the
        // whole message apart from the contact text.
        if(defaultReason != null) {
            strBuilder
                .append("\n")
                .append(defaultReason)
                .append("\n");
        }

        // The contact text is added once if any collected info requests it.
        if(shouldContactPacsAdmin()){
            strBuilder
                .append("\n")
                .append(DialogUtils.CONTACT_PACS_ADMIN);
        }

        return strBuilder.toString();
    }

    private boolean shouldContactPacsAdmin() {
        boolean returnValue = false;

        for(PersistenceExceptionMessageInfo messageInfo : mMessageInfos) {
            if(messageInfo.isShowContactPacsAdminMessage()) {
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

}
