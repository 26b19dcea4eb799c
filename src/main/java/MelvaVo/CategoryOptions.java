/*
 * Backs a Swing table listing the roaming templates of one preference category. setAttributes
 * replaces the rows with one TemplateRow per template identifier, sorted by name without regard to
 * case, and fires a full data change so the table redraws. Every cell of a row returns the same
 * TemplateRow, which leaves renderers to pick the field for their column. indexOf, getNames and
 * getDefaultTemplate scan the current rows linearly.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceCategoryMetadata;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the templates of one category: one TemplateRow per template, the same row in
 * every column, sorted by template name.
 */
public class CategoryOptions extends AbstractTableModel
{
	private final List<String> columnNames;
	private final List<TemplateRow> rows = new ArrayList<TemplateRow>();

	public CategoryOptions(final Category category)
	{
		// This runs inside the constructor, so an override of buildOptions runs before the
		// subclass's own fields are set.
		columnNames = buildOptions(category);
	}

	/**
	 * The column titles: the default mark, the template name and the category's value.
	 */
	protected List<String> buildOptions(final Category category)
	{
		final List<String> result = new ArrayList<String>();
		result.add("Default");
		result.add("Name");
		result.add(PreferenceCategoryMetadata.forCategory(category).getDisplayName());
		return result;
	}

	public void setAttributes(final RoamingTemplateAttributes attributes)
	{
		// Clearing first keeps the previous category's rows from mixing with the new ones. The
		// identifiers are copied into a list so they can be sorted without touching the collection
		// attributes returns.
		rows.clear();
		final List<RoamingTemplateIdentifier> identifiers =
			new ArrayList<RoamingTemplateIdentifier>(attributes.getTemplateIdentifiers());
		Collections.sort(identifiers, new Comparator<RoamingTemplateIdentifier>()
		{
			@Override
			public int compare(final RoamingTemplateIdentifier first, final RoamingTemplateIdentifier second)
			{
				// Names that differ only in case compare as 0, and Collections.sort is stable, so
				// such templates keep their incoming order.
				return first.getTemplateName().compareToIgnoreCase(second.getTemplateName());
			}
		});
		for (final RoamingTemplateIdentifier identifier : identifiers)
		{
			rows.add(new TemplateRow(identifier, attributes.getAttributeMap(identifier)));
		}
		fireTableDataChanged();
	}

	public void clear()
	{
		rows.clear();
		fireTableDataChanged();
	}

	/**
	 * @return the row of the template, or -1 when it is not shown
	 */
	public int indexOf(final RoamingTemplateIdentifier identifier)
	{
		for (int i = 0; i < rows.size(); i++)
		{
			if (rows.get(i).getIdentifier().equals(identifier))
			{
				return i;
			}
		}
		return -1;
	}

	public Set<String> getNames()
	{
		// LinkedHashSet keeps the sorted row order but drops repeats, so two templates with the
		// same name yield one entry.
		final Set<String> names = new LinkedHashSet<String>();
		for (final TemplateRow row : rows)
		{
			names.add(row.getName());
		}
		return names;
	}

	/**
	 * @return the template marked as default, or null when there is none
	 */
	public RoamingTemplateIdentifier getDefaultTemplate()
	{
		for (final TemplateRow row : rows)
		{
			// If several rows are marked as default, only the first in name order is returned.
			if (row.isDefault())
			{
				return row.getIdentifier();
			}
		}
		return null;
	}

	@Override
	public int getRowCount()
	{
		return rows.size();
	}

	@Override
	public int getColumnCount()
	{
		return columnNames.size();
	}

	@Override
	public String getColumnName(final int column)
	{
		return columnNames.get(column);
	}

	/**
	 * The row's template, or null for row -1 (no selection).
	 */
	@Override
	public Object getValueAt(final int row, final int column)
	{
		// A row at or past getRowCount throws IndexOutOfBoundsException, and the column is never
		// read.
		return row < 0 ? null : rows.get(row);
	}
}
