/*
 * Constants naming where the viewer's preferences live. The application context and the general
 * and layout categories are the same objects as the roaming template constants, and the local
 * category is looked up by name.
 */
package Viewer.Preferences;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;

/**
 * The categories and application context that the viewer's preference keys are kept under.
 */
public interface PreferenceKeys
{
    ApplicationContext applicationContext = MelvaVoTemplateConstants.MELVAVO_CONTEXT;

    Category generalCategory = MelvaVoTemplateConstants.GENERAL_CATEGORY;

    Category layoutCategory = MelvaVoTemplateConstants.LAYOUT_CATEGORY;

    /**
     * Keys that stay on this machine and are never part of a roaming template.
     */
    Category localCategory = Category.getCategoryByName("Local");

    /**
     * Key text for the stored passwords.
     */
    String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
}
