package com.syrobex.rwl.todo.table;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistOrder.OrderProperty;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.todo.CommonColumnsLocalization;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.extractors.ScheduledProcedureStepPropertyOrderExtractor;
import com.syrobex.worklist.integration.extractors.WorklistOrderComparableExtractor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.SortOrder;

public abstract class TodoTableStructure extends GenericTableStructure<TodoModel, WorklistOrder> {

	/**
	 * The window/level column, which every todo table has; TodoPanel refreshes its header after each click.
	 */
	public static final GenericTableColumn COLUMN_WINDOW_LEVEL = GenericTableColumn.create(TodoTableStructure.class,
			"WINDOW_LEVEL");

	/**
	 * Keyed by column index looked up when the entry is added, so a column must be created before
	 * it is marked here.
	 */
	protected final Map<Integer, SortOrder> mPermanentlySortedColumns = new HashMap<>();

	/**
	 * Copied in the constructor, so later changes to the caller's map do not show here; insertion
	 * order is kept.
	 */
	protected final LinkedHashMap<String, WorklistPropertyKey> mPatientClassMapping;

	protected final LinkedHashMap<String, String> mPatientLocationMapping;

	public TodoTableStructure() {
		// Starts with empty patient class and location mappings.
		this(new LinkedHashMap<String, WorklistPropertyKey>(), new LinkedHashMap<String, String>());
	}

	public TodoTableStructure(LinkedHashMap<String, WorklistPropertyKey> patientClassMapping,
			LinkedHashMap<String, String> patientLocationMapping) {
		super();
		mPatientClassMapping = new LinkedHashMap<>(patientClassMapping);
		mPatientLocationMapping = new LinkedHashMap<>(patientLocationMapping);
		// Window/level presets go by modality, so the column shows the order's modality. It starts hidden.
		createColumn(COLUMN_WINDOW_LEVEL, CommonColumnsLocalization.getString("TodoTableStructure.WindowLevel.Column.Name"),
				WorklistScheduledProcedureStep.Modality.getValueClass(),
				new ScheduledProcedureStepPropertyOrderExtractor(WorklistScheduledProcedureStep.Modality),
				DefaultColumnVisibility.NOT_VISIBLE, TernarySortOrder.NOT_SORTED);
	}

	/**
	 * Each subclass supplies its own row highlighters, for example through addPriorityHighlighter.
	 */
	public abstract List<Highlighter> getHighlighters();

	/**
	 * Sets only the order property on the builder; visibility and sort order keep the builder's
	 * defaults.
	 */
	protected void createColumn(GenericTableColumn column, String columnName, OrderProperty orderProperty) {
		WorklistOrderColumnBuilder columnBuilder = new WorklistOrderColumnBuilder(column, columnName);
		createColumn(columnBuilder.setOrderProperty(orderProperty));
	}

	/**
	 * mustShowColumn goes to the builder together with the requested-procedure property.
	 */
	protected void createColumn(GenericTableColumn column, String columnName,
			RequestedProcedureProperty requestedProcedureProperty, DefaultColumnVisibility columnVisible, TernarySortOrder order, boolean mustShowColumn) {
		WorklistOrderColumnBuilder columnBuilder = new WorklistOrderColumnBuilder(column, columnName);
		createColumn(columnBuilder.setRequestedProcedureProperty(requestedProcedureProperty, mustShowColumn)
				.setColumnDefault(columnVisible, order));
	}

	protected void createColumn(GenericTableColumn column, String name, Class<?> class1, WorklistOrderComparableExtractor extractor,
			TableCellRenderer renderer) {
		WorklistOrderColumnBuilder columnBuilder = new WorklistOrderColumnBuilder(column, name);
		createColumn(columnBuilder.setValueClass(class1).setExtractor(extractor).setRenderer(renderer));
	}

	protected void createColumn(GenericTableColumn column, String name, Class<?> class1, WorklistOrderComparableExtractor extractor) {
		WorklistOrderColumnBuilder columnBuilder = new WorklistOrderColumnBuilder(column, name);
		createColumn(columnBuilder.setValueClass(class1).setExtractor(extractor));
	}

