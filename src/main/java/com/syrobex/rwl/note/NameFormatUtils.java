/*
 * Static helper, not instantiable, that turns a person name into display text for notes.
 */
package com.syrobex.rwl.note;

import com.syrobex.datamodels.workflowquality.PersonName;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import org.apache.commons.lang.WordUtils;

/**
 * Formats the names shown with notes.
 */
final class NameFormatUtils
{
    private NameFormatUtils()
    {
    }

    /**
     * "Last, First M." in title case; an empty text when there is no name.
     */
    static String formatAuthorName(final PersonName authorName)
    {
        if (authorName == null) {
            return "";
        }
        // Lower-casing before capitalize makes each space-separated word start upper-case and
        // continue lower-case, so "SMITH, JOHN" becomes "Smith, John".
        return WordUtils.capitalize(WorklistPersonName.formatFullName(authorName.getFirstName(),
                authorName.getMiddleName(), authorName.getLastName(), true).toLowerCase());
    }
}
