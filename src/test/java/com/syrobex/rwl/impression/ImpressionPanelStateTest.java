/*
 * Checks that discarding through the close command of a panel state with unsaved impression text
 * clears that text and switches the panel from the new impression form back to the new impression
 * button.
 */
package com.syrobex.rwl.impression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.syrobex.rwl.impression.ImpressionPanelState.ImpressionsPanelOption;

import org.junit.jupiter.api.Test;

class ImpressionPanelStateTest {

    @Test
    void discardingUnsavedTextOnCloseOffersANewImpressionAgain() {
        // The state starts with unsaved text and the new impression form showing; its remaining
        // arguments are null, false or a user id.
        ImpressionPanelState state = new ImpressionPanelState(null, null, null, false, "Small effusion.",
                ImpressionsPanelOption.SHOW_NEW_IMPRESSION_FORM, false, "drsmith", null);

        state.getClosingMetadata().getCloseCommand().discard();

        assertNull(state.getTemporaryImpressionText());
        assertEquals(ImpressionsPanelOption.SHOW_NEW_IMPRESSION_BUTTON, state.getImpressionPanelOption());
    }
}
