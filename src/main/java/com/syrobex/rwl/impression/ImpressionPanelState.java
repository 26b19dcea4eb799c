/*
 * Holds the per-order state of an impression panel. The order, export command, report information,
 * emergency restriction, user name and formatter are fixed at construction. The panel option,
 * draft text, alert flag, focus target, send error and running task can change. getClosingMetadata
 * offers a close prompt only when the draft has non-blank text. Its CloseCommand either submits
 * the draft on the event thread through ImpressionPanelController or discards the draft and resets
 * the panel option.
 */
package com.syrobex.rwl.impression;

import DrariNix.Export.BasicReportInformation;

import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.rwl.report.ExportReportCommand;
import com.syrobex.rwl.workflow.mediator.actors.WorkflowActorUtils;
import com.syrobex.tools.lib.concurrent.TaskController;

import org.apache.commons.lang.StringUtils;

public class ImpressionPanelState {

    private final WorklistOrder mOrder;
    private final ExportReportCommand mExportAction;
    private final BasicReportInformation mReportRenderingServiceInformation;
    private ImpressionsPanelOption mImpressionPanelOption;
    /**
     * Never set by either constructor, so it stays null until setTemporaryImpression is called.
     */
    private WorklistImpression mTemporaryImpression;
    private String mTemporaryImpressionText;
    /**
     * Read and written through setIsHighPriority and getIsHighPriority, and captured by the close
     * command's save.
     */
    private boolean mIsAlert;
    /**
     * This field is package-private, so package code can read it directly as well as through its
     * getter.
     */
    FocusableComponent mImpressionFocusableComponent;
    private String mImpressionSendErrorMessage;
    private TaskController<?> mTaskController;
    private final boolean mEmergencyImpressionRestriction;
    private final String mUserName;
    private final DateTimeFormatter mDateTimeFormatter;

    public ImpressionPanelState(WorklistOrder order,
        ExportReportCommand exportAction,
        BasicReportInformation reportRenderingServiceInformation,
        boolean isImpressionUsed,
        boolean emergencyImpressionRestriction,
        String userName,
        DateTimeFormatter dateTimeFormatter) {
        // Starts with no alert and no draft text. The option comes from isImpressionUsed: true
        // gives SHOW_NEW_IMPRESSION_BUTTON and false gives DISABLE_NEW_IMPRESSIONS.
        this(order, exportAction, reportRenderingServiceInformation, false, null,
            choosePanelOption(isImpressionUsed), emergencyImpressionRestriction, userName, dateTimeFormatter);
    }

    public ImpressionPanelState(WorklistOrder order,
        ExportReportCommand exportAction,
        BasicReportInformation reportRenderingServiceInformation,
        boolean isAlert,
        String temporaryImpressionText,
        ImpressionsPanelOption option,
        boolean emergencyImpressionRestriction,
        String userName,
        DateTimeFormatter dateTimeFormatter) {
        this.mOrder = order;
        this.mExportAction = exportAction;
        this.mReportRenderingServiceInformation = reportRenderingServiceInformation;
        this.mImpressionPanelOption = option;
        this.mIsAlert = isAlert;
        this.mTemporaryImpressionText = temporaryImpressionText;
        mImpressionFocusableComponent = null;
        this.mEmergencyImpressionRestriction = emergencyImpressionRestriction;
        this.mUserName = userName;
        this.mDateTimeFormatter = dateTimeFormatter;
    }

    WorklistOrder getOrder() {
        return mOrder;
    }

    public ExportReportCommand getExportAction() {
        return mExportAction;
    }

    public BasicReportInformation getReportRenderingServiceInformation() {
        return mReportRenderingServiceInformation;
    }

    void setImpressionPanelOption(ImpressionsPanelOption impressionPanelOption) {
        mImpressionPanelOption = impressionPanelOption;
    }

    ImpressionsPanelOption getImpressionPanelOption() {
        return mImpressionPanelOption;
    }

    WorklistImpression getTemporaryImpression() {
        return mTemporaryImpression;
    }

    void setTemporaryImpression(WorklistImpression temporaryImpression) {
        this.mTemporaryImpression = temporaryImpression;
    }

    void setIsHighPriority(boolean isHighPriority) {
        this.mIsAlert = isHighPriority;
    }

    boolean getIsHighPriority() {
        return mIsAlert;
    }

    void setTemporaryImpressionText(String temporaryImpressionText) {
        mTemporaryImpressionText = temporaryImpressionText;
    }

