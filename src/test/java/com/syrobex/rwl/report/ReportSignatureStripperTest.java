/*
 * Checks the signature stripper with the pattern "Read by|Signed by". "Read by" followed by a
 * space and a tag stays untouched, while the text after "Signed by" shrinks to a single "*".
 */
package com.syrobex.rwl.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ReportSignatureStripperTest {

    @Test
    void templateFollowedByASpaceAndATagKeepsTheOtherTextOfTheReport() {
        String report = "<p>Read by <i>resident</i></p><p>Signed by Dr Smith</p>";

        assertEquals("<p>Read by <i>resident</i></p><p>Signed by*</p>",
                new ReportSignatureStripper("Read by|Signed by").modify(report));
    }
}
