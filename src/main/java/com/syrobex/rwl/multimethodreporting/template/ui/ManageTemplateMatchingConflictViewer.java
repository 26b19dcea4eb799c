/*
 * Shows a modal warning that lists each conflicting row as its template name followed by its
 * organization, modality and study description in parentheses.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Tells the user which templates share the same matching rules, which must be changed before saving.
 */
final class ManageTemplateMatchingConflictViewer {

    private ManageTemplateMatchingConflictViewer() {
    }

    /**
     * Blocks until the user dismisses the dialog; with an empty list, only the heading is shown.
     */
    static void showConflictingRows(final Component parent, final List<ManageTemplateRow> conflictingRows) {
        final StringBuilder message = new StringBuilder(
                "The following templates have the same matching rules. Change the rules before saving:\n");
        for (ManageTemplateRow row : conflictingRows) {
            // Each row goes on its own line, for example "Chest CT (organization, modality, study
            // description)", using the toString of each value.
            message.append("\n").append(row.getTemplateName()).append(" (").append(row.getOrganization())
                    .append(", ").append(row.getModality()).append(", ").append(row.getStudyDescription())
                    .append(")");
        }
        JOptionPane.showMessageDialog(parent, message.toString(), "Conflicting template matching rules",
                JOptionPane.WARNING_MESSAGE);
    }
}
