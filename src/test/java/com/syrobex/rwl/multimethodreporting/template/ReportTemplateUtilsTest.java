/*
 * Builds three templates, two ordinary ones and one with the DefaultAddendum document model, and
 * checks how ReportTemplateUtils sorts and picks them under lists of TemplateMatchingConstraint.
 * Id constraints set the order of the result and leave out the addendum template even though its
 * id is listed. A document-model constraint keeps only templates with that model.
 * getBestMatchingTemplate returns head here, the first of the sorted result, and null when nothing
 * matches.
 */
package com.syrobex.rwl.multimethodreporting.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.common.base.Optional;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.TemplateContentProductionStrategy.TemplateContentProductionStrategyType;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateUtils.TemplateMatchingConstraint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ReportTemplateUtilsTest {

    /**
     * Only the id and document model id vary. The name is built from the id, and the content,
     * optional value and production strategy are the same for every template.
     */
    private static MultiMethodDictationTemplate template(String id, String documentModelId) {
        return new MultiMethodDictationTemplate(id, "Template " + id, "<p/>", documentModelId, Optional.<String>absent(),
                false, TemplateContentProductionStrategyType.INTELEDICTATION);
    }

    private final MultiMethodDictationTemplate mChest = template("chest", "Chest");
    private final MultiMethodDictationTemplate mHead = template("head", "Head");
    private final MultiMethodDictationTemplate mAddendum = template("addendum", "DefaultAddendum");
    private final List<MultiMethodDictationTemplate> mTemplates = Arrays.asList(mChest, mHead, mAddendum);

    @Test
    void dictationTemplatesFollowTheMatchingOrderAndLeaveOutAddendumTemplates() {
        List<TemplateMatchingConstraint> constraints =
                TemplateMatchingConstraint.matchByIds(Arrays.asList("head", "addendum", "chest"), "DefaultAddendum");

        assertEquals(Arrays.asList(mHead, mChest), ReportTemplateUtils.getSortedTemplateList(mTemplates, constraints));
        assertEquals(mHead, ReportTemplateUtils.getBestMatchingTemplate(mTemplates, constraints));
    }

    @Test
    void addendumsOnlyGetTemplatesOfTheAddendumDocumentModel() {
        // A single document-model constraint on DefaultAddendum keeps only the addendum template.
        List<TemplateMatchingConstraint> constraints =
                Collections.singletonList(TemplateMatchingConstraint.matchByDocumentModelId("DefaultAddendum"));

        assertEquals(Collections.singletonList(mAddendum),
                ReportTemplateUtils.getSortedTemplateList(mTemplates, constraints));
    }

    @Test
    void noTemplateIsBestWhenNothingMatches() {
        List<TemplateMatchingConstraint> constraints =
                TemplateMatchingConstraint.matchByIds(Collections.singletonList("unknown"), "DefaultAddendum");

        assertNull(ReportTemplateUtils.getBestMatchingTemplate(mTemplates, constraints));
    }
}
