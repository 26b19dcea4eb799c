/*
 * Holds the application context and category lookups that identify MelvaVo roaming templates, plus
 * attribute key and value strings.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo;

import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;

/**
 * Identifiers shared by the MelvaVo roaming template converters.
 */
public class MelvaVoTemplateConstants {

    /**
     * Each lookup runs once, when the class is initialized, by name through the datamodel's static
     * getters.
     */
    public static final ApplicationContext MELVAVO_CONTEXT = ApplicationContext.getApplicationContextByName("MelvaVo");
    public static final Category GENERAL_CATEGORY = Category.getCategoryByName("General");
    public static final Category LAYOUT_CATEGORY = Category.getCategoryByName("Layout");
    public static final Category GLOBAL_CATEGORY = Category.getCategoryByName("Global");

    public static final String DEFAULT_ATTRIBUTE_KEY = "default";
    public static final String ROLE_ATTRIBUTE_KEY = "role";
    public static final String RADIOLOGIST_ATTRIBUTE_VALUE = "Radiologist";
    public static final String NUMBER_OF_ASSOCIATION_MONITORS_ATTRIBUTE_KEY = "monitors";
    public static final String NUMBER_OF_LAYOUT_MONITORS_ATTRIBUTE_KEY = "layoutMonitors";

}
