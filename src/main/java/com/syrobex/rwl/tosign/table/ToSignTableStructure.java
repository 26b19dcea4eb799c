package com.syrobex.rwl.tosign.table;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.table.renderers.AddendumStateRenderer;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.todo.table.ColumnBuilder;
import com.syrobex.rwl.tosign.table.renderers.SigningLockOwnerCellRenderer;
import com.syrobex.rwl.tosign.table.renderers.SigningStatusCellRenderer;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.extractors.RequestedProcedurePropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.ScheduledProcedureStepPropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.StudyDateExtractor;
import com.syrobex.worklist.integration.extractors.PatientNameExtractor;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.SortOrder;

/**
 * Defines the to-sign columns with their extractors, renderers and defaults, plus the priority
 * highlighters.
 */
public class ToSignTableStructure extends GenericTableStructure<ToSignWorklistModel, SigningItem> {
	
	private final Map<Integer, SortOrder> mPermanentlySortedColumns;
	private final List<Highlighter> mHighlighters = Lists.newArrayList();
	private final DateTimePreferences.DateTimeFormatter mDateTimeFormatter;

	public ToSignTableStructure(SiteConfiguration siteConfiguration,
			final ResidentWorkflowParameters residentWorkflowParameters, final String contextualIdentity, DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
		mPermanentlySortedColumns = Maps.newHashMap();
		mDateTimeFormatter = dateTimeFormatter;
		// Columns must exist before the highlighter is built, because addPriorityHighlighter looks
		// up the priority column's index.
		configureColumns(residentWorkflowParameters, contextualIdentity);
		addPriorityHighlighter(this, siteConfiguration, mHighlighters, ToSignColumn.PRIORITY);
	}

	public Map<Integer, SortOrder> getPermanentlySortedColumns() {
		return CollectionUtilities.finalMap(mPermanentlySortedColumns);
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public List<Highlighter> getHighlighters() {
		return mHighlighters;
	}

	@Override
	protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
		// A new set on each call, so callers may change it without affecting the structure.
		return Sets.newHashSet(ToSignColumn.ADDENDUM, ToSignColumn.PRIORITY, ToSignColumn.PATIENT_NAME);
	}
	
