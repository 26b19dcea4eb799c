/*
 * Edits the monitor count of a roaming template used by sequence protocols. Saving stores the
 * value under "layoutMonitors" and, unless another template already holds the same "monitors"
 * value, under "monitors" too. It then applies any new name.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Map;

/**
 * Template attribute editor for the number of monitors used in sequence protocols.
 */
public class SequenceMonitorsTemplate extends TemplateAttributeEditor
{

    public SequenceMonitorsTemplate(RoamingTemplate template, Map preference,
            RoamingTemplateAttributes attributes)
    {
        super(template, preference, attributes);
    }

    @Override
    public void saveAttributeValue(String newName)
    {
        RoamingTemplateIdentifier newId = getTemplate().getRoamingTemplateIdentifier();

        boolean alreadyExisted = false;
        RoamingTemplateAttributes attributes = getAttributes();
        // Checks every other template identifier for an equal "monitors" value; the current
        // template is skipped.
        for (RoamingTemplateIdentifier key : attributes.getTemplateIdentifiers())
        {
            if (!newId.equals(key)
                    && getAttributeValue().equals(attributes.getAttribute(key, "monitors")))
            {
                alreadyExisted = true;
                break;
            }
        }
        // Apply the new name, if any
        if (newName != null)
        {
            newId = newId.changeName(newName);
        }

        // The "layoutMonitors" attribute is always written, whatever the duplicate check found.
        attributes.putAttribute(newId, "layoutMonitors", getAttributeValue());

        String oldValue = attributes.getAttribute(newId, "monitors");
        if (!getAttributeValue().equals(oldValue))
        {
            // Example: the value is "2" and the stored value is "3", so "3" is removed here. If
            // another template holds "2", nothing is written back, and this template is left
            // without a "monitors" entry.
            attributes.removeAttribute(newId, "monitors");
        }

        // Make sure we don't override an existing preference.
        if (!alreadyExisted)
        {
            attributes.putAttribute(newId, "monitors", getAttributeValue());
        }

        setTemplateName(newName);
    }

    @Override
    public boolean isNameEditable()
    {
        return true;
    }

    @Override
    public String getTitle()
    {
        return "Number of Monitors used in Sequence Protocols";
    }
}
