/*
 * Drives a password change for one row of a LoginTable. The constructor reads PasswordRules from
 * the connection's control file and, when present, maps one predicate per rule to the status it
 * reports on failure. showMessage(password) runs those predicates while the user types and sets
 * the row editor's busy flag from the outcome; showMessage(password, repeat) validates locally,
 * then asks the password service to change the password while a progress dialog shows, and reports
 * the outcome in the row editor. After four seconds a timer either removes the row editor on
 * success or reopens the change dialog on failure.
 */
package com.syrobex.viewer.launcher;

import static com.syrobex.ivservice.protocol.passwordservice.models.PasswordValidationStatus.VALIDATION_ERROR_LENGTH;
import static com.syrobex.ivservice.protocol.passwordservice.models.PasswordValidationStatus.VALIDATION_ERROR_NO_MATCH;
import static com.syrobex.ivservice.protocol.passwordservice.models.PasswordValidationStatus.VALIDATION_ERROR_REUSE_PWD_LIMIT;
import static com.syrobex.ivservice.protocol.passwordservice.models.PasswordValidationStatus.VALIDATION_ERROR_UNKNOWN;
import static com.syrobex.ivservice.protocol.passwordservice.models.PasswordValidationStatus.VALIDATION_OK;

import MelvaVo.LoginTable;
import MelvaVo.PasswordChangeEditor;

import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.CharMatcher;
import com.google.common.collect.ImmutableMap;
import com.syrobex.ivservice.protocol.passwordservice.PasswordService1;
import com.syrobex.ivservice.protocol.passwordservice.PasswordServiceClient;
import com.syrobex.ivservice.protocol.passwordservice.PasswordServiceException;
import com.syrobex.ivservice.protocol.passwordservice.models.PasswordValidationStatus;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.function.Predicate;

import javax.swing.Timer;

public class PasswordChangeController implements BookmarkCallback {

    private final ConnectionInfo provider;
    private final LoginTable table;
    private final int row;
    private final Optional<PasswordRules> rules;
    /**
     * validators is present exactly when rules is, so code that checks rules.isPresent() may call
     * validators.get().
     */
    private final Optional<Map<Predicate<String>, PasswordValidationStatus>> validators;

    public PasswordChangeController(ConnectionInfo provider, LoginTable bookmarkTable, int rowIndex) {
        this.provider = provider;
        table = bookmarkTable;
        row = rowIndex;
        // Waits for the control file future before the rules can be read.
        rules = PasswordRules.load(getControlFile(provider.getControlFileFuture()));
        if (rules.isPresent()) {
            validators = Optional.of(buildValidators());
        } else {
            validators = Optional.empty();
        }
    }

    private static ControlFile getControlFile(Future<ControlFile> future) {
        return CallableUtilities.getNoThrows(future);
    }

    /**
     * ImmutableMap iterates in insertion order, so validatePassword reports length first, then
     * special characters, mixed case and numbers. Rules whose flag is off get an always-true
     * predicate and never fail.
     */
    private ImmutableMap<Predicate<String>, PasswordValidationStatus> buildValidators() {
        return ImmutableMap.<Predicate<String>, PasswordValidationStatus>builder()
            .put(minLengthValidator(), PasswordValidationStatus.VALIDATION_ERROR_LENGTH)
            .put(specialCharsValidator(), PasswordValidationStatus.VALIDATION_ERROR_SPECIAL_CHARS)
            .put(mixedCaseValidator(), PasswordValidationStatus.VALIDATION_ERROR_MIXED_CASE)
            .put(numberValidator(), PasswordValidationStatus.VALIDATION_ERROR_NUMBER)
            .build();
    }

    /**
     * Builds an HTML list for a Swing component: the minimum length item always appears, the other
     * three only when their flag is set. Empty when the control file has no rules section.
     */
    public Optional<String> getRulesHtml() {
        if (!rules.isPresent()) {
            return Optional.empty();
        }
        StringBuilder builder = new StringBuilder("<html>");
        builder.append(LauncherMessages.getMessage("PasswordChangeDialog.PwdRule.Title"));
        builder.append("<ul>");
        builder.append("<li>").append(MessageFormat.format(
                LauncherMessages.getMessage("PasswordChangeDialog.PwdRule.MinPwdLength"), rules.get().getMinLength())
                ).append("</li>");
        if (rules.get().requiresSpecialChars()) {
            appendRule(builder, "PasswordChangeDialog.PwdRule.RequireSymbols");
        }
        if (rules.get().requiresMixedCase()) {
            appendRule(builder, "PasswordChangeDialog.PwdRule.RequireMixedCase");
        }
        if (rules.get().requiresNumbers()) {
            appendRule(builder, "PasswordChangeDialog.PwdRule.RequireNumbers");
        }
        builder.append("</ul></html>");
        return Optional.of(builder.toString());
    }

