/*
 * Defines the to-sign table's columns: their headers, the extractor that turns a SigningItem into
 * a sortable value, renderers, tooltips and default visibility, plus the priority row
 * highlighters. The constructor runs configureColumns, which adds the fixed columns and the lock
 * column. It then adds Owner and Status only when resident workflow is enabled and the current
 * user does not sign as a resident. Only after that is the priority highlighter built, because it
 * needs the Priority column's index. Every column passes through a ColumnBuilder into
 * createColumn. Most extractors read the item's leading order and fall back to the first of its
 * worklist orders.
 */
package com.syrobex.rwl.tosign.table;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.OrderPriorityUtils;
import com.syrobex.datamodels.worklistcommon.residentworkflow.ResidentWorkflowType;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningLevel;
import com.syrobex.datamodels.worklistcommon.residentworkflow.SigningUser;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKeyUtilities;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences;
import com.syrobex.lib.desktoputilities.table.renderers.AddendumStateRenderer;
import com.syrobex.lib.desktoputilities.table.renderers.StudyDateCellRenderer;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.todo.table.ColumnBuilder;
import com.syrobex.rwl.tosign.residentworkflow.SigningItemWorkflowStatus;
import com.syrobex.rwl.tosign.residentworkflow.SigningLockOwnerInfo;
import com.syrobex.rwl.tosign.table.renderers.SigningLockOwnerCellRenderer;
import com.syrobex.rwl.tosign.table.renderers.SigningStatusCellRenderer;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.RequestedProcedurePropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.ScheduledProcedureStepPropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.StudyDateExtractor;
import com.syrobex.worklist.integration.extractors.PatientNameExtractor;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.SortOrder;

public class ToSignTableStructure extends GenericTableStructure<ToSignWorklistModel, SigningItem> {
	
	/**
	 * Handed to ToSignTable as the permanent sort keys of its MultiColumnPipeline; the getter
	 * passes it through CollectionUtilities.finalMap rather than returning the field itself.
	 */
	private final Map<Integer, SortOrder> mPermanentlySortedColumns;
	/**
	 * Filled by addPriorityHighlighter in the constructor; ToSignTable copies it into an array
	 * when it sets its highlighters. The getter returns this list itself, so changes made by a
	 * caller reach the structure.
	 */
	private final List<Highlighter> mHighlighters = Lists.newArrayList();
	/**
	 * Shared by the Dictated Date and Study Date renderers. It must be assigned before
	 * configureColumns runs, because those renderers are created there.
	 */
	private final DateTimePreferences.DateTimeFormatter mDateTimeFormatter;

	public ToSignTableStructure(SiteConfiguration siteConfiguration,
			final ResidentWorkflowParameters residentWorkflowParameters, final String contextualIdentity, DateTimePreferences.DateTimeFormatter dateTimeFormatter) {
		mPermanentlySortedColumns = Maps.newHashMap();
		mDateTimeFormatter = dateTimeFormatter;
		configureColumns(residentWorkflowParameters, contextualIdentity);
		// Runs after configureColumns, because it looks up the Priority column's index, which
		// exists only once that column has been added.
		addPriorityHighlighter(this, siteConfiguration, mHighlighters, ToSignColumn.PRIORITY);
	}

	public Map<Integer, SortOrder> getPermanentlySortedColumns() {
		return CollectionUtilities.finalMap(mPermanentlySortedColumns);
	}

	public List<Highlighter> getHighlighters() {
		return mHighlighters;
	}