	/**
	 * Owner and Status are appended last, and only under the conditions checked in
	 * addResidentWorkflowColumns.
	 */
	private void configureColumns(ResidentWorkflowParameters residentWorkflowParameters, String contextualIdentity) {
		addColumn(ToSignColumn.PRIORITY, "Priority", buildPriorityExtractor());
		// The header is a single space, which leaves the addendum column's title blank.
		addColumn(ToSignColumn.ADDENDUM, " ", buildAddendumExtractor(), new AddendumStateRenderer());
		addColumn(ToSignColumn.PATIENT_NAME, "Patient Name", leadingOrderExtractor(new PatientNameExtractor()));
		addColumn(ToSignColumn.DICTATED_DATE, "Dictated Date", leadingOrderDictationDateExtractor(), StudyDateCellRenderer.createDateCellRender(mDateTimeFormatter));
		// Dictated by, Study Date and Locked start hidden and unsorted. The other columns use the
		// builder's own defaults.
		addColumn(new ColumnBuilder(ToSignColumn.DICTATED_BY, "Dictated by")
			.setExtractor(buildDictatedByExtractor())
			.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED));
		addColumn(new ColumnBuilder(ToSignColumn.STUDY_DATE, "Study Date")
			.setExtractor(leadingOrderExtractor(new StudyDateExtractor()))
			.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED)
			.setRenderer(StudyDateCellRenderer.createDateCellRender(mDateTimeFormatter)));
		addColumn(ToSignColumn.MODALITY, "Modality", leadingOrderExtractor(new ScheduledProcedureStepPropertyOrderExtractor(WorklistScheduledProcedureStep.Modality)));
		addColumn(ToSignColumn.PROCEDURE_DESCRIPTION, "Description", leadingOrderExtractor(new RequestedProcedurePropertyOrderExtractor(WorklistRequestedProcedure.StudyDescription)));
		addLockIconColumn(contextualIdentity);
		addResidentWorkflowColumns(residentWorkflowParameters, contextualIdentity);
	}

	private void addColumn(GenericTableColumn column, String columnName, SigningItemComparableExtractor extractor, TableCellRenderer renderer) {
		addColumn(new ColumnBuilder(column, columnName).setExtractor(extractor).setRenderer(renderer));
	}

	private void addLockIconColumn(String contextualIdentity) {
		addColumn(new ColumnBuilder(ToSignColumn.LOCKED_BY, "Locked")
			.setExtractor(buildLockOwnerExtractor())
			.setTooltip("Currently locked by")
			.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED)
			.setRenderer(new SigningLockOwnerCellRenderer(contextualIdentity)));
	}

	/**
	 * Owner and Status are added only when resident workflow is not DISABLED and the current user
	 * is not at RESIDENT level.
	 */
	private void addResidentWorkflowColumns(ResidentWorkflowParameters residentWorkflowParameters, String contextualIdentity) {
		if (ResidentWorkflowType.DISABLED.equals(residentWorkflowParameters.getResidentWorkflowType())) {
			return;
		}
		SigningLevel currentUserSigningLevel = residentWorkflowParameters.getCurrentUserSigningLevel();
		if (SigningLevel.RESIDENT.equals(currentUserSigningLevel)) {
			return;
		}
		addColumn(ToSignColumn.OWNER, "Owner", buildSigningOwnerExtractor());
		addColumn(new ColumnBuilder(ToSignColumn.STATUS, "Status")
			.setExtractor(buildSigningItemStatusExtractor())
			.setTooltip("Signing item status")
			.setRenderer(new SigningStatusCellRenderer(residentWorkflowParameters, currentUserSigningLevel)));
	}

	private void addColumn(GenericTableColumn column, String columnName, SigningItemComparableExtractor extractor) {
		addColumn(new ColumnBuilder(column, columnName).setExtractor(extractor));
	}

	/**
	 * All addColumn overloads end here. The two null arguments are passed unchanged for every
	 * column.
	 */
	private void addColumn(ColumnBuilder builder) {
		createColumn(builder.getColumn(), builder.getColumnName(), builder.getValueClass(), builder.getExtractorFactory(), null, builder.getRenderer(), null, builder.getColumnDefault(), builder.getTooltip());
	}

	private static ComparableExtractor<SigningItem> buildLockOwnerExtractor() {
		return new ToSignTableStructure$1();
	}

	private static SigningItemComparableExtractor buildSigningOwnerExtractor() {
		return new ToSignTableStructure$2();
	}
	
	private static SigningItemComparableExtractor buildSigningItemStatusExtractor() {
		return new ToSignTableStructure$3();
	}
	
	/**
	 * Takes the value from the leading order when present, else from the first of the item's
	 * orders.
	 */
	private static SigningItemComparableExtractor leadingOrderExtractor(final WorklistOrderComparableExtractor extractor) {
		return new ToSignTableStructure$4(extractor);
	}
	
	private static SigningItemComparableExtractor buildPriorityExtractor() {
		return new ToSignTableStructure$5();
	}
	
	private static SigningItemComparableExtractor buildAddendumExtractor() {
		return new ToSignTableStructure$6();
	}
	
	/**
	 * Must run after configureColumns: the priority column's index is what createHighlighters
	 * receives.
	 */
	private static void addPriorityHighlighter(GenericTableStructure tableStructure, SiteConfiguration configuration, List<Highlighter> highlighters, GenericTableColumn priorityColumn) {
		DefaultPriorityHighlightColorProvider provider = new DefaultPriorityHighlightColorProvider(configuration.getPriorityHighlightColorMaps());
		PriorityColorStrategy strategy = new PriorityColorStrategy(configuration.getPriorityKeyMap().values(), provider);
		highlighters.addAll(strategy.createHighlighters(tableStructure.getColumnIndex(priorityColumn)));
	}
	
	private static SigningItemComparableExtractor buildDictatedByExtractor() {
		return new ToSignTableStructure$7();
	}

	/**
	 * Dictated date comes from the leading order, or from the first order when there is none.
	 */
	private static SigningItemComparableExtractor leadingOrderDictationDateExtractor() {
		return new ToSignTableStructure$8();
	}
}