    private static void appendRule(StringBuilder builder, String key) {
        builder.append("<li>");
        builder.append(LauncherMessages.getMessage(key));
        builder.append("</li>");
    }

    @Override
    public void showMessage(String password, String repeat) {
        final ProgressDialog<PasswordValidationStatus> dialog = new ProgressDialog<>(null,
                LauncherMessages.getMessage("PasswordChangeDialog.ProgressDialog.Title"),
                LauncherMessages.getMessage("PasswordChangeDialog.ProgressDialog.TaskName"),
                DesktopUtilitiesGuiCache.loadImage("logo32.png"),
                null);
        dialog.setCallable(() -> requestPasswordChange(password, repeat));
        dialog.setIndeterminateProgress(true);
        dialog.show();

        // The outcome is read after show returns: a thrown error is logged and shown as an unknown
        // error, a cancel is only logged, and otherwise the returned status decides between
        // success and an error message.
        Throwable exception = dialog.getThrowable();
        if (exception != null) {
            Log.logException("Password change unsuccessful", exception);
            showStatus(VALIDATION_ERROR_UNKNOWN);
        } else if (dialog.isCancelled()) {
            Log.trace("Password change cancelled by the user");
        } else {
            PasswordValidationStatus status = dialog.getResult();
            if (VALIDATION_OK.equals(status)) {
                onSuccess();
            } else {
                showStatus(status);
            }
        }
    }

    /**
     * Runs as the dialog's callable. The server is contacted only after the local checks pass;
     * repeat is sent, which passwordsMatch has already found equal to password.
     */
    private PasswordValidationStatus requestPasswordChange(String password, String repeat)
            throws PasswordServiceException, ServiceException {
        Log.trace("Requesting password change on the server...");
        PasswordValidationStatus status = validatePassword(password, repeat);
        if (VALIDATION_OK.equals(status)) {
            PasswordService1 service = createPasswordService();
            status = service.setUserPassword(provider.getName(), provider.getDescription(), repeat);
        }
        return status;
    }

    @Override
    public void onComplete() {
        showSuccess();
    }

    @Override
    public void showMessage(String password) {
        // Without a rules section nothing is checked while typing and the busy flag is left as it
        // is.
        if (rules.isPresent()) {
            ((PasswordChangeEditor) table.getCellEditor(row, 0)).setBusy(meetsAllRules(password));
        }
    }

    private void onSuccess() {
        Log.trace("Password change successful");
        ((PasswordChangeEditor) table.getCellEditor(row, 0)).showSuccessMessage();
        scheduleAction(e -> showSuccess());
    }

    private void showStatus(PasswordValidationStatus status) {
        Log.trace("Password change unsuccessful. Validation status: " + status);
        String message = describeStatus(status);
        ((PasswordChangeEditor) table.getCellEditor(row, 0)).showErrorMessage(message);
        scheduleAction(e -> showError());
    }

    /**
     * Resizes and re-edits the row so the message shows, then fires listener once after 4000 ms;
     * javax.swing.Timer runs it on the event dispatch thread.
     */
    private void scheduleAction(ActionListener listener) {
        table.updateRowHeight(row);
        table.editCellAt(row, 0);
        Timer timer = new Timer(4000, listener);
        timer.setRepeats(false);
        timer.start();
    }

    private void showError() {
        PasswordChangeEditor editor = (PasswordChangeEditor) table.getCellEditor(row, 0);
        editor.showChangeDialog(getRulesHtml());
        // Registers this controller again so the next submit from the reopened dialog returns
        // here.
        editor.setResultHandler(this);
        resetRow();
        table.commitRowEdit(row);
    }

    private void showSuccess() {
        // Removes the row's editor first; resetRow then restores height, selection and scroll
        // position.
        table.removeRowEditor(row);
        resetRow();
    }

