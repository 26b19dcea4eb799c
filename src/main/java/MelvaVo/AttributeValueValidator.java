/*
 * Checks a proposed attribute value for one roaming template against the other templates in the
 * same attribute set, and rejects a value that another template already holds.
 */
package MelvaVo;

import GuiUtilities.Dialog.ValueValidator;

import Viewer.Preferences.PreferenceCategoryMetadata;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

class AttributeValueValidator
	   implements ValueValidator
{
	private final RoamingTemplateIdentifier identifier;
	private final RoamingTemplateAttributes attributes;

	public AttributeValueValidator(RoamingTemplateIdentifier identifier, RoamingTemplateAttributes attributes)
	{
		this.identifier = identifier;
		this.attributes = attributes;
	}

	public String validateValue(String richTool)
	{
		// A null value returns null, which is the same result as a value with no conflict.
		if(richTool == null) return null;

		// The display name of the category is also the attribute key that is looked up on each
		// template.
		String key = PreferenceCategoryMetadata.forCategory(identifier.getCategory()).getDisplayName();

		// Reject a value that another template of the same category already uses
		for(RoamingTemplateIdentifier id : attributes.getTemplateIdentifiers())
		{
			// The template being edited is skipped. For example, if template B holds "X",
			// validating "X" for A stops at B and returns a message, while validating "X" for B
			// itself passes.
			if((id.equals(identifier)) || (!richTool.equals(attributes.getAttribute(id, key)))) continue;
			return "There is already a template ( " + id.getTemplateName() + " ) associated with " + key + ": " + richTool;
		}

		return null;
	}
}
