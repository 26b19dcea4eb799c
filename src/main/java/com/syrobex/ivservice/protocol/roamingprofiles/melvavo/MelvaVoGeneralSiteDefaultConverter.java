/*
 * Converts the site preferences section of a control file into a roaming template in the General
 * category and MelvaVo context. Each static createTemplate builds a single-use converter and calls
 * convertConfigToTemplate. That method copies any supplied Template's properties first, then
 * writes, for every modality from getModalityStrings, the use-modality-specific flag, compression
 * ratio, window level, fallback window level and up to ten window level presets. Last, it adds a
 * modality-independent compression ratio of 1.0 when lossless is forced. Keys are read with the
 * "Modality-XX-" prefix and underscore names, and written with the "/Modality/XX/" prefix and
 * spaced names.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo;

import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants.GENERAL_CATEGORY;
import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants.MELVAVO_CONTEXT;
import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateUtilities.MELVAVO_SITE_PREFERENCES_SECTION;
import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateUtilities.getModalityStrings;
import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateUtilities.getSiteDefaultModalityPrefix;
import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateUtilities.getTemplateModalityPrefix;

import StringUtilities.StringCheck;
import StringUtilities.StringEscape;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.Template;
import com.syrobex.lib.controlfile.ControlFile;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Builds a General-category roaming template from the MelvaVo site defaults control file. It
 * writes one set of keys per modality and, when lossless compression is forced, one extra default
 * entry.
 */
public class MelvaVoGeneralSiteDefaultConverter {

    /**
     * The CF_ names are appended to the site-default modality prefix to read the control file, and
     * the RP_ names are appended to the template modality prefix to write the roaming template.
     */
    private static final String CF_USE_MODALITY_SPECIFIC_SETTING = "Use_Modality_Specific_Setting";
    private static final String CF_COMPRESSION_RATIO = "Compression_Ratio";
    private static final String CF_DEFAULT_WINDOW_LEVEL = "Default_Window_Level";
    private static final String CF_FALLBACK_WINDOW_LEVEL = "Fallback_Window_Level";
    private static final String CF_WINDOW_LEVEL_PRESETS = "Window_Level_Presets";
    private static final String CF_PRESET_KEY_CODE = "Preset_Key_Code";
    private static final String CF_PRESET_NAME = "Preset_Name";
    private static final String CF_WINDOW_LEVEL_WIDTH = "Window_Level_Width";
    private static final String CF_WINDOW_LEVEL_CENTRE = "Window_Level_Centre";
    private static final String RP_USE_MODALITY_SPECIFIC_SETTING = "Use Modality Specific Setting";
    private static final String RP_COMPRESSION_RATIO = "Compression Ratio";
    private static final String RP_WINDOW_LEVEL = "Window Level";
    private static final String RP_FALLBACK_WINDOW_LEVEL = "Fallback Window Level";
    private static final String RP_WINDOW_LEVEL_PRESETS = "Window Level Presets";

    /**
     * Presets are probed at indices 0 to 9, and a missing index is skipped rather than ending the
     * scan.
     */
    private static final int MAXIMUM_WINDOW_LEVEL_PRESETS = 10;

    /**
     * These two characters are passed to StringEscape when the four preset fields are joined into
     * one value.
     */
    private static final char ESCAPE_CHAR = '\\';
    private static final char SEPARATOR_CHAR = '|';

    private final ControlFile mMelvaVoSiteDefaults;
    private final String mTemplateName;
    private final boolean mForceLosslessCompressionRatio;
    /**
     * Set only by the Template-taking constructor, and null otherwise; convertConfigToTemplate
     * checks for null before copying properties.
     */
    private Template mTemplate;

    public static RoamingTemplate createTemplate(ControlFile interleViewerSiteDefaults, String templateName,
            boolean forceLosslessCompressionRatio) {
        return new MelvaVoGeneralSiteDefaultConverter(interleViewerSiteDefaults, templateName,
                forceLosslessCompressionRatio).convertConfigToTemplate();
    }

