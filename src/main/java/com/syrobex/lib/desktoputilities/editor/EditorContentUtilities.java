/*
 * Static factory: quick texts and templates both pass their content and content type to one
 * method. That method maps HTML to EditorContent.newImsHtmlContent and CDS to newCdaContent. Any
 * other type, including null, throws IllegalArgumentException, so a new content type needs its own
 * branch here.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.logging.DebugUtilities;

/**
 * Builds editor content from stored quick texts and templates: HTML content becomes IMS HTML and
 * CDS content becomes CDA.
 */
public final class EditorContentUtilities {

    private EditorContentUtilities() {
    }

    public static EditorContent createContent(QuickText quickText) {
        return createContent(quickText.getContent(), quickText.getContentType());
    }

    public static EditorContent createContent(MultiMethodReportTemplate template) {
        return createContent(template.getContent(), template.getContentType());
    }

    /**
     * Writes editor content to the debug log, after the given description.
     */
    public static void printDebugContent(String description, String content) {
        // The description and the content are joined by one space into a single debug line.
        DebugUtilities.printDebug(description + " " + content);
    }

    /**
     * @throws IllegalArgumentException for a content type other than HTML and CDS
     */
    static EditorContent createContent(String content, ContentType contentType) {
        // The constant comes first in equals, so a null type falls through to the exception rather
        // than failing on a null dereference.
        if (ContentType.HTML.equals(contentType)) {
            return EditorContent.newImsHtmlContent(content);
        }
        if (ContentType.CDS.equals(contentType)) {
            return EditorContent.newCdaContent(content);
        }
        throw new IllegalArgumentException("Unsupported content type [" + contentType + "]");
    }
}
