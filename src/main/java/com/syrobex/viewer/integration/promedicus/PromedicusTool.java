/*
 * Defines the Pro Medicus tools as viewer action entries. Each tool pairs an action command, which
 * PromedicusActionHandler matches, with a label, an icon and a menu group. allTools fixes their
 * order for the preference combo boxes, and registerAll registers each one under the Pro Medicus
 * action category.
 */
package com.syrobex.viewer.integration.promedicus;

import MelvaVo.ActionCategories;
import MelvaVo.ActionEntry;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

public class PromedicusTool extends ActionEntry {

	@SuppressWarnings("hiding")
	private static ActionCategory category = new ActionCategory("Pro Medicus", 55, ActionCategories.utilities);

	static final PromedicusTool pastReportsTool = new PromedicusTool("promedicus-view-past-reports",
			"View Past Reports", Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-past-reports.png");
	static final PromedicusTool reportTool = new PromedicusTool("promedicus-view-report", "View Report",
			Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-report.png");
	static final PromedicusTool scannedReferralTool = new PromedicusTool("promedicus-view-scanned-referral",
			"View Scanned Referral", Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-referral.png");
	static final PromedicusTool clinicalDetailsTool = new PromedicusTool("promedicus-view-clinical-details",
			"View Clinical Details", Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-clin-details.png");
	static final PromedicusTool invoiceTool = new PromedicusTool("promedicus-view-invoice", "View Invoice",
			Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-invoice.png");
	static final PromedicusTool referrerTool = new PromedicusTool("promedicus-view-referrer", "View Referrer",
			Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-referrer.png");
	static final PromedicusTool worksheetTool = new PromedicusTool("promedicus-view-worksheet", "View Worksheet",
			Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-worksheet.png");
	static final PromedicusTool synchTool = new PromedicusTool("promedicus-toggle-synch",
			"Toggle Synch with Pro Medicus", Group.PROMEDICUS_TOOL_GROUP_TWO, "promed-synch.png");

	/**
	 * This order, not declaration order, decides list order: the scanned referral comes first, and
	 * the synch toggle, the only group-two tool, comes last.
	 */
	static final ImmutableList<PromedicusTool> allTools = ImmutableList.of(
			scannedReferralTool,
			pastReportsTool,
			reportTool,
			clinicalDetailsTool,
			invoiceTool,
			referrerTool,
			worksheetTool,
			synchTool);

	private final Group group;

	/**
	 * Iterates allTools, so a tool left out of that list is never registered.
	 */
	static void registerAll(ActionRegistry registry) {
		for (PromedicusTool tool : allTools) {
			registry.registerDescriptor(tool.getActionDescriptor(), category);
		}
	}

	PromedicusTool(String actionName, String label, Group group, String iconPath) {
		// Passes the label and the action name each in two argument positions, with an empty
		// shortcut sequence and an empty list for the rest.
		super(actionName, label, iconPath, label, 0, ShortcutKeysSequence.create(), actionName, ImmutableList.of());
		this.group = group;
	}

	public Group getGroup() {
		return group;
	}

	/** Tools of one group sit together in the menu, apart from the other group's. */
	public enum Group {
		PROMEDICUS_TOOL_GROUP_ONE, PROMEDICUS_TOOL_GROUP_TWO
	}
}