    /**
     * The template name comes from template.getName(), so template must not be null here.
     */
    public static RoamingTemplate createTemplate(ControlFile interleViewerSiteDefaults,
                                                 boolean forceLosslessCompressionRatio, Template template) {
        return new MelvaVoGeneralSiteDefaultConverter(interleViewerSiteDefaults,
                forceLosslessCompressionRatio, template).convertConfigToTemplate();
    }

    private MelvaVoGeneralSiteDefaultConverter(ControlFile interleViewerSiteDefaults, String templateName,
            boolean forceLosslessCompressionRatio) {
        mMelvaVoSiteDefaults = interleViewerSiteDefaults;
        mTemplateName = templateName;
        mForceLosslessCompressionRatio = forceLosslessCompressionRatio;
    }

    private MelvaVoGeneralSiteDefaultConverter(ControlFile interleViewerSiteDefaults,
                                                    boolean forceLosslessCompressionRatio, Template template) {
        this(interleViewerSiteDefaults, template.getName(), forceLosslessCompressionRatio);
        mTemplate = template;
    }

    private RoamingTemplate convertConfigToTemplate() {
        RoamingTemplate template = new RoamingTemplate(
                new RoamingTemplateIdentifier(mTemplateName, GENERAL_CATEGORY, MELVAVO_CONTEXT));

        // Properties are copied before any modality keys are written.
        Optional.ofNullable(mTemplate).ifPresent(t -> addTemplateProperties(template));

        // The cast is needed because getModalityStrings returns a raw List.
        for (String modality : (List<String>) getModalityStrings()) {
            addModalityPreferences(template, modality, mForceLosslessCompressionRatio);
        }

        addDefaultModalityPreference(template);

        return template;
    }

    private void addTemplateProperties(RoamingTemplate template) {
        Optional.ofNullable(mTemplate.getProperties())
                .orElseGet(Collections::emptyList)
                .forEach(p -> template.put(p.getKey(), p.getValue()));
    }

    /**
     * The empty modality gives the prefix "/Modality/" with no slash added after it, so the key is
     * "/Modality/Compression Ratio", unlike the per-modality "/Modality/CT/Compression Ratio".
     */
    private void addDefaultModalityPreference(RoamingTemplate template) {
        if (mForceLosslessCompressionRatio) {
            String modalityKeyPrefix = getTemplateModalityPrefix("") + RP_COMPRESSION_RATIO;
            template.put(modalityKeyPrefix, "1.0");
        }
    }

