/*
 * Static helpers over templates: Guava functions that read a template's name or id, a collector of
 * distinct names, a lookup for the default template by its fixed name, and an HTML skeleton built
 * from a document model's sections.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collection;
import java.util.Set;

public class MultiMethodReportTemplateUtils {

    /**
     * The first %s takes the section id and the second takes the title; each section div is
     * followed by an empty paragraph holding a line break.
     */
    private static final String SECTION_PATTERN = "<div class=\"section\" id=\"%s\">%s</div><P><BR/></P>";

    /**
     * Function to extract the template name from a MultiMethodReportTemplate
     */
    public static Function<MultiMethodReportTemplate, String> EXTRACT_TEMPLATE_NAME_FUCNTION = new Function<MultiMethodReportTemplate, String>() {
        @Override
        public String apply(final MultiMethodReportTemplate aTemplate) {
            return aTemplate.getName();
        }
    };

    /**
     * Function to extract the templateId from a MultiMethodReportTemplate
     */
    public static Function<MultiMethodReportTemplate, String> EXTRACT_TEMPLATE_ID_FUNCTION = new Function<MultiMethodReportTemplate, String>() {
        @Override
        public String apply(final MultiMethodReportTemplate aTemplate) {
            return aTemplate.getTemplateId();
        }
    };

    /**
     * Collections2.transform gives a lazy view, and newHashSet copies it into a new set, so
     * duplicate names collapse: templates named "A", "B", "A" give a set of size 2.
     */
    public static Set<String> extractTemplateNames(final Collection<MultiMethodReportTemplate> aTemplates) {
        return Sets.newHashSet(Collections2.transform(aTemplates, EXTRACT_TEMPLATE_NAME_FUCNTION));
    }

    /**
     * Returns the first match in the collection's iteration order. If nothing matches, which
     * includes an empty collection, it logs the template count and returns null, so callers must
     * check for null.
     */
    public static MultiMethodReportTemplate getDefaultTemplate(final Collection<MultiMethodReportTemplate> aTemplates) {
        for (MultiMethodReportTemplate template : aTemplates) {
            if (MultiMethodReportTemplate.DEFAULT_TRANSCRIPTION_TEMPLATE_NAME.equals(template.getName())) {
                return template;
            }
        }
        DebugUtilities.printError("There were " + aTemplates.size() + " templates. " +
                "Could not find default template with name: " + MultiMethodReportTemplate.DEFAULT_TRANSCRIPTION_TEMPLATE_NAME +
                ". Will use an empty default template.");
        return null;
    }

    /**
     * Emits one section div per model section, in getSections order, with the title upper-cased
     * using the default locale. For example, id "s1" and title "Findings" fill the pattern with
     * "s1" and "FINDINGS". A model with no sections gives an empty string.
     */
    public static String buildHtmlTemplate(TemplateDocumentModel aDocumentModel) {
        StringBuilder builder = new StringBuilder();
        for (TemplateSection section : aDocumentModel.getSections()) {
            builder.append(String.format(SECTION_PATTERN, section.getId(), section.getTitle().toUpperCase()));
        }
        return builder.toString();
    }
}
