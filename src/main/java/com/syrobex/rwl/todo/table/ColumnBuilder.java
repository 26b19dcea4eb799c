/*
 * Holds the settings for one to-do table column: column and name, value class, extractor,
 * renderer, default visibility and sort, and tooltip. Each setter copies the builder with
 * Object.clone and changes only the copy, so a partly set-up builder can serve as a template and
 * be branched without the branches affecting each other. The copy is shallow, so the objects its
 * fields point to are shared between copies.
 */
package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;

import javax.swing.table.TableCellRenderer;

public class ColumnBuilder<T> implements Cloneable {

	/**
	 * A new builder is visible and unsorted until setColumnDefault replaces these values.
	 */
	public static final DefaultColumnVisibility DEFAULT_COLUMN_VISIBILITY = DefaultColumnVisibility.VISIBLE;
	public static final TernarySortOrder DEFAULT_COLUMN_SORT_ORDER = TernarySortOrder.NOT_SORTED;

	private GenericTableColumn mColumn;
	private String mColumnName;
	private Class<?> mValueClass;
	private ExtractorFactory<ComparableExtractor<T>, TodoModel> mExtractorFactory;
	private TableCellRenderer mRenderer;
	private ColumnDefault mColumnDefault = new ColumnDefault(DEFAULT_COLUMN_VISIBILITY, DEFAULT_COLUMN_SORT_ORDER,
	        null);
	private String mTooltip;

	public ColumnBuilder(GenericTableColumn column, String columnName) {
		mColumn = column;
		mColumnName = columnName;
	}

	/**
	 * Nulls are rejected before copying, so a failed call leaves no half-changed builder behind.
	 */
	public ColumnBuilder setColumnDefault(DefaultColumnVisibility defaultColumnVisibility, TernarySortOrder order) {
		if (defaultColumnVisibility == null) {
			throw new NullPointerException("defaultColumnVisibility cannot be null.");
		}
		if (order == null) {
			throw new NullPointerException("order cannot be null.");
		}
		ColumnBuilder clone = cloneSafe();
		clone.mColumnDefault = new ColumnDefault(defaultColumnVisibility, order, null);
		return clone;
	}

	/**
	 * Takes the value class from the model property, so one call sets the class and the extractor
	 * together and keeps them consistent.
	 */
	protected ColumnBuilder buildColumnBuilder(ModelProperty modelProperty, ComparableExtractor<T> extractor) {
		ColumnBuilder clone = cloneSafe();
		clone.mValueClass = modelProperty.getValueClass();
		// The extractor is wrapped in a factory because getExtractorFactory exposes a factory, not
		// the extractor itself.
		clone.mExtractorFactory = new IdentityExtractorFactory<ComparableExtractor<T>, TodoModel>(extractor);
		return clone;
	}

	public ColumnBuilder setValueClass(Class<?> valueClass) {
		ColumnBuilder clone = cloneSafe();
		clone.mValueClass = valueClass;
		return clone;
	}

	public ColumnBuilder setExtractor(ComparableExtractor<T> extractor) {
		ColumnBuilder clone = cloneSafe();
		clone.mExtractorFactory = new IdentityExtractorFactory<ComparableExtractor<T>, TodoModel>(extractor);
		return clone;
	}

	public ColumnBuilder setRenderer(TableCellRenderer renderer) {
		ColumnBuilder clone = cloneSafe();
		clone.mRenderer = renderer;
		return clone;
	}

	public ColumnBuilder setTooltip(String tooltip) {
		ColumnBuilder clone = cloneSafe();
		clone.mTooltip = tooltip;
		return clone;
	}

	public GenericTableColumn getColumn() {
		return mColumn;
	}

	public String getColumnName() {
		return mColumnName;
	}

	public Class<?> getValueClass() {
		return mValueClass;
	}

	public ExtractorFactory<ComparableExtractor<T>, TodoModel> getExtractorFactory() {
		return mExtractorFactory;
	}

	public TableCellRenderer getRenderer() {
		return mRenderer;
	}

	public ColumnDefault getColumnDefault() {
		return mColumnDefault;
	}

	public String getTooltip() {
		return mTooltip;
	}

	/**
	 * ColumnBuilder implements Cloneable, so Object.clone does not throw here; the catch exists
	 * only to handle the checked exception.
	 */
	private ColumnBuilder cloneSafe() {
		try {
			return (ColumnBuilder) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException("This object should be clonable");
		}
	}
}
