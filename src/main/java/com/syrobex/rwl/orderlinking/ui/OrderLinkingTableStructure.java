/*
 * Defines the seven columns of the order-linking table and, for each, how it gets its value,
 * renderer, tooltip, default visibility and default sort from an OrderLinkingRow. Most value
 * extractors work on a WorklistOrder, so wrapExtractor adapts them by first taking the row's
 * order, while the icon, linked and image-count columns read the row directly. Every column gets
 * the same default width. The default sort is study date descending, then row type ascending, then
 * modality ascending. The linked and icon columns are reported as always visible.
 */
package com.syrobex.rwl.orderlinking.ui;

import static com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility.VISIBLE;
import static com.syrobex.lib.guiutilities.table.generic.TernarySortOrder.FIRST_DESCENDING;
import static com.syrobex.lib.guiutilities.table.generic.TernarySortOrder.NOT_SORTABLE;
import static com.syrobex.lib.guiutilities.table.generic.TernarySortOrder.NOT_SORTED;
import static com.syrobex.lib.guiutilities.table.generic.TernarySortOrder.SECOND_ASCENDING;
import static com.syrobex.lib.guiutilities.table.generic.TernarySortOrder.THIRD_ASCENDING;
import static com.syrobex.rwl.orderlinking.ui.OrderLinkingTableStructure.OrderLinkingTableColumn.ACCESSION;
import static com.syrobex.rwl.orderlinking.ui.OrderLinkingTableStructure.OrderLinkingTableColumn.CURRENT_OR_ALIAS_ICON;
import static com.syrobex.rwl.orderlinking.ui.OrderLinkingTableStructure.OrderLinkingTableColumn.IMAGE_COUNT;
import static com.syrobex.rwl.orderlinking.ui.OrderLinkingTableStructure.OrderLinkingTableColumn.LINKED;
import static com.syrobex.rwl.orderlinking.ui.OrderLinkingTableStructure.OrderLinkingTableColumn.MODALITY;
import static com.syrobex.rwl.orderlinking.ui.OrderLinkingTableStructure.OrderLinkingTableColumn.STUDY_DATE;
import static com.syrobex.rwl.orderlinking.ui.OrderLinkingTableStructure.OrderLinkingTableColumn.STUDY_DESCRIPTION;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.orderlinking.OrderLinkingLocalization;
import com.syrobex.rwl.todo.table.ImageCount;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.TooltipProvider;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.OrderPropertyComparableExtractor;
import com.syrobex.rwl.util.extractors.RequestedProcedurePropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.ScheduledProcedureStepPropertyOrderExtractor;
import com.syrobex.rwl.util.extractors.StudyDateExtractor;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.Date;
import java.util.Set;

import javax.swing.table.TableCellRenderer;

public class OrderLinkingTableStructure extends GenericTableStructure<OrderLinkingGenericModel, OrderLinkingRow> {
	public static class OrderLinkingTableColumn {
		public static final GenericTableColumn CURRENT_OR_ALIAS_ICON = create("CURRENT_OR_ALIAS_ICON");
		public static final GenericTableColumn LINKED = create("LINKED");
		public static final GenericTableColumn STUDY_DATE = create("STUDY_DATE");
		public static final GenericTableColumn ACCESSION = create("ACCESSION");
		public static final GenericTableColumn MODALITY = create("MODALITY");
		public static final GenericTableColumn STUDY_DESCRIPTION = create("STUDY_DESCRIPTION");
		public static final GenericTableColumn IMAGE_COUNT = create("IMAGE_COUNT");

		/**
		 * Passes this nested class as the owner together with the name; OverviewColumn reuses
		 * names such as STUDY_DATE and MODALITY with its own class.
		 */
		public static GenericTableColumn create(String name) {
			return GenericTableColumn.create(OrderLinkingTableColumn.class, name);
		}
	}

	/**
	 * Width handed to every ColumnDefault built by createColumnDefault, so all seven columns start
	 * at 70.
	 */
	private static final int DEFAULT_COLUMN_WIDTH = 70;

