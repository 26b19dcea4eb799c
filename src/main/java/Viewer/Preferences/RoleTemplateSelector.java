package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class chooses a Role based Roaming Template from a <code>RoamingTemplateAttributes</code>.
 */
public class RoleTemplateSelector implements RoamingTemplateMatcher {

    /**
     * A list of roles that we permit to choose roaming templates from.
     */
    private List allowedRoles;

    /**
     * Creates an instance of the class with given role names.
     * @param rolesCollection a collection of role names
     */
    public RoleTemplateSelector(List rolesCollection) {
        // Copied, so later changes to the caller's list do not alter which roles match.
        allowedRoles = new ArrayList(rolesCollection);
    }
    
    /**
    * This methods returns the first Template that has a role attribute that matches one of the allowed roles.
    */
    @Override
    public RoamingTemplateIdentifier selectTemplate(RoamingTemplateAttributes templatesToGuessFrom) {
        
        // Sorted order makes the choice repeatable when several templates match, because the first
        // match in this order wins.
        List templateIdentifiers = ListUtilities.sortedTemplates(templatesToGuessFrom.getTemplateIdentifiers());
        
        for (Iterator iTemplates = templateIdentifiers.iterator(); iTemplates.hasNext();) {
        
            RoamingTemplateIdentifier rti = (RoamingTemplateIdentifier)iTemplates.next();
            
            String role = templatesToGuessFrom.getAttribute(rti, "role");
            
            // Templates without a role attribute are skipped and never matched.
            if (role == null) {
                continue;
            }
        
            if (allowedRoles.contains(role)) {
                return rti;
            }
        }

        // Returns null when no template carries an allowed role, including when there are no
        // templates.
        return null;
    }
}
