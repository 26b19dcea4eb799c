/*
 * Warning notification for critical stat studies that holds what is needed to open one study. When
 * the user responds, it publishes follow-up events through the injected publisher. Acknowledging
 * publishes an open event for the stored order and then a clear event; dismissing publishes only
 * the clear event. The inherited duplicate check compares classes alone, so any two instances
 * count as duplicates whatever cases they list.
 */
package com.syrobex.lib.desktoputilities.notification.event;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.actors.SystemEventBus.Publisher;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.Optional;

/**
 * Warning notification for critical stat studies. Acknowledging it publishes an event to open the study;
 * acknowledging or dismissing it publishes a clear event.
 */
public class CriticalStatStudyEvent extends NotificationEvent {
    public final ImmutableList<WorkflowItemId> mCriticalCasesAssignedToReader;
    public final OrderId mOrderId;
    public final String mPatientName;
    public final OrderClosingTabListener mClosingTabListener;
    private final Publisher mPublisher;

    public CriticalStatStudyEvent(ImmutableList<WorkflowItemId> criticalCasesAssignedToReader,
                                  OrderId orderIdToLoad, String patientName, Publisher publisher,
                                  OrderClosingTabListener closingTabListener) {
        // The source is a fixed string rather than a sender object; the priority is 1000 and the
        // type is WARNING.
        super("CriticalStatStudyEvent", 1000, NotificationType.WARNING);
        this.mCriticalCasesAssignedToReader = criticalCasesAssignedToReader;
        this.mPublisher = publisher;
        this.mOrderId = orderIdToLoad;
        this.mPatientName = patientName;
        this.mClosingTabListener = closingTabListener;
    }

    @Override
    public Optional<String> getImageIconFilename() {
        return Optional.of("Critical_Case_Warning_Icon.png");
    }

    @Override
    public Optional<String> getButtonKey() {
        return Optional.of("CriticalStat.Notification.Button");
    }

    @Override
    public String getTitleKey() {
        return "CriticalStat.Notification.Title";
    }

    @Override
    public void acknowledged(Object source) {
        DebugUtilities.printTrace("CriticalCaseNotificationEvent: Event acknowledged. Issuing load event for " + mOrderId);
        mPublisher.publish(new OpenCriticalStatStudyEvent(mOrderId, mPatientName, mClosingTabListener, source));
        publishClearEvent();
    }

    @Override
    public void dismissed() {
        // Logs the case list rather than the order, and only clears; no study is opened.
        DebugUtilities.printTrace("CriticalCaseNotificationEvent: Event dismissed for " + mCriticalCasesAssignedToReader);
        publishClearEvent();
    }

    private void publishClearEvent() {
        this.mPublisher.publish(new ClearCriticalStatStudyEvent());
    }

    @Override
    public String toString() {
        return "CriticalStatStudyEvent for " + mCriticalCasesAssignedToReader + " (Load study will open " + mOrderId + ")";
    }
}
