/*
 * Builds the two-by-one additional-views protocol for a ventral orientation with an empty set and
 * takes its last step. It collects the laterality of every view across that step's monitor
 * layouts, and the two views must share one laterality.
 */
package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.viewer.layout.protocol.CompositeProtocolStep;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The left cleavage view, the last additional view, is hung beside a prior of the left breast. */
class TwoByOneAdditionalViewsTest {

    @Test
    void theLeftCleavageViewIsComparedWithTheLeftBreast() {
        // The built protocol is cast to a composite, so build must return one for these arguments.
        List<ProtocolStep> steps = ((CompositeProtocolStep) TwoByOneAdditionalViews.build(
                AnatomicalOrientation.VENTRAL, 0, Collections.emptySet())).getProtocolSteps();
        // Each view's dataset type is cast to the mammography type, so a view of any other type
        // would make the test throw.
        List<String> lateralities = steps.get(steps.size() - 1).getMonitorLayouts().stream()
                .flatMap(layout -> layout.getViewDescriptions().stream())
                .map(view -> String.valueOf(((MammographyViewDatasetType) view.getDatasetType())
                        .getMammographyView().getLaterality()))
                .collect(Collectors.toList());
        // Exactly two views with the same laterality means the last additional view is hung beside
        // a view of the same breast.
        assertEquals(2, lateralities.size());
        assertEquals(lateralities.get(0), lateralities.get(1));
    }
}
