/*
 * Turns one configuration value into the column properties the results table is built from. The
 * label, width and field name reach TableColumnProperties through the private array constructor.
 * getConfigKeyPrefix picks whether the study or the series column keys are read.
 */
package com.syrobex.patientsearch.lib;

import com.syrobex.table.lib.TableColumnProperties;

/**
 * A display column of the search results, read from a configuration value written like the search
 * fields: label|width|fieldName, split on a literal pipe. Example: "Acc. No.|12|accessionNumber".
 * As in the search fields, '%' in the label stands for '#'.
 */
public class DisplayFieldParameters extends TableColumnProperties {

    private static final String STUDY_CONFIG_KEY_PREFIX = "StudyDisplayField";
    private static final String SERIES_CONFIG_KEY_PREFIX = "SeriesDisplayField";

    public DisplayFieldParameters(String config) {
        // split takes a regex, so the pipe must be escaped; a bare "|" would split between every
        // character. Trailing empty parts are dropped, so "Acc|12|" yields only two parts.
        this(config.split("\\|"));
    }

    private DisplayFieldParameters(String[] params) {
        // Fewer than three parts throws ArrayIndexOutOfBoundsException, and a width that is not a
        // number throws NumberFormatException. Only the width is trimmed, so " 12 " works but
        // spaces in the label stay. Parts after the third are ignored.
        super(params[0].replace('%', '#'), Integer.parseInt(params[1].trim()), params[2]);
    }

    /**
     * @return the start of the configuration keys of the study columns, or of the series columns.
     */
    public static String getConfigKeyPrefix(boolean isStudies) {
        return isStudies ? STUDY_CONFIG_KEY_PREFIX : SERIES_CONFIG_KEY_PREFIX;
    }
}
