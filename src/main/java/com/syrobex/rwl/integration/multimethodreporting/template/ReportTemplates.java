/*
 * Supplies fixed XML strings and template objects used when templates are injected
 * programmatically. A hard-coded document model backs the example template, whose content is read
 * from that model during class initialization, so the model must stay declared above it. Format
 * strings, each with one %s slot, build empty template sections and an empty clinical document.
 * The two dictation templates override toString to return their display names.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.google.common.base.Optional;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.TemplateContentProductionStrategy.TemplateContentProductionStrategyType;
import com.mmodal.cds.service.context.DocumentModel;

/**
 * Special reserved templates for programmatic template injection.
 */
public final class ReportTemplates {

    /**
     * Document model whose id, vendor and content are constants, so every call returns the same
     * values.
     */
    public static final DocumentModel EXAMPLE_DOCUMENT_MODEL = new DocumentModel() {

        private static final String MODEL_ID = "EXAMPLE_TEMPLATE_ID";

        // The root element carries version 1, major 2, minor 2 and an empty title, and this is the
        // content the example template receives.
        private static final String CONTENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<documentModelObject xmlns:mm=\"http://mmodal.com/cdaExtensions\"> " + "<title/> "
                + "<version>1</version> " + "<major>2</major> " + "<minor>2</minor>" + "</documentModelObject>";

        private static final String VENDOR = "Example Vendor";

        @Override
        public String getContent() {
            return CONTENT;
        }

        @Override
        public String getId() {
            return MODEL_ID;
        }

        @Override
        public String getVendor() {
            return VENDOR;
        }

        @Override
        public boolean isUpToDate() {
            return false;
        }
    };

    /**
     * Same root and version numbers as the example model's content, but with no title element.
     */
    public static final String EMPTY_TEMPLATE_CONTENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<documentModelObject xmlns:mm=\"http://mmodal.com/cdaExtensions\"> " + "<version>1</version>"
            + "<major>2</major>" + "<minor>2</minor>" + "</documentModelObject>";

    /**
     * Takes exactly one argument, inserted verbatim on the line after the code element inside the
     * section; for example, formatting with "<text/>" yields a section holding an empty title, the
     * code element and that text element.
     */
    public static final String EMPTY_TEMPLATE_SECTION_FORMAT_STRING = "<component>\n"
            + "    <section>\n" + "        <title/>\n"
            + "        <code code=\"0\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"/>\n"
            + "        %s\n" + "    </section>\n" + "</component>\n";

    // Format of an empty template section carrying a title
    public static final String EMPTY_TEMPLATE_SECTION_WITH_TITLE_FORMAT = "<component>\n"
            + "    <section>\n" + "        <title>%s</title>\n"
            + "        <code code=\"0\" codeSystem=\"2.16.840.1.113883.3.21\" codeSystemName=\"MM-LOINC\"/>\n"
            + "    </section>\n" + "</component>\n";

    /**
     * @brief Special local template for indicating empty dictation.
     */
    public static final MultiMethodDictationTemplate LOCAL_EMPTY_TEMPLATE_MMODAL = new MultiMethodDictationTemplate(
            "EmptyCode", "Empty Template", EMPTY_TEMPLATE_CONTENT, "IMS_EMPTY_PROGRAMMATIC_TEMPLATE_DOC_MODEL_ID",
            Optional.absent(), true, TemplateContentProductionStrategyType.MULTIMODAL) {

        // Returns the same text as the display name passed to the constructor.
        @Override
        public String toString() {
            return "Empty Template";
        }

    };

    // Format of a Clinical Document; the body is filled in through %s
    public static final String EMPTY_DOCUMENT_XML_FORMAT = "<ClinicalDocument xmlns=\"urn:hl7-org:v3\" "
            + "xmlns:mm=\"http://mmodal.com/cdaExtensions\" mm:major=\"2\" mm:minor=\"0\">" + "%s"
            + "</ClinicalDocument>";

    // Empty Clinical Document - the format above with an empty body
    public static final String EMPTY_DOCUMENT_XML = String.format(EMPTY_DOCUMENT_XML_FORMAT, "");

    /**
     * Content comes from the example document model's getContent, evaluated once when this class
     * is initialized.
     */
    public static final MultiMethodDictationTemplate EXAMPLE_TEMPLATE = new MultiMethodDictationTemplate(
            "ExampleCode", "Example Template", EXAMPLE_DOCUMENT_MODEL.getContent(), true) {

        @Override
        public String toString() {
            return "Example Template";
        }

    };
}
