/*
 * Static helpers for the template editor. They write trace logs with a fixed prefix, build an HTML
 * preview of a document model's sections and take the body out of editor HTML.
 */
package com.syrobex.lib.desktoputilities.template.gui;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.html.HtmlUtils;

public class TemplateEditorUtils {

    private static final String SECTION_PREVIEW_PATTERN = "<div class=\"section\">%s</div><BR/>";

    public static void logAction(String actionName, String uiElement) {
        printTrace("User pressed the " + actionName + " to " + uiElement);
    }

    /**
     * Each section title is upper-cased and wrapped in a section div followed by a line break. A
     * model with no sections gives an empty string.
     */
    public static String buildHtmlTemplatePreview(TemplateDocumentModel documentModel) {
        StringBuilder previewBuilder = new StringBuilder();
        for (TemplateSection section : documentModel.getSections()) {
            previewBuilder.append(String.format(SECTION_PREVIEW_PATTERN, section.getTitle().toUpperCase()));
        }
        return previewBuilder.toString();
    }

    /**
     * Returns the input unchanged when no body tag is found, so content without a body wrapper
     * passes through as is.
     */
    public static String extractBodyContent(String editorContent) {
        String bodyContent = HtmlUtils.extractFirstTagContent(editorContent, "body");

        if (bodyContent == null) {
            return editorContent;
        }

        return bodyContent;
    }

    private static void printTrace(String s) {
        DebugUtilities.printTrace("TemplateEditor: " + s);
    }

    private TemplateEditorUtils() {
    }
}
