/*
 * Pairs one roaming template with an attribute set behind final fields. TemplateSelectionListener
 * receives a selected template in this form.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

public class TemplateEntry
{
	private final RoamingTemplate template;
	private final RoamingTemplateAttributes attributes;

	public TemplateEntry(RoamingTemplate template, RoamingTemplateAttributes attributes)
	{
		this.template = template;
		this.attributes = attributes;
	}

	public RoamingTemplate getTemplate()
	{
		return template;
	}

	public RoamingTemplateAttributes getAttributes()
	{
		return attributes;
	}
}
