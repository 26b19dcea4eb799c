/*
 * Adds a critical-result section to the order preview area. For the leading order of each
 * displayed group, it finds the workflow item id and reuses the cached CriticalResultPanel for
 * that id, or builds a new one. It then asks the panel for the component to add under the panel
 * title. Cached panels expire ten seconds after they are stored, so a new panel is built at most
 * once per id in that window.
 */
package com.syrobex.rwl.criticalresult;

import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.dataservice.CriticalResultService;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;

import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

public class CriticalResultPreviewPanelExtender extends AbstractPreviewPanelExtender {
	private final CriticalResultService mCriticalResultService;
	private final CriticalResultWorklistFeatureState mFeatureState;
	/**
	 * Expiry counts from the put, not from reads, so a panel that stays in view is still rebuilt
	 * on the first lookup after ten seconds.
	 */
	private final Cache<WorkflowItemId, CriticalResultPanel> mCachedPreviews = CacheBuilder.newBuilder()
		.expireAfterWrite(10, TimeUnit.SECONDS)
		.build();
	private final CriticalResultActionsPanelFactory mActionsPanelFactory;
	private final CriticalResultAssistantInstructionsPanelFactory mInstructionsPanelFactory;
	private final DateTimeFormatter mDateTimeFormatter;

	public CriticalResultPreviewPanelExtender(CriticalResultWorklistFeatureState featureState,
											  CriticalResultService criticalResultService,
											  CriticalResultActionsPanelFactory actionsPanelFactory,
											  CriticalResultAssistantInstructionsPanelFactory instructionsPanelFactory,
											  DateTimeFormatter dateTimeFormatter) {
		mCriticalResultService = criticalResultService;
		mFeatureState = featureState;
		mActionsPanelFactory = actionsPanelFactory;
		mInstructionsPanelFactory = instructionsPanelFactory;
		mDateTimeFormatter = dateTimeFormatter;
	
	}

	@Override
	public void extendPatientOrderDisplay(LinkedOrders<WorklistOrder> orders, boolean combined, OrderDisplayContainer container) {
		// Only the leading order is passed on; the combined flag does not change what is shown.
		container.addComponent(getCriticalResultComponent(orders.getLeadingOrder()), CriticalResultPanel.PANEL_TITLE);
	}

	/**
	 * Synchronized so the lookup and the put act as one step, and two callers cannot build
	 * separate panels for the same id.
	 */
	private synchronized JComponent getCriticalResultComponent(WorklistOrder order) {
		WorkflowItemId id = WorklistOrderUtils.extractWorkflowItemId(order);
		CriticalResultPanel preview = mCachedPreviews.getIfPresent(id);
		if (preview == null) {
			// Each new panel gets its own instructions panel, handed to the actions panel through
			// a present Optional.
			CriticalResultsInstructionsPanel instructionsPanel = mInstructionsPanelFactory.createAssistantInstructionsPanel();
			preview = new CriticalResultPanel(mFeatureState, 
											  mCriticalResultService, 
											  mActionsPanelFactory.createActionsPanel(Optional.of(instructionsPanel)),
											  mDateTimeFormatter);
			mCachedPreviews.put(id, preview);
		}
		// The component is requested on every call with the current order, whether the panel came
		// from the cache or was just built.
		return preview.getCriticalResultComponent(order, false);
	}
}