	@Override
	protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
		// Addendum, Priority and Patient Name are reported as always visible. Dictated by, Study
		// Date and Locked instead start hidden through their column defaults.
		return Sets.newHashSet(ToSignColumn.ADDENDUM, ToSignColumn.PRIORITY, ToSignColumn.PATIENT_NAME);
	}
	
	private void configureColumns(ResidentWorkflowParameters residentWorkflowParameters, String contextualIdentity) {
		// The short overloads keep the builder's default visibility. DICTATED_BY and STUDY_DATE
		// use a ColumnBuilder directly so they can start hidden and unsorted.
		addColumn(ToSignColumn.PRIORITY, "Priority", buildPriorityExtractor());
		// The header is a single space, so the column title looks blank and AddendumStateRenderer
		// draws the cell contents.
		addColumn(ToSignColumn.ADDENDUM, " ", buildAddendumExtractor(), new AddendumStateRenderer());
		addColumn(ToSignColumn.PATIENT_NAME, "Patient Name", leadingOrderExtractor(new PatientNameExtractor()));
		// Dictated Date and Study Date build their renderers from the same formatter, so both
		// columns format dates alike.
		addColumn(ToSignColumn.DICTATED_DATE, "Dictated Date", leadingOrderDictationDateExtractor(), StudyDateCellRenderer.createDateCellRender(mDateTimeFormatter));
		addColumn(new ColumnBuilder(ToSignColumn.DICTATED_BY, "Dictated by")
			.setExtractor(buildDictatedByExtractor())
			.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED));
		addColumn(new ColumnBuilder(ToSignColumn.STUDY_DATE, "Study Date")
			.setExtractor(leadingOrderExtractor(new StudyDateExtractor()))
			.setColumnDefault(DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED)
			.setRenderer(StudyDateCellRenderer.createDateCellRender(mDateTimeFormatter)));
		addColumn(ToSignColumn.MODALITY, "Modality", leadingOrderExtractor(new ScheduledProcedureStepPropertyOrderExtractor(WorklistScheduledProcedureStep.Modality)));
		addColumn(ToSignColumn.PROCEDURE_DESCRIPTION, "Description", leadingOrderExtractor(new RequestedProcedurePropertyOrderExtractor(WorklistRequestedProcedure.StudyDescription)));
		// The lock column is added in every configuration, while Owner and Status depend on the
		// workflow parameters.
		addLockIconColumn(contextualIdentity);
		addResidentWorkflowColumns(residentWorkflowParameters, contextualIdentity);
	}

	/**
	 * Overload for columns that need their own renderer but keep the builder's other defaults.
	 */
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

	private void addResidentWorkflowColumns(ResidentWorkflowParameters residentWorkflowParameters, String contextualIdentity) {
		// Stops before Owner and Status when the workflow type is DISABLED. Calling equals on the
		// constant means a null type is simply not DISABLED and goes on to the level check.
		if (ResidentWorkflowType.DISABLED.equals(residentWorkflowParameters.getResidentWorkflowType())) {
			return;
		}
		SigningLevel currentUserSigningLevel = residentWorkflowParameters.getCurrentUserSigningLevel();
		// Residents get no Owner or Status column either. A null signing level passes this check,
		// and the level is handed on to SigningStatusCellRenderer.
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

	private void addColumn(ColumnBuilder builder) {
		// Every addColumn overload ends here, so each column reaches createColumn from a
		// ColumnBuilder. The builder's extractor is passed as the extractor factory, and null is
		// passed for two arguments.
		createColumn(builder.getColumn(), builder.getColumnName(), builder.getValueClass(), builder.getExtractorFactory(), null, builder.getRenderer(), null, builder.getColumnDefault(), builder.getTooltip());
	}

	private static ComparableExtractor<SigningItem> buildLockOwnerExtractor() {
		return new SigningLockOwnerExtractor();
	}

	private static SigningItemComparableExtractor buildSigningOwnerExtractor() {
		return new SigningOwnerExtractor();
	}
	
	private static SigningItemComparableExtractor buildSigningItemStatusExtractor() {
		return new SigningItemStatusExtractor();
	}
	
	private static SigningItemComparableExtractor leadingOrderExtractor(final WorklistOrderComparableExtractor extractor) {
		return new LeadingOrderExtractor(extractor);
	}
	
	private static SigningItemComparableExtractor buildPriorityExtractor() {
		return new PriorityExtractor();
	}
	
	private static SigningItemComparableExtractor buildAddendumExtractor() {
		return new AddendumExtractor();
	}
	
	/**
	 * Builds one colour provider from the site's priority colour maps and a strategy over the
	 * site's priority keys. It then adds the highlighters that the strategy creates for the
	 * Priority column's index.
	 */
	private static void addPriorityHighlighter(GenericTableStructure tableStructure, SiteConfiguration configuration, List<Highlighter> highlighters, GenericTableColumn priorityColumn) {
		DefaultPriorityHighlightColorProvider provider = new DefaultPriorityHighlightColorProvider(configuration.getPriorityHighlightColorMaps());
		PriorityColorStrategy strategy = new PriorityColorStrategy(configuration.getPriorityKeyMap().values(), provider);
		highlighters.addAll(strategy.createHighlighters(tableStructure.getColumnIndex(priorityColumn)));
	}
	
	private static SigningItemComparableExtractor buildDictatedByExtractor() {
		return new DictatedByExtractor();
	}

	private static SigningItemComparableExtractor leadingOrderDictationDateExtractor() {
		return new LeadingOrderDictationDateExtractor();
	}

	/**
	 * Wraps the item's lock owner in SigningLockOwnerInfo, so the Locked column sorts by that
	 * class's ordering.
	 */
	static final class SigningLockOwnerExtractor implements SigningItemComparableExtractor {

		@Override
		public Comparable<?> extractValue(SigningItem row) {
			return new SigningLockOwnerInfo(row.getLockOwner());
		}
	}

	/**
	 * Shows the title-cased name of whoever SigningItemWorkflowStatus says works on the item next.
	 * If no one does, it returns an empty string, so unowned items sort together.
	 */
	static final class SigningOwnerExtractor implements SigningItemComparableExtractor {

		@Override
		public Comparable<?> extractValue(SigningItem row) {
			// The status is rebuilt from the row on every call, both for display and for sorting.
			SigningItemWorkflowStatus status = SigningItemWorkflowStatus.create(row);
			if (status.getNextToWorkOn().isPresent()) {
				SigningUser nextToWorkOn = status.getNextToWorkOn().get();
				return ExtractorUtilities.toTitleCase(nextToWorkOn.getPersonName());
			} else {
				return "";
			}
		}
	}

	/**
	 * Returns the workflow status object itself, so the Status column sorts by
	 * SigningItemWorkflowStatus's own ordering.
	 */
	static final class SigningItemStatusExtractor implements SigningItemComparableExtractor {

		@Override
		public Comparable<?> extractValue(SigningItem row) {
			return SigningItemWorkflowStatus.create(row);
		}
	}

	/**
	 * Applies an order-level extractor to the item's leading order. When no leading order is set,
	 * it uses the first order from the worklist orders' iterator; with no orders at all, next()
	 * throws NoSuchElementException.
	 */
	static final class LeadingOrderExtractor implements SigningItemComparableExtractor {

		final WorklistOrderComparableExtractor mExtractor;

		LeadingOrderExtractor(final WorklistOrderComparableExtractor worklistOrderComparableExtractor) {
			this.mExtractor = worklistOrderComparableExtractor;
		}

		@Override
		public Comparable<?> extractValue(SigningItem row) {
			if (row.getLeadingOrder().isPresent()) {
				return this.mExtractor.extractValue(row.getLeadingOrder().get());
			} else {
				return this.mExtractor.extractValue(row.getWorklistOrders().iterator().next());
			}
		}
	}

	/**
	 * Takes each order's highest priority code into a set and returns the highest of those codes
	 * as the item's priority. For example, orders with codes A, A and B give the set {A, B}, and
	 * the result is whichever of A and B the key map ranks higher.
	 */
	static final class PriorityExtractor implements SigningItemComparableExtractor {

		@Override
		public Comparable<?> extractValue(SigningItem row) {
			Collection<WorklistOrder> orders = row.getWorklistOrders();
			// Only the first order's site configuration is looked up, and every order is ranked
			// against that one key map. An empty order collection throws here.
			Map<String, WorklistPropertyKey> priorityKeyMap = WorklistDataServiceRegistry.lookupSiteConfiguration(orders.iterator().next()).getPriorityKeyMap();
			Set<String> codes = new HashSet<String>();
			for (WorklistOrder worklistOrder : orders) {
				codes.add(OrderPriorityUtils.getOrderHighestPriorityKey(worklistOrder, priorityKeyMap).getCode());
			}

			return WorklistPropertyKeyUtilities.extractHighestWorklistProperty(codes, priorityKeyMap);
		}
	}

	/**
	 * isAddendum is optional, and an unknown state is shown and sorted as false.
	 */
	static final class AddendumExtractor implements SigningItemComparableExtractor {

		@Override
		public Comparable<?> extractValue(SigningItem row) {
			return row.isAddendum().or(Boolean.FALSE);
		}
	}

	/**
	 * Returns an empty string when no dictating user is known, otherwise the title-cased person
	 * name, so items without a dictating user sort together.
	 */
	static final class DictatedByExtractor implements SigningItemComparableExtractor {

		@Override
		public Comparable<?> extractValue(SigningItem row) {
			if (!row.getDictatingUser().isPresent()) {
				return "";
			}
			return ExtractorUtilities.toTitleCase(row.getDictatingUser().get().getPersonName());
		}
	}

	/**
	 * Uses the same leading-order fallback as LeadingOrderExtractor, then reads DictationDate
	 * through OldestDateTimeOrderExtractor's requested-procedure extractor.
	 */
	static final class LeadingOrderDictationDateExtractor implements SigningItemComparableExtractor {

		@Override
		public Comparable<?> extractValue(SigningItem row) {
			WorklistOrder leadingOrder;
			if (row.getLeadingOrder().isPresent()) {
				leadingOrder = row.getLeadingOrder().get();
			} else {
				leadingOrder = row.getWorklistOrders().iterator().next();
			}
			// A new extractor is built on each call.
			return OldestDateTimeOrderExtractor.extractorFromRequestedProcedure(WorklistRequestedProcedure.DictationDate).extractValue(leadingOrder);
		}
	}
}
