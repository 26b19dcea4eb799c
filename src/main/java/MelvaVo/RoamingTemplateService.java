/*
 * Declares a service for roaming templates, grouped by Category and addressed by
 * RoamingTemplateIdentifier. Templates and their attributes are read, saved and deleted through
 * separate methods. The share methods send a template with its attributes to a recipient map.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Map;

public interface RoamingTemplateService {

    RoamingTemplateAttributes getTemplateAttributes(Category category) throws ServiceException;

    void saveTemplateAttributes(RoamingTemplateAttributes attributes) throws ServiceException;

    /**
     * Returns a raw Map, so this signature does not fix the entry types.
     */
    Map getTemplates(Category category) throws ServiceException;

    void saveTemplate(RoamingTemplate template) throws ServiceException;

    RoamingTemplate getTemplate(RoamingTemplateIdentifier identifier) throws ServiceException;

    void deleteTemplate(RoamingTemplateIdentifier identifier) throws ServiceException;
    
    /**
     * Deletes attributes by template identifier, separately from deleteTemplate.
     */
    void deleteTemplateAttributes(RoamingTemplateIdentifier identifier) throws ServiceException;
    
    /**
     * Unlike the storage methods, the three share methods declare no ServiceException and take a
     * TemplateSelectionListener.
     */
    void shareTemplate(RoamingTemplate template, RoamingTemplateAttributes attributes, Map recipients, TemplateSelectionListener listener);
    
    void shareTemplateWithName(RoamingTemplate template, RoamingTemplateAttributes attributes, Map recipients, String name,
            TemplateSelectionListener listener);
    
    void shareTemplatesForContext(ApplicationContext context, Category category, RoamingTemplateAttributes attributes, Map recipients,
            TemplateSelectionListener listener);
}
