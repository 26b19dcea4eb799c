/*
 * Builds a Layout-category roaming template that records series and image grid sizes for each
 * modality, adjusted for the number of monitors. convertConfigToTemplate first copies any supplied
 * Template's properties. Then, for each modality, it reads "rows,columns" grids from the site
 * preferences, treats a missing or invalid grid as 1x1, and widens the columns of one grid to a
 * multiple of the monitor count. It writes each grid as Rows and Columns keys, and finally writes
 * modality-independent defaults of one row across all monitors for series and 1x1 for images.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo;

import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants.MELVAVO_CONTEXT;
import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants.LAYOUT_CATEGORY;
import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateUtilities.MELVAVO_SITE_PREFERENCES_SECTION;
import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateUtilities.getModalityStrings;
import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateUtilities.getSiteDefaultModalityPrefix;
import static com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateUtilities.getTemplateModalityPrefix;

import StringUtilities.StringSplit;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.template.Template;
import com.syrobex.lib.controlfile.ControlFile;

import java.awt.Dimension;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class MelvaVoLayoutSiteDefaultConverter {

    private static final String CF_SERIES_LAYOUT_GRID = "Series_Layout_Grid";
    private static final String CF_IMAGE_LAYOUT_GRID = "Image_Layout_Grid";
    /**
     * The trailing space makes the written keys "Series View Rows" and "Series View Columns".
     */
    private static final String RP_SERIES_LAYOUT = "Series View ";
    private static final String RP_IMAGE_LAYOUT = "Image View ";
    private static final String RP_ROWS = "Rows";
    private static final String RP_COLUMNS = "Columns";

    private final ControlFile mMelvaVoSiteDefaults;
    private final String mTemplateName;
    /**
     * The constructor requires at least 1, which keeps the division in scaleLayout from dividing
     * by zero.
     */
    private final int mNumberOfMonitors;
    private Template mTemplate;

    public static RoamingTemplate createTemplate(ControlFile interleViewerSiteDefaults, String templateName,
                                                 int numberOfMonitors) {
        return new MelvaVoLayoutSiteDefaultConverter(interleViewerSiteDefaults, templateName,
                numberOfMonitors).convertConfigToTemplate();
    }

    public static RoamingTemplate createTemplate(ControlFile interleViewerSiteDefaults, String templateName,
                                                 int numberOfMonitors, Template template) {
        return new MelvaVoLayoutSiteDefaultConverter(interleViewerSiteDefaults, templateName,
                numberOfMonitors, template).convertConfigToTemplate();
    }

    private MelvaVoLayoutSiteDefaultConverter(ControlFile interleViewerSiteDefaults, String templateName,
            int numberOfMonitors) {
        if (numberOfMonitors < 1) {
            throw new IllegalArgumentException("numberOfMonitors must be >= 1, got " + numberOfMonitors);
        }
        mMelvaVoSiteDefaults = interleViewerSiteDefaults;
        mTemplateName = templateName;
        mNumberOfMonitors = numberOfMonitors;
    }

    /**
     * Unlike the General converter, this one takes the name from the templateName argument, not
     * from template.getName().
     */
    public MelvaVoLayoutSiteDefaultConverter(ControlFile interleViewerSiteDefaults, String templateName,
                                                  int numberOfMonitors, Template template) {
        this(interleViewerSiteDefaults, templateName, numberOfMonitors);
        mTemplate = template;
    }

    private RoamingTemplate convertConfigToTemplate() {
        RoamingTemplate template = new RoamingTemplate(
                new RoamingTemplateIdentifier(mTemplateName, LAYOUT_CATEGORY, MELVAVO_CONTEXT));

        Optional.ofNullable(mTemplate).ifPresent(t -> addTemplateProperties(template));

        for (String modality : (List<String>) getModalityStrings()) {
            addModalityPreferences(template, modality);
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
     * For 3 monitors this writes "/Modality/Series View Rows" = "1", "/Modality/Series View
     * Columns" = "3", and "1" for both image keys. There is no slash after "/Modality/".
     */
    private void addDefaultModalityPreference(RoamingTemplate template) {
        String modalityKeyPrefix = getTemplateModalityPrefix("");

        saveTemplateLayout(template, modalityKeyPrefix + RP_SERIES_LAYOUT,
                new Dimension(mNumberOfMonitors, 1));

        saveTemplateLayout(template, modalityKeyPrefix + RP_IMAGE_LAYOUT,
                new Dimension(1, 1));
    }

    private void addModalityPreferences(RoamingTemplate template, String modality) {
        String siteDefaultModalityPrefix = getSiteDefaultModalityPrefix(modality);
        String modalityKeyPrefix = getTemplateModalityPrefix(modality) + "/";

        Dimension seriesLayout = getLayoutSitePref(siteDefaultModalityPrefix + CF_SERIES_LAYOUT_GRID);
        Dimension imageLayout = getLayoutSitePref(siteDefaultModalityPrefix + CF_IMAGE_LAYOUT_GRID);

        if (seriesLayout == null)
            seriesLayout = new Dimension(1, 1);
        if (imageLayout == null)
            imageLayout = new Dimension(1, 1);

        // When only the image layout has several cells, spread it over the monitors; otherwise spread the series layout
        if ((imageLayout.width * imageLayout.height) > 1 && (seriesLayout.width * seriesLayout.height) == 1) {
            imageLayout = scaleLayout(imageLayout, mNumberOfMonitors);
        } else {
            seriesLayout = scaleLayout(seriesLayout, mNumberOfMonitors);
        }

        saveTemplateLayout(template, modalityKeyPrefix + RP_SERIES_LAYOUT, seriesLayout);
        saveTemplateLayout(template, modalityKeyPrefix + RP_IMAGE_LAYOUT, imageLayout);
    }

    /**
     * Rounds the column count up to the next multiple of numberOfMonitors and leaves the rows
     * unchanged. With 3 columns and 2 monitors, ((3-1)/2+1)*2 = 4. With 1 column and 3 monitors,
     * (0/3+1)*3 = 3.
     */
    private Dimension scaleLayout(Dimension layout, int numberOfMonitors) {
        int scaledColumns = (((layout.width - 1) / numberOfMonitors) + 1) * numberOfMonitors;
        return new Dimension(scaledColumns, layout.height);
    }

    private Dimension getLayoutSitePref(String keyString) {
        // An image/series layout consists of two comma-separated values: "rows" followed by "columns".
        String layoutString = mMelvaVoSiteDefaults.GetStringValue(
                MELVAVO_SITE_PREFERENCES_SECTION, keyString);
        List split = StringSplit.split(layoutString, ",", true, true);
        // Any text that does not split into exactly two parts yields null, and the caller
        // substitutes 1x1.
        if (split.size() != 2) {
            return null;
        }
        try {
            int rows = Integer.parseInt((String) split.get(0));
            int columns = Integer.parseInt((String) split.get(1));
            // Zero or negative counts are rejected the same way as unparsable ones. For example,
            // "2,3" gives Dimension(3, 2), meaning 3 columns and 2 rows.
            if (rows < 1 || columns < 1) {
                return null;
            }
            // Dimension takes the width (columns) first, then the height (rows)
            return new Dimension(columns, rows);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The height is written as Rows and the width as Columns, both as decimal strings.
     */
    private void saveTemplateLayout(RoamingTemplate template, String baseKey, Dimension dimension) {
        template.put(baseKey + RP_ROWS, dimension.height + "");
        template.put(baseKey + RP_COLUMNS, dimension.width + "");
    }

}