    private void addModalityPreferences(RoamingTemplate template, String modality,
            boolean forceLosslessCompressionRatio) {
        // For modality "CT", reads use "Modality-CT-" (for example
        // "Modality-CT-Compression_Ratio") and writes use "/Modality/CT/" (for example
        // "/Modality/CT/Compression Ratio").
        String siteDefaultModalityPrefix = getSiteDefaultModalityPrefix(modality);
        String modalityKeyPrefix = getTemplateModalityPrefix(modality) + "/";

        Boolean booleanSitePref = getBooleanSitePref(siteDefaultModalityPrefix + CF_USE_MODALITY_SPECIFIC_SETTING);
        if (booleanSitePref != null) {
            template.put(modalityKeyPrefix + RP_USE_MODALITY_SPECIFIC_SETTING, booleanSitePref.toString());
        }

        // When lossless is forced, the control file is not read and every modality gets "1.0", the
        // Double.toString form of 1.0.
        Double compressionRatio = forceLosslessCompressionRatio
                ? new Double(1.0)
                : getDoubleSitePref(siteDefaultModalityPrefix + CF_COMPRESSION_RATIO);
        if (compressionRatio != null) {
            template.put(modalityKeyPrefix + RP_COMPRESSION_RATIO, compressionRatio.toString());
        }

        String windowLevel = mMelvaVoSiteDefaults.GetStringValue(
                MELVAVO_SITE_PREFERENCES_SECTION, siteDefaultModalityPrefix + CF_DEFAULT_WINDOW_LEVEL);
        // If StringCheck reports the value blank, no key is written, so the template carries no
        // empty window level.
        if (!StringCheck.isStringBlank(windowLevel)) {
            template.put(modalityKeyPrefix + RP_WINDOW_LEVEL, windowLevel);
        }

        String fallbackWindowLevel = mMelvaVoSiteDefaults.GetStringValue(
                MELVAVO_SITE_PREFERENCES_SECTION, siteDefaultModalityPrefix + CF_FALLBACK_WINDOW_LEVEL);
        if (!StringCheck.isStringBlank(fallbackWindowLevel)) {
            template.put(modalityKeyPrefix + RP_FALLBACK_WINDOW_LEVEL, fallbackWindowLevel);
        }

        for (int i = 0; i < MAXIMUM_WINDOW_LEVEL_PRESETS; i++) {
            // For CT and i = 3, the probe prefix is "Modality-CT-Window_Level_Presets-3-" and the
            // written key is "/Modality/CT/Window Level Presets/3".
            String presetSitePref = getPresetSitePref(siteDefaultModalityPrefix + CF_WINDOW_LEVEL_PRESETS + "-" + i + "-");
            if (presetSitePref != null) {
                template.put(modalityKeyPrefix + RP_WINDOW_LEVEL_PRESETS + "/" + i, presetSitePref);
            }
        }
    }

    /**
     * A NumberFormatException from the control file read becomes null, and the caller then writes
     * no key.
     */
    private Boolean getBooleanSitePref(String keyString) {
        try {
            return new Boolean(
                    mMelvaVoSiteDefaults.GetBooleanValue(MELVAVO_SITE_PREFERENCES_SECTION,
                            keyString));
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    private Double getDoubleSitePref(String keyString) {
        try {
            return new Double(
                    mMelvaVoSiteDefaults.GetDoubleValue(MELVAVO_SITE_PREFERENCES_SECTION,
                            keyString));
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * All four fields are read before the name is checked. A numeric field that fails to parse
     * returns null even when a name is present, and a blank name returns null even when the
     * numbers are valid. For example, key code 112, name "Lung", width 1500.0 and centre -600.0
     * are passed as "112", "Lung", "1500.0" and "-600.0", with '|' as separator and '\' as escape.
     */
    private String getPresetSitePref(String keyString) {
        try {
            // Read in all the segments
            int keyCode = mMelvaVoSiteDefaults.GetIntValue(
                    MELVAVO_SITE_PREFERENCES_SECTION, keyString + CF_PRESET_KEY_CODE);

            String name = mMelvaVoSiteDefaults.GetStringValue(
                    MELVAVO_SITE_PREFERENCES_SECTION, keyString + CF_PRESET_NAME);

            double windowWidth = mMelvaVoSiteDefaults.GetDoubleValue(
                    MELVAVO_SITE_PREFERENCES_SECTION, keyString + CF_WINDOW_LEVEL_WIDTH);

            double windowCentre = mMelvaVoSiteDefaults.GetDoubleValue(
                    MELVAVO_SITE_PREFERENCES_SECTION, keyString + CF_WINDOW_LEVEL_CENTRE);

            // Combine them into a single escaped, separated string. The syntax will be:
            // "keyCode|Name|windowWidth|windowCentre"
            if (StringCheck.isStringBlank(name)) {
                return null;
            }
            return StringEscape.createEscapedSeparatedString(new String[] {
                    keyCode + "",
                    name,
                    String.valueOf(windowWidth),
                    String.valueOf(windowCentre)},
                    SEPARATOR_CHAR, ESCAPE_CHAR);
        } catch (NumberFormatException nfe) {
            // A numeric segment that cannot be read gets us here
            return null;
        }
    }

}
