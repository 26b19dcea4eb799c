/*
 * Adds an image quality review panel to each order shown in a patient record, with one cached
 * panel per workflow item so that showing the same order again reuses its panel and state. Panels
 * are built lazily by getComponent and checked for an existing review when created. refresh
 * invalidates all of them together, and confirmClosing gathers their closing metadata. Every
 * service call goes through an anonymous TechReviewServices2 that opens a new client per request
 * with the current session id. When that client lacks the newer interface, the action and quality
 * issue lists fall back to fixed localized defaults.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;
import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.workflowqualityservice.lib.TechReviewClient;
import com.syrobex.workflowqualityservice.lib.TechReviewServices1;
import com.syrobex.workflowqualityservice.lib.TechReviewServices2;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class TechReviewPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {
    private static final String TITLE =
        TechReviewLocalization.getString("TechReviewPatientRecordPanelExtender.ImageQualityReview.Panel.Title");

    /**
     * Keyed by the workflow item id extracted from each order. No method here removes entries, so
     * every panel created stays cached for the lifetime of this extender.
     */
    private final Map<WorkflowItemId, TechReviewPanel> mReviewPanelsByOrder;

    private final TechReviewServices2 mTechReviewServices;

    public TechReviewPatientRecordPanelExtender(final SessionInfoProvider sessionInfoProvider) {
        mReviewPanelsByOrder = new HashMap<>();
        // The session id is passed as a method reference rather than a value, so each request
        // reads the id current at call time and a renewed session is picked up without rebuilding
        // the services.
        mTechReviewServices = createTechReviewServices(sessionInfoProvider.getBaseUrl(),
            sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionIdTracker()::getSessionId);
    }

    @Override
    public void extendPatientOrderDisplay(final WorklistOrder order, final boolean uniqueAccession,
        final boolean readonlyOrder, final OrderDisplayContainer container, final boolean outsideOrder) {
        container.addComponent(getComponent(order), TITLE);
    }

    @Override
    public void refresh() {
        // Only invalidates the cached panels; it neither rebuilds them nor drops them from the
        // map.
        for (TechReviewPanel panel : mReviewPanelsByOrder.values()) {
            panel.invalidate();
        }
    }

    /**
     * Looks up the panel by workflow item id and creates and caches one only on a miss. Two orders
     * that yield the same id therefore share one panel and container.
     */
    private JComponent getComponent(final WorklistOrder order) {
        WorkflowItemId workflowItemId = WorklistOrderUtils.extractWorkflowItemId(order);
        TechReviewPanel techReviewPanel = mReviewPanelsByOrder.get(workflowItemId);
        if (techReviewPanel == null) {
            techReviewPanel = createComponent(order);
            mReviewPanelsByOrder.put(workflowItemId, techReviewPanel);
        }
        return techReviewPanel.getContainer();
    }

    private TechReviewPanel createComponent(final WorklistOrder order) {
        TechReviewPanel reviewPanel = new TechReviewPanel(mTechReviewServices, order);
        // Runs once per panel, right after construction and before the panel is cached and shown.
        reviewPanel.checkForExistingReview();

        return reviewPanel;
    }

    @Override
    public ImmutableList<ClosingMetadata> confirmClosing() {
        // Panels that return null metadata are skipped, so the list is empty when no panel exists
        // or none has anything to report.
        ImmutableList.Builder<ClosingMetadata> closingBuilder = ImmutableList.builder();
        for (TechReviewPanel panel : mReviewPanelsByOrder.values()) {
            ClosingMetadata closingMetadata = panel.getClosingMetadata();
            if (closingMetadata != null) {
                closingBuilder.add(closingMetadata);
            }
        }
        return closingBuilder.build();
    }

    /**
     * Called from the constructor, so an override runs before any subclass fields are initialised
     * and must not depend on them.
     */
    protected TechReviewServices2 createTechReviewServices(final URL url, final String username,
        final SessionIdProvider sessionIdProvider) {
        return new TechReviewServices2() {

            @Override
            public boolean hasTechReview(final String accessionNumber) throws ServiceException {
                // A new client is created for every request. The cast requires it to implement
                // TechReviewServices1, otherwise a ClassCastException is thrown.
                boolean found = ((TechReviewServices1)TechReviewClient.createTechReviewClient(url, username,
                    sessionIdProvider.getSessionId())).hasTechReview(accessionNumber);
                // Builds e.g. "TechReview *NOT* found for Acc. Number: A100" when absent, and the
                // same text without " *NOT*" when present.
                DebugManager.getDefault()
                    .printTrace("TechReview" + (found ? "" : " *NOT*") + " found for Acc. Number: " + accessionNumber);
                return found;
            }

            @Override
            public TechReview submitTechReview(final TechReview techReview) throws ServiceException {
                DebugManager.getDefault().printTrace("Submitting TechReview");
                return ((TechReviewServices1)TechReviewClient.createTechReviewClient(url, username,
                    sessionIdProvider.getSessionId())).submitTechReview(techReview);
            }

            @Override
            public Collection<CustomUserField> getAllActions() throws ServiceException {
                DebugManager.getDefault().printTrace("Getting all TechReview actions");
                // Held as Object so the instanceof check can choose between the client's own list
                // and the local defaults.
                Object trh = TechReviewClient.createTechReviewClient(url, username,
                    sessionIdProvider.getSessionId());
                if (trh instanceof TechReviewServices2) {
                    return ((TechReviewServices2)trh).getAllActions();
                }

                return getDefaultAvailableActions();
            }

            @Override
            public Collection<CustomUserField> getAllQualityIssues() throws ServiceException {
                DebugManager.getDefault().printTrace("Getting all TechReview quality issues");
                Object trh = TechReviewClient.createTechReviewClient(url, username,
                    sessionIdProvider.getSessionId());
                if (trh instanceof TechReviewServices2) {
                    return ((TechReviewServices2)trh).getAllQualityIssues();
                }

                return getDefaultAvailableIssues();
            }
        };
    }

    /**
     * Returns a new mutable list on each call: three TECHNICAL_QC_ISSUE fields with ids issue_1 to
     * issue_3, order values 1 to 3, and the boolean argument true.
     */
    static Collection<CustomUserField> getDefaultAvailableIssues() {
        List<CustomUserField> issues = new ArrayList<>();
        issues.add(CustomUserFieldUtils.createCustomUserField("issue_1", TechReviewLocalization.getString(
            "TechReviewPatientRecordPanelExtender.PoorPositioning.Checkbox.Label"), true, 1,
            CustomUserFieldType.TECHNICAL_QC_ISSUE));
        issues.add(CustomUserFieldUtils.createCustomUserField("issue_2", TechReviewLocalization.getString(
            "TechReviewPatientRecordPanelExtender.PoorExposure.Checkbox.Label"), true, 2,
            CustomUserFieldType.TECHNICAL_QC_ISSUE));
        issues.add(CustomUserFieldUtils.createCustomUserField("issue_3", TechReviewLocalization.getString(
            "TechReviewPatientRecordPanelExtender.ExamNotCompleted.Checkbox.Label"), true, 3,
            CustomUserFieldType.TECHNICAL_QC_ISSUE));
        return issues;
    }

    /**
     * Returns a new mutable list on each call: two TECHNICAL_QC_ACTION fields with ids action_4
     * and action_5, order values 1 and 2, and the boolean argument false.
     */
    static Collection<CustomUserField> getDefaultAvailableActions() {
        List<CustomUserField> actions = new ArrayList<>();
        actions.add(CustomUserFieldUtils.createCustomUserField("action_4", TechReviewLocalization.getString(
            "TechReviewPatientRecordPanelExtender.DiscussedWithTechnologist.Checkbox.Label"), false, 1,
            CustomUserFieldType.TECHNICAL_QC_ACTION));
        actions.add(CustomUserFieldUtils.createCustomUserField("action_5", TechReviewLocalization.getString(
            "TechReviewPatientRecordPanelExtender.PatientRepeatImages.Checkbox.Label"), false, 2,
            CustomUserFieldType.TECHNICAL_QC_ACTION));
        return actions;
    }
}
