/*
 * Round-trips report content between IMS HTML and CDA using the two converter builders. The first
 * test turns a quick text into CDA and back, and expects the exact input string again. The second
 * feeds a whole CDA document and checks the IMS HTML made from one section whose field is split
 * over two paragraphs.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

import org.junit.jupiter.api.Test;

/**
 * Quick texts and templates go to the external reporting application as CDA and come back as IMS
 * HTML through the two stylesheets; fields must survive both ways.
 */
class CdaImsHtmlConversionTest {

    /**
     * Field definition used in both mm:field attributes. It is HTML-escaped JSON so it fits inside
     * a double-quoted attribute, and the opening half and closing half of the split field carry
     * the same value.
     */
    private static final String FIELD_DEF = "{&quot;FormFieldDef&quot;:{&quot;cue&quot;:&quot;size&quot;,&quot;title&quot;:&quot;size&quot;}}";

    @Test
    void quickTextKeepsParagraphsAndFieldsThroughCda() throws Exception {
        // The first paragraph has a field with data-attribute and the HL7_FIELD class, plus plain
        // and bold text. The second has a bare field. The round trip must keep both kinds of
        // field, the bold element and the paragraph boundaries.
        String ims = "<p>Name <span class=\"field HL7_FIELD\" data-attribute=\"PatientName\"><span class=\"fieldHeader\">[</span>"
                + "Patient Name<span class=\"fieldFooter\">]</span></span> <b>seen</b></p>"
                + "<p><span class=\"field\"><span class=\"fieldHeader\">[</span>2 cm<span class=\"fieldFooter\">]</span></span></p>";

        ConvertibleReportContent cda = ImsHtmlToCdaConverter.buildImsHtmlToCdaQuickTextConverter()
                .convert(new ConvertibleReportContent(ims, ReportType.IMS_HTML));
        assertTrue(cda.getContent().startsWith("<normal"), cda.getContent());
        assertTrue(cda.getContent().contains("mm:field=\"{&quot;FormFieldDef&quot;:"), cda.getContent());

        ConvertibleReportContent back = CdaToImsHtmlConverter.buildCdaToImsHtmlConverter().convert(cda);
        // The strings must match exactly, so a reordered attribute, a whitespace change or a lost
        // class on the way back fails here.
        assertEquals(ims, back.getContent());
    }

    @Test
    void reportSectionAndFieldSplitOverParagraphsBecomeImsHtml() throws Exception {
        String report = "<ClinicalDocument xmlns=\"urn:hl7-org:v3\" xmlns:mm=\"http://mmodal.com/cdaExtensions\">"
                + "<component><structuredBody><component><section><title>Findings</title><code code=\"F1\"/><text>\n"
                + "<paragraph>No fracture.\nSize <content mm:field=\"" + FIELD_DEF + "\">[</content>12</paragraph>\n"
                + "<paragraph>mm<content mm:field=\"" + FIELD_DEF + "\">]</content></paragraph>"
                + "</text></section></component></structuredBody></component></ClinicalDocument>";

        ConvertibleReportContent ims = CdaToImsHtmlConverter.buildCdaToImsHtmlConverter()
                .convert(new ConvertibleReportContent(report, ReportType.CDA));

        // The section becomes a div with its code as id and its title as text, and the newline
        // inside the first paragraph becomes br. The field opened in one paragraph and closed in
        // the next is merged into a single span, with a br where the paragraphs met.
        assertEquals("<div class=\"section\" id=\"F1\">Findings</div><p>No fracture.<br/>Size <span class=\"field\">"
                + "<span class=\"fieldHeader\">[</span>12<br/>mm<span class=\"fieldFooter\">]</span></span></p>", ims.getContent());
    }
}