    private void resetRow() {
        table.updateRowHeight(row);
        table.getSelectionModel().clearSelection();
        table.editCellAt(row, 0);
        table.scrollToRow(row);
    }

    private boolean meetsAllRules(String text){
        // Returns false at the first failing predicate; callers must have checked that rules are
        // present.
        for (Predicate<String> validator : validators.get().keySet()) {
            if (!validator.test(text)) {
                return false;
            }
        }
        return true;
    }

    private Predicate<String> minLengthValidator() {
        return password -> hasMinLength(password, rules.get().getMinLength());
    }

    private Predicate<String> specialCharsValidator() {
        return rules.get().requiresSpecialChars() ? PasswordChangeController::hasSpecialChars : password -> true;
    }

    private Predicate<String> mixedCaseValidator() {
        return rules.get().requiresMixedCase() ? PasswordChangeController::hasMixedCase : password -> true;
    }

    private Predicate<String> numberValidator(){
        return rules.get().requiresNumbers() ? PasswordChangeController::hasDigit : password -> true;
    }

    @VisibleForTesting
    static boolean hasMinLength(String password, int minLength) {
        // A null password passes; otherwise with a minimum of 8, "abc1234" (7 characters) fails
        // and "abc12345" passes.
        return password != null ? password.length() >= minLength : true;
    }

    @VisibleForTesting
    static boolean hasSpecialChars(String password) {
        // Any character that is not a Java letter or digit counts, including a space: "abc 1"
        // passes, "abc1" fails.
        return CharMatcher.JAVA_LETTER_OR_DIGIT.negate().matchesAnyOf(new String(password));
    }

    @VisibleForTesting
    static boolean hasMixedCase(String password) {
        // Needs at least one lowercase and one uppercase letter: "aB" passes, "ab1" fails.
        return CharMatcher.JAVA_LOWER_CASE.matchesAnyOf(password) && CharMatcher.JAVA_UPPER_CASE.matchesAnyOf(password);
    }

    @VisibleForTesting
    static boolean hasDigit(String text) {
        return CharMatcher.JAVA_DIGIT.matchesAnyOf(text);
    }

    @VisibleForTesting
    static boolean passwordsMatch(String p1, String p2) {
        // String.valueOf turns null into "null", so two nulls compare equal instead of throwing.
        return String.valueOf(p1).equals(String.valueOf(p2));
    }

    private PasswordValidationStatus validatePassword(String password, String repeat) {
        // The match check runs first, so mismatched entries report VALIDATION_ERROR_NO_MATCH even
        // when rules also fail; after that the first failing predicate in map order names the
        // status.
        if (!passwordsMatch(password, repeat)) {
            return VALIDATION_ERROR_NO_MATCH;
        }
        if (rules.isPresent()) {
            for (Predicate<String> validator : validators.get().keySet()) {
                if (!validator.test(password)) {
                    return validators.get().get(validator);
                }
            }
        }
        return VALIDATION_OK;
    }

    private String describeStatus(PasswordValidationStatus status) {
        // The message key is derived from the status name; length and reuse-limit messages get the
        // minimum length or the reuse limit as their MessageFormat argument, so a minimum of 8 is
        // shown as 8.
        String resource = "PasswordChangeDialog.validator." + status.getName();
        String message = LauncherMessages.getMessage(resource);
        if (VALIDATION_ERROR_LENGTH.equals(status)) {
            return MessageFormat.format(message, rules.get().getMinLength());
        }
        if (VALIDATION_ERROR_REUSE_PWD_LIMIT.equals(status)) {
            return MessageFormat.format(message, rules.get().getReuseLimit());
        }
        return LauncherMessages.getMessage("PasswordChangeDialog.validator." + status.getName());
    }

    private PasswordService1 createPasswordService() throws ServiceException {
        return PasswordServiceClient.createUserService(provider.getUrl());
    }

    /**
     * Availability means only that creating the service client did not throw ServiceException; the
     * client is discarded.
     */
    public boolean isServiceAvailable() {
        PasswordService1 service = null;
        try {
            service = createPasswordService();
        } catch (ServiceException e) {
            Log.warning("Attempting to change password in IV, but functionality not available in MelvaVoService");
        }
        return service != null;
    }
}
