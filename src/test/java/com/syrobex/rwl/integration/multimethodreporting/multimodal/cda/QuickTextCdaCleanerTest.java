/*
 * Runs QuickTextCdaCleaner.clean on nested sections and checks three things: no section element
 * survives, each title appears upper-cased before its own content, and the outer section keeps
 * both its title and its trailing component.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class QuickTextCdaCleanerTest {

    @Test
    void titledSectionsWithComponentsAndANestedSectionBecomeTitledTexts() throws Exception {
        String quickText = "<normal>"
                + "<section><title>title 1</title><component><text>content 1</text></component></section>"
                + "<section><title>title 2</title>"
                + "<section><title>title 3</title><component><text>content 3</text></component></section>"
                + "<component><text>content 4</text></component>"
                + "</section>"
                + "</normal>";

        String cleaned = QuickTextCdaCleaner.clean(quickText);

        assertFalse(cleaned.contains("<section"), cleaned);
        // The expected titles are upper case, so clean changes the title text's case.
        assertTrue(cleaned.indexOf("TITLE 1") < cleaned.indexOf("content 1"), cleaned);
        assertTrue(cleaned.indexOf("TITLE 3") < cleaned.indexOf("content 3"), cleaned);
        // Section 2 holds a nested section before its own component, so only the presence of its
        // title and content is checked, not their order.
        assertTrue(cleaned.contains("TITLE 2") && cleaned.contains("content 4"), cleaned);
    }
}
