/*
 * Adds an impressions section to the patient record display for each order shown. An order gets an
 * editable panel only when edits are allowed by privilege, the order is locked or editable, and an
 * impression is possible. Editable panels are taken from or added to ImpressionPanelCache, while
 * read-only panels are built fresh on every call. confirmClosing gathers closing metadata from the
 * cached states. refresh discards the cached components but keeps their states, so typed
 * impression text reappears when the panels are rebuilt.
 */
package com.syrobex.rwl.impression;

import DrariNix.Export.BasicReportInformation;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.report.ExportReportCommand;
import com.syrobex.rwl.report.ReportPanelBuilder;
import com.syrobex.rwl.reportexporter.ReportExporterFactory;
import com.syrobex.rwl.util.WorklistOrderUtils;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class ImpressionPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {

	public static final String TITLE = ImpressionLocalization.getString("ImpressionPatientRecordPanelExtender.Impressions.Title");

	private final boolean mAllowEdits;
	private final ExportReportCommand mExportReportCommand;
	private final ImpressionPanelCache mImpressionPanelCache;
	private final LocalOrderStateTracker mLocalOrderStateTracker;
	private final boolean mEmergencyImpressionRestriction;
	private final String mUserName;
	private final DateTimeFormatter mDateTimeFormatter;

	public ImpressionPatientRecordPanelExtender(ReportExporterFactory reportExporterFactory, boolean allowEdits,
			LocalOrderStateTracker localOrderStateTracker, boolean emergencyImpressionRestriction, String userName,
			DateTimeFormatter dtFormatter) {
		mAllowEdits = allowEdits;
		mExportReportCommand = ReportPanelBuilder.createExportCommand(reportExporterFactory, true);
		mLocalOrderStateTracker = localOrderStateTracker;
		mEmergencyImpressionRestriction = emergencyImpressionRestriction;
		mDateTimeFormatter = dtFormatter;
		mImpressionPanelCache = new ImpressionPanelCache(mExportReportCommand, emergencyImpressionRestriction, userName,
				mDateTimeFormatter);
		// The cache already received userName directly from the parameter, so assigning this field
		// last does not affect it.
		mUserName = userName;
	}

	@Override
	public void extendPatientOrderDisplay(WorklistOrder order, boolean locked, boolean canEdit, OrderDisplayContainer container,
			boolean primaryOption) {
		boolean impressionPossible = isImpressionPossible(order);
		// Example: locked false, canEdit true, mAllowEdits true, impression not possible gives
		// false, so a read-only panel is shown.
		JComponent component = getImpressionComponent(order, (locked || canEdit) && mAllowEdits && impressionPossible);
		container.addComponent(component, TITLE);
	}

	/**
	 * Under the emergency impression restriction, whether an impression may be added depends on the order's state, unless
	 * a cached panel for the order already holds impression text.
	 */
	private boolean isImpressionPossible(WorklistOrder order) {
		// Without the emergency restriction, impressions are always possible.
		boolean isImpressionPossible = true;
		if (mEmergencyImpressionRestriction) {
			isImpressionPossible = WorklistOrderUtils.isPossibleToAddImpressionWithRestriction(order, mLocalOrderStateTracker, mUserName);
			// The fully qualified name is needed because the imported WorklistOrderUtils is a
			// different class with the same simple name.
			WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(order);
			// a cached panel that already holds impression text stays editable
			if (mImpressionPanelCache != null && mImpressionPanelCache.getPanelState(workflowItemId) != null && StringUtils.isNotEmpty(mImpressionPanelCache.getPanelState(workflowItemId).getTemporaryImpressionText())) {
				isImpressionPossible = true;
			}
		}
		return isImpressionPossible;
	}

	private JComponent getImpressionComponent(WorklistOrder order, boolean editable) {
		BasicReportInformation callBackinformation = ReportPanelBuilder.createReportRenderingInformation(order);
		if (!editable) {
			// This state is never cached, so it is rebuilt on each display and is not seen by
			// confirmClosing.
			ImpressionPanelState panelState = new ImpressionPanelState(order, mExportReportCommand, callBackinformation, false,
					mEmergencyImpressionRestriction, mUserName, mDateTimeFormatter);
			return ImpressionPanelController.createPanel(panelState);
		} else {
			JComponent component = mImpressionPanelCache.getComponent(com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(order));
			if (component != null) {
				return component;
			}
			// editable is always true on this branch, so the cache always receives true as its
			// primaryOption.
			return mImpressionPanelCache.newComponent(order, callBackinformation, editable);
		}
	}

	@Override
	public ImmutableList<ClosingMetadata> confirmClosing() {
		ImmutableList.Builder<ClosingMetadata> builder = ImmutableList.builder();
		// Only states built on the editable path are in the cache, and states with null metadata
		// are skipped.
		for (ImpressionPanelState panelState : mImpressionPanelCache.getPanelStates()) {
			ClosingMetadata closingMetadata = panelState.getClosingMetadata();
			if (closingMetadata != null) {
				builder.add(closingMetadata);
			}
		}
		return builder.build();
	}

	@Override
	public void refresh() {
		// The next extendPatientOrderDisplay misses in getComponent and rebuilds through
		// newComponent, which reuses the cached state's text.
		mImpressionPanelCache.invalidateAllComponents();
	}
}
