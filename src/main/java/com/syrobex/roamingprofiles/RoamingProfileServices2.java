/*
 * Client contract of the roaming profile server, covering profiles, the templates behind them, and
 * the templates' attributes per application context and category. Every call declares
 * ServiceException, which covers the four profile exceptions registered in
 * RoamingProfileProtocol2. Profiles are addressed by ProfileIdentifier and templates by
 * RoamingTemplateIdentifier. A template's attributes are read and written per category as a whole.
 */
package com.syrobex.roamingprofiles;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.ProfileTemplatePair;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.datamodels.userprofile.UserProfile;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Map;

/**
 * The server's roaming profile service: the users' profiles and the templates behind them.
 */
public interface RoamingProfileServices2 {

    /**
     * @return the profile with the template it is backed by.
     */
    ProfileTemplatePair getProfile(ProfileIdentifier profileIdentifier) throws ServiceException;

    /**
     * Stores the whole profile. Its failures arrive as ServiceException subclasses, such as
     * ProfileConflictException when the stored profile has changed since it was read.
     */
    void setProfile(UserProfile profile) throws ServiceException;

    /**
     * Deletes the profile with that identifier.
     */
    void deleteProfile(ProfileIdentifier profileIdentifier) throws ServiceException;

    /**
     * @return the user's profiles in the application context, with the template of each.
     */
    ProfileIdentifierCollection getProfileIdentifiers(String userName, ApplicationContext applicationContext)
        throws ServiceException;

    /**
     * Fetches a single template by its identifier.
     */
    RoamingTemplate getTemplate(RoamingTemplateIdentifier templateIdentifier) throws ServiceException;

    /**
     * @return the revision the server gave the stored template.
     */
    long setTemplate(RoamingTemplate template) throws ServiceException;

    /**
     * Deletes the template with that identifier.
     */
    void deleteTemplate(RoamingTemplateIdentifier templateIdentifier) throws ServiceException;

    /**
     * Reads all template attributes of one category in one application context together.
     */
    RoamingTemplateAttributes getAllTemplateAttributes(ApplicationContext applicationContext, Category category)
        throws ServiceException;

    /**
     * Writes back the complete attribute set, so it is usually paired with
     * getAllTemplateAttributes.
     */
    void setAllTemplateAttributes(RoamingTemplateAttributes attributes) throws ServiceException;

    /**
     * @return the values each template attribute of the category may take, by attribute name.
     */
    Map getValidAttributeValues(ApplicationContext applicationContext, Category category) throws ServiceException;
}
