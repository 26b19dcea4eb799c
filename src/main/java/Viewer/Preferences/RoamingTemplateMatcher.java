/*
 * Chooses one roaming template identifier for the given attributes; how a match is made is left to
 * implementations.
 */
package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

public interface RoamingTemplateMatcher
{

  RoamingTemplateIdentifier selectTemplate(RoamingTemplateAttributes attributes);

}
