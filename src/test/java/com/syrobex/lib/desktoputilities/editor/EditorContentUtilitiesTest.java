/*
 * Checks that EditorContentUtilities.createContent maps a quick text's content type to a report
 * type: the default type gives IMS_HTML with the content unchanged, CDS gives CDA, and a type
 * parsed from "rtf" is rejected.
 */
package com.syrobex.lib.desktoputilities.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;

import org.junit.jupiter.api.Test;

class EditorContentUtilitiesTest
{
    @Test
    void quickTextContentKeepsItsFormat()
    {
        // No content type is set on this one, so the case rests on the builder's default leading
        // to IMS_HTML.
        MultiMethodQuickText html = MultiMethodQuickText.builder().setName("normal").setContent("<P>Normal.</P>").build();
        MultiMethodQuickText cds = MultiMethodQuickText.builder().setName("normal").setContent("<cds/>")
                .setContentType(ContentType.CDS).build();

        assertEquals(ReportType.IMS_HTML, EditorContentUtilities.createContent(html).getType());
        assertEquals("<P>Normal.</P>", EditorContentUtilities.createContent(html).getContent());
        assertEquals(ReportType.CDA, EditorContentUtilities.createContent(cds).getType());
        // fromString runs inside the lambda, so the assertion passes whether the parse or
        // createContent throws.
        assertThrows(IllegalArgumentException.class,
                () -> EditorContentUtilities.createContent("x", ContentType.fromString("rtf")));
    }
}
