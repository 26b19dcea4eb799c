/*
 * Checks how IMS template HTML is split into sections at div elements of class section, keyed by
 * their id. Text ahead of the first marker is kept apart from the sections, and each section's
 * content runs up to the next marker.
 */
package com.syrobex.multimethodreporting.lib.reportconversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class SectionMappedTemplateContentTest {

    @Test
    void sectionRunsFromItsMarkerToTheNextAndIsFoundByCodeOrTitle() throws Exception {
        // The first marker's title is plain text and the second's is wrapped in b, so title
        // extraction has to strip the markup. The plain div after the first section must stay
        // inside that section's content.
        final SectionMappedTemplateContent mapped = SectionMappedTemplateContent.mapImsTemplateSectionContentByCode(
                "<p>Dictated by</p>"
                        + "<div class=\"section\" id=\"FINDINGS\">Findings</div><p>No fracture.</p><div>kept</div>"
                        + "<div class=\"section\" id=\"IMPRESSION\"><b>Impression</b></div><p>Normal.</p>");

        assertEquals(List.of("FINDINGS", "IMPRESSION"), mapped.getSectionList());
        assertEquals(Optional.of("<p>Dictated by</p>"), mapped.getTextBeforeSections());
        assertEquals(Optional.of("<p>No fracture.</p><div>kept</div>"), mapped.getContentAsString("FINDINGS"));
        // A lowercase key still finds the IMPRESSION section, and its title comes back without the
        // b tags.
        assertEquals("Impression", mapped.getContent("impression").get().getTitle());
        assertEquals(Optional.of("<p>Normal.</p>"), mapped.getContentAsString("IMPRESSION"));
        assertFalse(mapped.isSectionMapped("HISTORY"));
    }

    @Test
    void contentWithoutMarkersIsAllTextBeforeSections() throws Exception {
        final SectionMappedTemplateContent mapped =
                SectionMappedTemplateContent.mapImsTemplateSectionContentByCode("<p>Free text</p>");

        // With no markers there are zero sections and the whole input is text before sections. A
        // null input throws instead of giving an empty map.
        assertEquals(0, mapped.mappedSectionCount());
        assertEquals(Optional.of("<p>Free text</p>"), mapped.getTextBeforeSections());
        assertThrows(ContentConverterException.class,
                () -> SectionMappedTemplateContent.mapImsTemplateSectionContentByCode(null));
    }
}