    String getTemporaryImpressionText() {
        return mTemporaryImpressionText;
    }

    void setImpressionFocusableComponent(FocusableComponent focusableComponent) {
        mImpressionFocusableComponent = focusableComponent;
    }

    FocusableComponent getImpressionFocusableComponent() {
        return mImpressionFocusableComponent;
    }

    public ClosingMetadata getClosingMetadata() {
        // No metadata is returned when there is nothing to save; for example, text "  " returns
        // null. Otherwise the metadata carries the IMPRESSION context, the not-saved message and a
        // command bound to this state.
        if (isImpressionEmpty()) {
            return null;
        }
        return new ClosingMetadata(
            ClosingContext.IMPRESSION,
            ImpressionLocalization.getString("ImpressionPanelState.ImpressionNotSaved.Message"), //$NON-NLS-1$
            createCloseCommand(this));
    }

    private boolean isImpressionEmpty() {
        // A null draft counts as empty. Otherwise text made only of whitespace, such as " \t", is
        // empty, while " a " is not.
        if (mTemporaryImpressionText == null) {
            return true;
        }
        return StringUtils.isBlank(mTemporaryImpressionText.trim());
    }

    /**
     * The anonymous command reads and writes this object's fields directly. The state argument is
     * used for the submit call and the emptiness check.
     */
    private CloseCommand createCloseCommand(ImpressionPanelState state) {
        return new CloseCommand() {
            @Override
            public void save() {
                // Sending touches the panel, so it runs on the event thread like a send from the
                // form.
                final String text = mTemporaryImpressionText;
                final boolean isAlert = mIsAlert;
                // text and isAlert were read when save was called. The submitted values are
                // therefore those at save time, even if the fields change before the event thread
                // runs the task.
                WorkflowActorUtils.invokeNowOrLaterOnEdt(() -> ImpressionPanelController.submitImpression(state, text, isAlert));
            }

            // cancel leaves the draft text and the panel option unchanged.
            @Override
            public void cancel() {
            }

            @Override
            public void discard() {
                // This must be evaluated before the text is cleared below, so it sees the text as
                // it was when close ran. With text "x", isImpressionEmpty is false and the option
                // becomes SHOW_NEW_IMPRESSION_BUTTON, as after a discard from the form. Clearing
                // the text first would give DISABLE_NEW_IMPRESSIONS.
                mImpressionPanelOption = choosePanelOption(!state.isImpressionEmpty());
                // With the text now null, a later getClosingMetadata returns null until new draft
                // text is set.
                mTemporaryImpressionText = null;
            }
        };
    }

    //getter and setter for error message
    public String getImpressionSendErrorMessage() {
        return mImpressionSendErrorMessage;
    }

    public void setImpressionSendErrorMessage(String impressionSendErrorMessage) {
        mImpressionSendErrorMessage = impressionSendErrorMessage;
    }

    /**
     * Used by the short constructor and by discard. It yields only the button option or the
     * disabled option.
     */
    public static ImpressionsPanelOption choosePanelOption(boolean impressionUsed) {
        return (impressionUsed) ? ImpressionsPanelOption.SHOW_NEW_IMPRESSION_BUTTON :
            ImpressionsPanelOption.DISABLE_NEW_IMPRESSIONS;
    }

    /**
     * Null until setTaskController is called; neither constructor sets it.
     */
    public TaskController<?> getTaskController() {
        return mTaskController;
    }

    public void setTaskController(TaskController<?> taskController) {
        mTaskController = taskController;
    }


    /**
     * Fixed at construction; no setter exists for it.
     */
    public boolean isEmergencyImpressionRestrictionOn() {
        return mEmergencyImpressionRestriction;
    }

    public String getUserName() {
        return mUserName;
    }

    public DateTimeFormatter getDateTimeFormatter() {
        return mDateTimeFormatter;
    }

    /**
     * What the impression panel offers below the impressions: the button that opens the form, the
     * form, the impression being sent, or nothing.
     */
    public enum ImpressionsPanelOption {
        SHOW_NEW_IMPRESSION_BUTTON,
        SHOW_NEW_IMPRESSION_FORM,
        SHOW_IN_TRANSIT_IMPRESSION,
        /**
         * choosePanelOption never yields the form or in-transit options. Those come only from the
         * option constructor argument or from setImpressionPanelOption.
         */
        DISABLE_NEW_IMPRESSIONS
    }
}