	protected void createColumn(GenericTableColumn column, String name, Class<?> class1,
			WorklistOrderComparableExtractor extractor, DefaultColumnVisibility visibility, TernarySortOrder showByDefault) {
		// Only this overload goes through newColumnBuilder, so a subclass can override that method
		// to change the builder used here.
		ColumnBuilder newColumnBuilder = newColumnBuilder(column, name, class1, extractor, visibility, showByDefault);
		createColumn(newColumnBuilder);
	}

	protected ColumnBuilder newColumnBuilder(GenericTableColumn column, String name, Class<?> class1,
			WorklistOrderComparableExtractor extractor, DefaultColumnVisibility visibility, TernarySortOrder showByDefault) {
		WorklistOrderColumnBuilder columnBuilder = new WorklistOrderColumnBuilder(column, name);
		return columnBuilder.setValueClass(class1).setExtractor(extractor).setColumnDefault(visibility, showByDefault);
	}

	protected void createColumn(GenericTableColumn column, String name, Class<?> class1, WorklistOrderComparableExtractor extractor,
			DefaultColumnVisibility visibility, TernarySortOrder showByDefault, TableCellRenderer renderer, String tooltip) {
		WorklistOrderColumnBuilder columnBuilder = new WorklistOrderColumnBuilder(column, name);
		createColumn(columnBuilder.setValueClass(class1).setExtractor(extractor).setColumnDefault(visibility, showByDefault)
				.setRenderer(renderer).setTooltip(tooltip));
	}

	/**
	 * Every overload ends here; the builder's extractor factory, value class, renderer, defaults
	 * and tooltip are passed to the base class, with two of its positions given null.
	 */
	protected void createColumn(ColumnBuilder builder){
		checkArgument(builder);
		super.createColumn(builder.getColumn(), builder.getColumnName(), builder.getValueClass(), builder.getExtractorFactory(), null, builder.getRenderer(), null,
				builder.getColumnDefault(), builder.getTooltip());
	}

	/**
	 * Only the extractor factory is required; a null renderer or tooltip is passed through as is.
	 */
	private static void  checkArgument(ColumnBuilder builder) {
		if (builder.getExtractorFactory() == null) {
			throw new IllegalArgumentException("Missing parameter: mExtractorFactory");
		}
	}

	/**
	 * Reads the Patient property as a WorklistPatient and builds a WorkflowItemId from the
	 * accession number first and the patient id second, so the column holds the tracker's
	 * LocalState for that order.
	 */
	protected static WorklistOrderComparableExtractor createStateExtractor(final LocalOrderStateTracker localOrderStateTracker) {
		return new WorklistOrderComparableExtractor() {
			@Override
			public LocalState extractValue(WorklistOrder order) {
				WorklistPatient patient = (WorklistPatient) order.getProperty(WorklistOrder.Patient);
				return localOrderStateTracker
						.getLocalState(new WorkflowItemId(order.getAccessionNumber(), patient.getPatientId()));
			}
		};
	}

	public Map<Integer, SortOrder> getPermanentlySortedColumns() {
		return CollectionUtilities.finalMap(mPermanentlySortedColumns);
	}

	/**
	 * Calling again for the same column replaces its sort order, because the index is the map key.
	 */
	protected void addPermanentlySortedColumn(GenericTableColumn column, SortOrder order) {
		mPermanentlySortedColumns.put(getColumnIndex(column), order);
	}

	/**
	 * Builds a color provider from the site's priority color maps and a strategy from the priority
	 * key map's values, then appends the highlighters for the priority column's index to the
	 * caller's list.
	 */
	public static void addPriorityHighlighter(GenericTableStructure structure, SiteConfiguration siteConfig, List<Highlighter> highlighters,
			GenericTableColumn priorityColumn) {
		DefaultPriorityHighlightColorProvider colorProvider = new DefaultPriorityHighlightColorProvider(siteConfig.getPriorityHighlightColorMaps());
		PriorityColorStrategy strategy = new PriorityColorStrategy(siteConfig.getPriorityKeyMap().values(), colorProvider);
		highlighters.addAll(strategy.createHighlighters(structure.getColumnIndex(priorityColumn)));
	}
}
