package com.syrobex.rwl.todo.table;

import com.google.common.base.Preconditions;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.todo.CommonColumnsLocalization;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.extractors.AssigneeExtractor;
import com.syrobex.rwl.util.extractors.ReportingDoctorExtractor;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

public class AssignmentColumnFactory {

	private final TodoTableStructure mTodoTableStructure;

	public AssignmentColumnFactory(TodoTableStructure todoTableStructure) {
		// The structure is checked for null here, so later create calls cannot fail on it.
		mTodoTableStructure = Preconditions.checkNotNull(todoTableStructure);
	}

	public void createAssignedToColumn(GenericTableColumn column, SiteConfiguration siteConfiguration) {
		// The setting is read once, so the extractor and the tooltip are chosen from the same
		// value.
		boolean useAtlasAssignment = siteConfiguration.useAtlasAssignment();
		mTodoTableStructure.createColumn(column,
			CommonColumnsLocalization.getString("AssignmentColumnFactory.AssignedTo.Column.Name"), String.class,
			createAssigneeExtractor(useAtlasAssignment), DefaultColumnVisibility.VISIBLE,
			TernarySortOrder.NOT_SORTED, null, createAssigneeTooltip(useAtlasAssignment));
	}

	public void createPacsAssignmentColumn(GenericTableColumn column) {
		createPacsAssignmentColumn(column, CommonColumnsLocalization.getString("AssignmentColumnFactory.PacsAssignment.Column.Name"));
	}

	public void createPacsAssignmentColumn(GenericTableColumn column, String name) {
		mTodoTableStructure.createColumn(column, name,
			String.class, new AssigneeExtractor(), DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);

	}
	
	public void createRisAssignmentColumn(GenericTableColumn column) {
		createRisAssignmentColumn(column, CommonColumnsLocalization.getString("AssignmentColumnFactory.RisAssignment.Column.Name"));
	}
	
	public void createRisAssignmentColumn(GenericTableColumn column, String name) {
		mTodoTableStructure.createColumn(column, name,
			String.class, new ReportingDoctorExtractor(), DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
	}

	/**
	 * True selects AssigneeExtractor and false selects ReportingDoctorExtractor, the same pairing
	 * the PACS and RIS columns use.
	 */
	private static WorklistOrderComparableExtractor createAssigneeExtractor(boolean useAtlasAssignment) {
		return useAtlasAssignment ? new AssigneeExtractor() : new ReportingDoctorExtractor();
	}

	private static String createAssigneeTooltip(boolean useAtlasAssignment) {
		return useAtlasAssignment ? CommonColumnsLocalization.getString("AssignmentColumnFactory.PacsAssignment.Tooltip")
		                          : CommonColumnsLocalization.getString("AssignmentColumnFactory.RisAssignment.Tooltip");
	}

	/**
	 * The kinds of assignment column; a worklist names its columns after them.
	 */
	public enum AssignmentColumn {
		REPORTING_DOCTOR,
		PACS_ASSIGNMENT,
		RIS_ASSIGNMENT
	}
}
