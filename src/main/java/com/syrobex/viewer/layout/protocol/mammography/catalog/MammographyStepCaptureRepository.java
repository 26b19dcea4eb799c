/*
 * Keeps captured steps in two static, process-wide hash sets, split by whether the step has
 * priors, and feeds them into a step catalog. They appear under Clipboard, then Additional Views,
 * then either No Priors or With Priors. A definition equal to one already stored is kept only
 * once.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import com.google.common.collect.Sets;
import com.syrobex.viewer.layout.protocol.catalog.StepCatalogBuilder;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.Set;

public class MammographyStepCaptureRepository {

    private static Set<StepDefinition> mCapturedNoPriors = Sets.newHashSet();
    private static Set<StepDefinition> mCapturedWithPriors = Sets.newHashSet();

    public static void addCapturedStep(StepDefinition definition) {
        // The set is chosen once, from hasPriors at the moment of insertion.
        if (definition.hasPriors()) {
            mCapturedWithPriors.add(definition);
        } else {
            mCapturedNoPriors.add(definition);
        }
    }

    public static void addSteps(StepCatalogBuilder<MammographyStepCatalogCategory> catalogBuilder) {
        // When nothing has been captured, the builder is left untouched.
        if (mCapturedWithPriors.isEmpty() && mCapturedNoPriors.isEmpty()) {
            return;
        }
        if (!mCapturedNoPriors.isEmpty()) {
            // Each non-empty set is passed to the builder directly, with no copy made here.
            catalogBuilder.add(MammographyStepCatalogCategory.CAPTURED,
                                MammographyStepCatalogCategory.ADDITIONNAL_VIEWS,
                                MammographyStepCatalogCategory.NO_PRIOR,
                                mCapturedNoPriors);
        }

        if (!mCapturedWithPriors.isEmpty()) {
            catalogBuilder.add(MammographyStepCatalogCategory.CAPTURED,
                                MammographyStepCatalogCategory.ADDITIONNAL_VIEWS,
                                MammographyStepCatalogCategory.PRIORS,
                                mCapturedWithPriors);
        }
    }

}
