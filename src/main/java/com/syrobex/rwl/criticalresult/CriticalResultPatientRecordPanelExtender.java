/*
 * Adds a critical-result panel to the patient record display of each selected order, and caches
 * one panel per workflow item id. A panel is created on an order's first display, with an actions
 * panel that carries a new instructions panel, and later displays reuse it. confirmClosing gathers
 * closing metadata from every cached panel, and refresh prunes the cache by canBeInvalidated
 * before invalidating the panels left in it.
 */
package com.syrobex.rwl.criticalresult;

import DataStructures.CollectionUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.rwl.dataservice.CriticalResultService;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;

import java.util.Map;
import java.util.function.Predicate;

import javax.swing.JComponent;

public class CriticalResultPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {
	private final CriticalResultWorklistFeatureState mFeatureState;
	private final CriticalResultService mCriticalResultService;
	/**
	 * Cache keyed by the order's workflow item id; refresh replaces the map with a filtered one.
	 */
	private Map<WorkflowItemId, CriticalResultPanel> mCriticalResultPanelsByOrder = Maps.newHashMap();
	private final CriticalResultActionsPanelFactory mActionsPanelFactory;
	private final CriticalResultAssistantInstructionsPanelFactory mInstructionsPanelFactory;
	private final DateTimeFormatter mDateTimeFormatter;

	public CriticalResultPatientRecordPanelExtender(
		CriticalResultWorklistFeatureState criticalResultWorklistFeatureState,
		CriticalResultService criticalResultService,
		CriticalResultActionsPanelFactory actionsPanelFactory,
		CriticalResultAssistantInstructionsPanelFactory instructionsPanelFactory,
		DateTimeFormatter dateTimeFormatter) {
		mCriticalResultService = criticalResultService;
		mFeatureState = criticalResultWorklistFeatureState;
		mActionsPanelFactory = actionsPanelFactory;
		mInstructionsPanelFactory = instructionsPanelFactory;
		mDateTimeFormatter = dateTimeFormatter;
	}

	@Override
	public void extendPatientOrderDisplay(
			WorklistOrder selectedOrder,
			boolean isPriorOrder,
			boolean isLockedByOther,
			OrderDisplayContainer orderDisplayContainer,
			boolean isMultiorder) {
		// An order locked by someone else is handled the same as a prior order from here on.
		isPriorOrder = isPriorOrder || isLockedByOther;
		JComponent criticalResultComponent = getCriticalResultComponent(selectedOrder, isPriorOrder);
		orderDisplayContainer.addComponent(criticalResultComponent, CriticalResultPanel.PANEL_TITLE);
	}

	@Override
	public ImmutableList<ClosingMetadata> confirmClosing() {
		// A panel whose getClosingMetadata returns null adds nothing; with no cached panels the
		// list is empty.
		ImmutableList.Builder<ClosingMetadata> closingMetadataForChangedPanels = ImmutableList.builder();
		for (CriticalResultPanel criticalResultPanel : mCriticalResultPanelsByOrder.values()) {
			ClosingMetadata closingMetadata = criticalResultPanel.getClosingMetadata();
			if (closingMetadata != null) {
				closingMetadataForChangedPanels.add(closingMetadata);
			}
		}
		return closingMetadataForChangedPanels.build();
	}

	@Override
	public void refresh() {
		// The cache is rebuilt through CollectionUtilities.filter with a canBeInvalidated
		// predicate; any panel dropped from it is created again on that order's next display.
		mCriticalResultPanelsByOrder =
			CollectionUtilities.filter(
				mCriticalResultPanelsByOrder,
				(Predicate<Map.Entry<WorkflowItemId, CriticalResultPanel>>) e -> e.getValue().canBeInvalidated());
		for (CriticalResultPanel criticalResultPanel : mCriticalResultPanelsByOrder.values()) {
			criticalResultPanel.invalidate();
		}
	}

	private JComponent getCriticalResultComponent(WorklistOrder worklistOrder, boolean isPriorOrder) {
		WorkflowItemId woid = WorklistOrderUtils.extractWorkflowItemId(worklistOrder);
		CriticalResultPanel criticalResultPanel = mCriticalResultPanelsByOrder.get(woid);
		// First display of this order: build its instructions and actions panels and cache the new
		// panel, so the next display of the same order gets the same instance.
		if (criticalResultPanel == null) {
			CriticalResultsInstructionsPanel instructionsPanel =
				mInstructionsPanelFactory.createAssistantInstructionsPanel();
			criticalResultPanel =
				new CriticalResultPanel(
					mFeatureState,
					mCriticalResultService,
					mActionsPanelFactory.createActionsPanel(Optional.of(instructionsPanel)),
					mDateTimeFormatter);
			mCriticalResultPanelsByOrder.put(woid, criticalResultPanel);
		}
		// The cached panel renders its component for the current order, honouring the prior-order
		// flag computed by the caller.
		return criticalResultPanel.getCriticalResultComponent(worklistOrder, isPriorOrder);
	}
}
