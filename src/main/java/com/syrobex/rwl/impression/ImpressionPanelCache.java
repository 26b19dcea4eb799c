/*
 * Caches, per workflow item key, an impression panel state and the Swing component built from that
 * state, so that an impression being edited survives a rebuild of its panel. The patient record
 * extender calls getComponent first and calls newComponent only when no component is cached.
 * newComponent refreshes the stored state from the current order and then builds the panel from
 * that state. invalidateAllComponents drops only the components, so the next newComponent carries
 * over the earlier state's high-priority flag and temporary impression text.
 */
package com.syrobex.rwl.impression;

import DrariNix.Export.BasicReportInformation;

import StringUtilities.StringCheck;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.rwl.report.ExportReportCommand;

import java.util.Collection;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Keeps impression panel states and components per workflow item. Invalidated components are rebuilt from the cached
 * panel state.
 */

class ImpressionPanelCache {

	/**
	 * Entries are added or replaced here but never removed, so getPanelStates yields a state for
	 * every item built since construction, even after components are invalidated.
	 */
	private final Map<WorkflowItemId, ImpressionPanelState> mPanelStateByOrder = Maps.newHashMap();
	/**
	 * Holds at most one live component per key and is emptied by invalidateAllComponents.
	 */
	private final Map<WorkflowItemId, JComponent> mComponentByOrder = Maps.newHashMap();
	private final ExportReportCommand mExportReportCommand;
	private final boolean mEmergencyImpressionRestriction;
	private final String mUserName;
	private final DateTimeFormatter mDateTimeFormatter;

	public ImpressionPanelCache(ExportReportCommand exportReportCommand, boolean emergencyImpressionRestriction, String userName,
			DateTimeFormatter dtFormatter) {
		mExportReportCommand = exportReportCommand;
		mEmergencyImpressionRestriction = emergencyImpressionRestriction;
		mUserName = userName;
		mDateTimeFormatter = dtFormatter;
	}

	public JComponent getComponent(WorkflowItemId orderKey) {
		return mComponentByOrder.get(orderKey);
	}

	public JComponent newComponent(WorklistOrder order, BasicReportInformation callBackInfo, boolean primaryOption) {
		WorkflowItemId workflowItemOrderKey = WorklistOrderUtils.extractWorkflowItemId(order);

		// Precondition: callers must see null from getComponent first, because building over a
		// live component would replace a panel that is already on screen.
		if (mComponentByOrder.get(workflowItemOrderKey) != null) {
			throw new IllegalStateException("We should only create components if the component is invalid(null).");
		}
		// The state must be stored before the panel is built, because createPanel receives it
		// through getPanelState.
		updatePanelState(order, callBackInfo, primaryOption);
		mComponentByOrder.put(workflowItemOrderKey, ImpressionPanelController.createPanel(getPanelState(workflowItemOrderKey)));
		return mComponentByOrder.get(workflowItemOrderKey);
	}

	/**
	 * This is the map's live values view, not a snapshot.
	 */
	public Collection<ImpressionPanelState> getPanelStates() {
		return mPanelStateByOrder.values();
	}

	public void invalidateAllComponents() {
		mComponentByOrder.clear();
	}

	private boolean haveCachedPanelState(WorkflowItemId workflowItemOrderKey) {
		return mPanelStateByOrder.keySet().contains(workflowItemOrderKey);
	}

	ImpressionPanelState getPanelState(WorkflowItemId workflowItemOrderKey) {
		return mPanelStateByOrder.get(workflowItemOrderKey);
	}

	private void updatePanelState(WorklistOrder order, BasicReportInformation callBackInfo, boolean primaryOption) {
		WorkflowItemId workflowItemOrderKey = WorklistOrderUtils.extractWorkflowItemId(order);
		if (haveCachedPanelState(workflowItemOrderKey)) {
			ImpressionPanelState previousPanelState = getPanelState(workflowItemOrderKey);
			// If the earlier text is blank, the option is chosen again from primaryOption. If the
			// text is, for example, "abc", the earlier option is kept, so a panel holding typed
			// text keeps its mode.
			ImpressionPanelState.ImpressionsPanelOption newImpressionsOption =
					StringCheck.isStringBlank(previousPanelState.getTemporaryImpressionText())
							? ImpressionPanelState.choosePanelOption(primaryOption) : previousPanelState.getImpressionPanelOption();
			mPanelStateByOrder.put(workflowItemOrderKey,
					new ImpressionPanelState(order, mExportReportCommand, callBackInfo, previousPanelState.getIsHighPriority(),
							previousPanelState.getTemporaryImpressionText(), newImpressionsOption,
							mEmergencyImpressionRestriction, mUserName, mDateTimeFormatter));
		} else {
			// On the first build for a key this passes true for the boolean that the read-only
			// paths elsewhere pass as false.
			mPanelStateByOrder.put(workflowItemOrderKey,
					new ImpressionPanelState(order, mExportReportCommand, callBackInfo, true, mEmergencyImpressionRestriction,
							mUserName, mDateTimeFormatter));
		}
	}


}