	public OrderLinkingTableStructure(SiteConfiguration siteConfiguration, DateTimeFormatter dateTimeFormatter) {
		// Empty header; the value is the row's OrderLinkingRowType, and this is the second default
		// sort key, ascending, after study date.
		createColumn(CURRENT_OR_ALIAS_ICON, "", OrderLinkingRowType.class,
				IdentityExtractorFactory.createFactory(OrderLinkingRow::getRowType),
				null, new LinkedIconColumnRenderer(), null,
				createColumnDefault(VISIBLE, SECOND_ASCENDING), null);

		// Shows isLinked through LinkedColumnRenderer and is marked NOT_SORTABLE.
		createColumn(LINKED, OrderLinkingLocalization.getString("OrderLinkingTableStructure.Linked.Column.Name"), Boolean.class,
				IdentityExtractorFactory.createFactory(OrderLinkingRow::isLinked),
				null, new LinkedColumnRenderer(), null,
				createColumnDefault(VISIBLE, NOT_SORTABLE), null);

		// Primary default sort key, descending. The tooltip text depends on the site's study date
		// source, and only this column's renderer receives the date-time formatter.
		createColumn(STUDY_DATE, OrderLinkingLocalization.getString("OrderLinkingTableStructure.StudyDate.Column.Name"),
				Date.class, wrapExtractor(new StudyDateExtractor()),
				new OrderLinkingCellRenderer(dateTimeFormatter), VISIBLE, FIRST_DESCENDING,
				TooltipProvider.getStudyDateTooltip(siteConfiguration.getStudyDateSource()));

		createColumn(ACCESSION, OrderLinkingLocalization.getString("OrderLinkingTableStructure.AccessionNumber.Column.Name"),
				String.class, wrapExtractor(new OrderPropertyComparableExtractor(WorklistOrder.AccessionNumber)),
				new OrderLinkingCellRenderer(), VISIBLE, NOT_SORTED, null);

		// Third default sort key, ascending, after study date and row type; the value is the
		// modality of the order's scheduled procedure step.
		createColumn(MODALITY, OrderLinkingLocalization.getString("OrderLinkingTableStructure.Modality.Column.Name"),
				String.class, wrapExtractor(new ScheduledProcedureStepPropertyOrderExtractor(WorklistScheduledProcedureStep.Modality)),
				new OrderLinkingCellRenderer(), VISIBLE, THIRD_ASCENDING, null);

		// Calls the base createColumn directly because the value comes from a method reference,
		// not a ComparableExtractor; it is the only column whose renderer slot is null.
		createColumn(IMAGE_COUNT, OrderLinkingLocalization.getString("OrderLinkingTableStructure.ImageCount.Column.Name"),
				ImageCount.class, IdentityExtractorFactory.createFactory(OrderLinkingTableStructure::extractImageCount),
				null, null, null, createColumnDefault(VISIBLE, NOT_SORTED),
				OrderLinkingLocalization.getString("OrderLinkingTableStructure.ImageCount.Tooltip"));

		// Created after IMAGE_COUNT although its constant is declared before it. The extractor
		// also receives the site's requested-procedures reverse-order flag, so the shown
		// description can change with that setting.
		createColumn(STUDY_DESCRIPTION, OrderLinkingLocalization.getString("OrderLinkingTableStructure.Description.Column.Name"),
				String.class, wrapExtractor(new RequestedProcedurePropertyOrderExtractor(
						WorklistRequestedProcedure.StudyDescription, siteConfiguration.getRequestedProceduresReverseOrder())),
				new OrderLinkingCellRenderer(), VISIBLE, NOT_SORTED, null);
	}

	/**
	 * Builds a new set on each call holding the linked and icon columns.
	 */
	@Override
	protected Set<GenericTableColumn> getAlwaysVisibleColumns() {
		return Sets.newHashSet(LINKED, CURRENT_OR_ALIAS_ICON);
	}

	/**
	 * Overload for extractor-based columns: wraps the extractor in an IdentityExtractorFactory,
	 * passes null as the fifth and seventh base arguments, and builds the ColumnDefault from the
	 * visibility and sort order.
	 */
	private void createColumn(GenericTableColumn column, String prettyName, Class<?> type,
							  ComparableExtractor<OrderLinkingRow> comparableExtractor,
							  TableCellRenderer renderer, DefaultColumnVisibility defaultVisibility, TernarySortOrder defaultTernarySortOrder,
							  String toolTipText) {
		createColumn(column, prettyName, type, new IdentityExtractorFactory(comparableExtractor), null, renderer, null,
				createColumnDefault(defaultVisibility, defaultTernarySortOrder), toolTipText);
	}

	private static ColumnDefault createColumnDefault(DefaultColumnVisibility defaultVisibility, TernarySortOrder defaultTernarySortOrder) {
		return new ColumnDefault(defaultVisibility, defaultTernarySortOrder, DEFAULT_COLUMN_WIDTH);
	}

	/**
	 * Reads the remote image count of the row's order through WorklistOrderUtils and wraps it in a
	 * new ImageCount on every read.
	 */
	private static ImageCount extractImageCount(OrderLinkingRow row) {
		int imageCount = WorklistOrderUtils.getRemoteImageCount(row.getOrder());
		return new ImageCount(imageCount);
	}

	// Applies an order extractor to the order of each row
	private static ComparableExtractor<OrderLinkingRow> wrapExtractor(WorklistOrderComparableExtractor studyDateExtractor) {
		// The lambda keeps the given extractor and calls row.getOrder() at each read, so values
		// follow the row's current order; every order-based column here goes through this, not
		// only the study date.
		return row -> studyDateExtractor.extractValue(row.getOrder());
	}
}
