/*
 * One table row: a template identifier plus its attribute map. The map is read through the
 * category's display-name key, the "default" flag and the two monitor entries.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceCategoryMetadata;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Map;

class TemplateRow
{
	private final RoamingTemplateIdentifier templateIdentifier;
	private final Map<String, String> values;
	private final String categoryKey;

	public TemplateRow(RoamingTemplateIdentifier templateIdentifier, Map<String, String> values)
	{
		this.templateIdentifier = templateIdentifier;
		this.values = values;

		// Computed once. The display name of the identifier's category is the key under which the
		// row's own value is stored.
		this.categoryKey = PreferenceCategoryMetadata.forCategory(this.templateIdentifier.getCategory()).getDisplayName();
	}

	public String getName()
	{
		return this.templateIdentifier.getTemplateName();
	}

	public String getValue()
	{
		// A row with no value under its key shows "---" instead of an empty cell.
		if(!hasValue()) return "---";

		return this.values.get(this.categoryKey);
	}

	public boolean isDefault()
	{
		String str = this.values.get("default");
		if (str == null) return false;

		// Case is ignored, so "TRUE" counts as default, while "yes" or a missing entry does not.
		if (!(str.equalsIgnoreCase("true"))) return false;

		return true;
	}

	public boolean hasValue()
	{
		return this.values.get(this.categoryKey) != null;
	}

	public boolean hasAttributes()
	{
		// Counts every entry, including "default", so a row flagged as default also has
		// attributes.
		return this.values.size() != 0;
	}

	public RoamingTemplateIdentifier getIdentifier()
	{
		return this.templateIdentifier;
	}

	public boolean isSameMonitorLayout()
	{
		String monitors = this.values.get("monitors");
		String layoutMonitors = this.values.get("layoutMonitors");
		// Returns false when "layoutMonitors" is missing, even if "monitors" is missing too.
		// Otherwise the two strings must match exactly.
		return (layoutMonitors != null) && (layoutMonitors.equals(monitors));
	}
}
